/*
 * Contract for entities flagged as deleted instead of being removed.
 */
package si.quasara.android.commons.data;

public interface SoftDeletable {
    boolean isDeleted();
    void setDeleted(boolean deleted);
}
