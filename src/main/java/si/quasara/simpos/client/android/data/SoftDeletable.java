package si.quasara.simpos.client.android.data;

/**
 * A "soft deleted" entity is not actually deleted but instead flagged with a boolean flag "deleted".
 */
public interface SoftDeletable {
    /**
     * A soft-deleted entity stays stored, with only this flag set.
     */
    boolean isDeleted();

    void setDeleted(boolean value);
}
