/*
 * Adds a name to Entity; each constructor that takes a name goes through setName, so the name is
 * trimmed from creation on, and the name-only form leaves the id null.
 */
package si.quasara.android.commons.data;

public abstract class NamedEntity extends Entity {
    private String name;

    public NamedEntity() {
    }

    public NamedEntity(String name) {
        this(null, name);
    }

    public NamedEntity(Long id, String name) {
        super(id);
        setName(name);
    }

    public String getName() {
        return name;
    }

    /**
     * Stored trimmed, so " Bar " becomes "Bar". Null stays null.
     */
    public void setName(String name) {
        this.name = name == null ? null : name.trim();
    }
}
