/*
 * A reference to a named entity that keeps its own copy of the entity's name next to the ID.
 */
package si.quasara.simpos.client.android.cloud.data;

public class NamedEntityReference<T extends NamedEntity<ID>, ID> extends EntityReference<T, ID> {
    private String name;

    public NamedEntityReference() {}

    public NamedEntityReference(T entity) {
        super(entity);
        // The entity must be non-null. Its name is copied once here, so renaming the entity later
        // does not change this reference.
        name = entity.getName();
    }

    public NamedEntityReference(ID id, String name) {
        super(id);
        // Stores the name exactly as given; unlike NamedEntity.setName, this path does not trim
        // it.
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
