/*
 * Narrows the cached manager to entities with a deleted flag: the plain findAll hides rows marked
 * deleted, while findAll(true) returns the whole cached list. Filtering happens in memory on each
 * call. load is not filtered, so it still returns deleted entities.
 */
package si.quasara.android.commons.db;

import java.util.ArrayList;
import java.util.List;

import si.quasara.android.commons.data.SoftDeletableEntity;

public abstract class CachedSoftDeletableEntityManager<E extends SoftDeletableEntity> extends CachedEntityManager<E> {
    public CachedSoftDeletableEntityManager(DatabaseHelper databaseHelper, Class<E> clazz) {
        super(databaseHelper, clazz);
    }

    @Override
    public List<E> findAll() {
        return findAll(false);
    }

    public List<E> findAll(boolean includeDeleted) {
        if(includeDeleted) { return super.findAll(); }
        else {
            // Builds a new list on each call, so callers can change it without touching the cache.
            List<E> result = new ArrayList<E>();
            for(E entity : super.findAll()) {
                if(!entity.isDeleted()) {
                    result.add(entity);
                }
            }
            return result;
        }
    }
}
