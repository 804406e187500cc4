/*
 * Reports the outcome of post-receipt work: success or an error message.
 */
package si.quasara.simpos.client.android.core.plugin;

public interface AfterReceiptIssuedCallback {

	void onSucceeded();

	void onError(String error);
}
