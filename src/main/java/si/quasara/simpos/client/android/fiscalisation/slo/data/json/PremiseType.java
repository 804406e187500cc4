package si.quasara.simpos.client.android.fiscalisation.slo.data.json;

/**
 * The names match MobileOrgUnitType, which is converted with valueOf(name()).
 */
public enum PremiseType {
    A, B, C
}
