/*
 * Adds a deleted flag to a named entity to satisfy SoftDeletable; the flag starts false in every
 * constructor and changes only through setDeleted, while id and name handling come from
 * NamedEntity.
 */
package si.quasara.android.commons.data;

/**
 * A named entity that is marked deleted instead of being removed.
 */
public abstract class SoftDeletableEntity extends NamedEntity implements SoftDeletable {
    private boolean deleted;

    public SoftDeletableEntity() {
    }

    public SoftDeletableEntity(String name) {
        super(name);
    }

    public SoftDeletableEntity(Long id, String name) {
        super(id, name);
    }

    @Override
    public boolean isDeleted() {
        return deleted;
    }

    @Override
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
