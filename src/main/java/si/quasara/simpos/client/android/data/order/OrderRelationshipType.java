package si.quasara.simpos.client.android.data.order;

/**
 * Kinds of OrderReference link. getVoidedByThisOrder looks for VOIDS.
 */
public enum OrderRelationshipType {
    VOIDS // order voids another order
}
