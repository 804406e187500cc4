/*
 * Completion contract with two outcomes: a typed result on success or a message on failure.
 */
package si.quasara.android.commons.task;

public interface ResultTaskCallback<RESULT> {

  void onTaskCompleted(RESULT result);
  void onTaskFailed(String message);
}
