/*
 * Lists the kinds of EOR amend events; currently one value.
 */
package si.quasara.simpos.client.android.data.order;

public enum FiscalisationAmendEventType {
    TECNICAL_STORNATION // tehnični storno
}
