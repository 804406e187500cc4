package si.quasara.simpos.client.android.data;

/**
 * These are the roles a Party can hold. Each boolean setter in Party adds or removes exactly one
 * of them.
 */
public enum PartyRole {
    CUSTOMER,
    SUPPLIER,
    EMPLOYEE
}
