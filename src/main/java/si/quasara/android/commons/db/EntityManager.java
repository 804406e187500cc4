/*
 * Basic load, query, save, delete and release operations for one entity type.
 */
package si.quasara.android.commons.db;

import java.util.List;

import si.quasara.android.commons.data.Entity;

public interface EntityManager<E extends Entity> {
    E load(long id);

    List<E> findAll();

    void save(E entity);
    
    void saveAll(List<E> entities);

    void delete(E entity);

    void deleteAll();

    void releaseReferences();
}
