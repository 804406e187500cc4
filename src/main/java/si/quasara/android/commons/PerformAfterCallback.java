/*
 * Callback interface with a single no-argument perform method.
 */
package si.quasara.android.commons;

public interface PerformAfterCallback {
    public void perform();
}
