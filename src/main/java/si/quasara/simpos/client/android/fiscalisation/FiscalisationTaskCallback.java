/*
 * Single-method listener that receives the FiscalisationResult of a fiscalisation task.
 */
package si.quasara.simpos.client.android.fiscalisation;

@SuppressWarnings("unused")
public interface FiscalisationTaskCallback {
    void onTaskCompleted(FiscalisationResult result);
}
