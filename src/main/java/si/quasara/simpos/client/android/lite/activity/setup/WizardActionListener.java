/*
 * Callback pair reporting that a wizard action completed or was aborted.
 */
package si.quasara.simpos.client.android.lite.activity.setup;

public interface WizardActionListener {

	public void onComplete();

	public void onAbort();

}
