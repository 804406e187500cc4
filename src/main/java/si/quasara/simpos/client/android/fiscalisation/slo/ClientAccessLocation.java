/*
 * Locations a client reaches the service from; AbstractFiscalisationRequest uses DOMESTIC.
 */
package si.quasara.simpos.client.android.fiscalisation.slo;

public enum ClientAccessLocation {
    DOMESTIC,
    FOREIGN,
    MNZ
}
