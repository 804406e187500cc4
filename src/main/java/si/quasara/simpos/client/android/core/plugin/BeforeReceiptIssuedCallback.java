/*
 * Reports the pre-checkout outcome: proceed, cancellation, or an error message.
 */
package si.quasara.simpos.client.android.core.plugin;

public interface BeforeReceiptIssuedCallback {

	void onSucceeded();

	void onCancelled();

	void onError(String error);
}
