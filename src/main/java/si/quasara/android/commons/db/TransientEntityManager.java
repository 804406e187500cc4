/*
 * Holds entities in memory only, in a HashMap keyed by getId(); save replaces any entity with the
 * same id, saveAll repeats save, and delete removes by id alone.
 */
package si.quasara.android.commons.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import si.quasara.android.commons.data.Entity;

public abstract class TransientEntityManager<E extends Entity> implements EntityManager<E> {

    private Map<Long, E> data;

    public TransientEntityManager() {
        super();
        data = new HashMap<Long, E>();
    }

    @Override
    public E load(long id) {
        return data.get(id);
    }

    @Override
    public List<E> findAll() {
        // Copies the values into a new list so callers can change it without touching the map; its
        // order follows HashMap iteration, not insertion.
        return new ArrayList<E>(data.values());
    }

    @Override
    public void save(final E object) {
        data.put(object.getId(), object);
    }

    @Override
    public void saveAll(final List<E> objects) {
        for (E object : objects) {
            save(object);
        }
    }

    @Override
    public void deleteAll() {
        data.clear();
    }

    @Override
    public void delete(E object) {
        data.remove(object.getId());
    }

    @Override
    public void releaseReferences() {

    }

}
