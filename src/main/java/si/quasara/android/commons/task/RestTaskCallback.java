/*
 * Result callback fixed to String, the type HttpTask passes on success.
 */
package si.quasara.android.commons.task;

public interface RestTaskCallback extends ResultTaskCallback<String> {

}
