/*
 * Fiscalisation modes; AbstractFiscalisationManager stores one by name and defaults to SLO.
 */
package si.quasara.simpos.client.android.fiscalisation;

@SuppressWarnings("unused")
public enum FiscalisationType {
    NONE, SLO;
}
