/*
 * Holds only the id of an entity, not the entity itself, so a reference stays small and
 * serializable. The id can come from an entity, be given directly or be set later.
 */
package si.quasara.simpos.client.android.cloud.data;

import java.io.Serializable;

import si.quasara.android.commons.utils.Assert;

public class EntityReference<T extends Entity<ID>, ID> implements Serializable {

    private ID id;

    protected EntityReference() {
    }

    public EntityReference(T entity) {
        // Both checks run before the id is copied; the reference is meant to start from an entity
        // that already has an id.
        Assert.notNull(entity,"entity");
        Assert.notNull(entity.getId(),"entity id");
        this.id = entity == null ? null : entity.getId();
    }

    public EntityReference(ID id) {
        this.id = id;
    }

    public ID getId() {
        return id;
    }

    public void setId(ID id) {
        this.id = id;
    }
}
