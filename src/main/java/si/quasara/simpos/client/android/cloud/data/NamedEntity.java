/*
 * Base class for entities that carry a name beside their ID, and it trims the name whenever one is
 * set.
 */
package si.quasara.simpos.client.android.cloud.data;

public abstract class NamedEntity<ID> extends Entity<ID> {
    private String name;

    public NamedEntity() {
    }

    public NamedEntity(String name) {
        // The cast selects the (ID, String) constructor, passing a null ID.
        this((ID) null, name);
    }

    public NamedEntity(ID id, String name) {
        super(id);
        setName(name);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // A null name stays null, and any other name loses its leading and trailing whitespace, so
        // " Bar " is stored as "Bar".
        this.name = name == null ? null : name.trim();
    }
}
