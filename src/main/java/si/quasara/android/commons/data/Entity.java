package si.quasara.android.commons.data;

import java.io.Serializable;

/**
 * Base of a locally stored entity. The id is null until the entity is saved.
 */
public abstract class Entity implements Serializable {
    private static final long serialVersionUID = 0L;

    private Long id;

    public Entity() {
    }

    public Entity(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Equal by class and id. An unsaved entity (null id) equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Entity entity = (Entity) o;
        return id != null && id.equals(entity.id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : super.hashCode();
    }
}
