package si.quasara.simpos.client.android.cloud.data;

import java.io.Serializable;

/**
 * Base of the cloud documents, keyed by an id of type ID. Not the local commons Entity.
 */
public abstract class Entity<ID> implements Serializable {
    private ID id;

    public Entity() {
    }

    public Entity(ID id) {
        this.id = id;
    }

    public ID getId() {
        return id;
    }

    public void setId(ID id) {
        this.id = id;
    }
}
