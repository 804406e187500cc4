/*
 * Keeps an in-memory cache per entity class on top of the SQLite manager. load and findAll first
 * make sure the shared cache is loaded, reloading the whole table when the cache is invalid or
 * empty, and then answer from memory. Every write goes to the database through the parent class
 * and then only marks the cache invalid, so the next read reloads. The cache is held in
 * EntityCacheProvider under the entity class, so all managers of one class share it and see each
 * other's invalidations.
 */
package si.quasara.android.commons.db;

import java.util.List;

import si.quasara.android.commons.data.Entity;

public abstract class CachedEntityManager<E extends Entity> extends SqlLiteEntityManager<E> {
    /**
     * Key into EntityCacheProvider; managers built with the same class share one cache.
     */
    private Class<E> clazz;

    protected CachedEntityManager(DatabaseHelper databaseHelper, Class<E> clazz) {
        super(databaseHelper);
        this.clazz = clazz;
        if( !EntityCacheProvider.containsCache(clazz)){
            // Only the first manager built for a class loads the table here; later ones reuse the
            // cache that already exists.
            refreshIfNecessary();
        }
    }

    private EntityCache<E> createCache(Class<E> clazz) {
        EntityCache<E> cache = new EntityCache<E>();
        EntityCacheProvider.addCache(clazz, cache);
        return cache;
    }
    
    /**
     * Reads one row straight from the table and skips the cache.
     */
    protected E loadParentFromDb(long id) {
        return super.load(id);
    }
    
    @Override
    public E load(long id) {
        refreshIfNecessary();
        // An id with no cached entity gives null.
        return getEntityCache().get(id);
    }
    
    @Override
    public List<E> findAll() {
        refreshIfNecessary();
        return getEntityCache().getAll();
    }

    @SuppressWarnings("unchecked")
    protected final EntityCache<E> getEntityCache() {
        return (EntityCache<E>) (EntityCache) EntityCacheProvider.getCache(clazz);
    }

    private void refreshIfNecessary() {
        EntityCache<E> entityCache = getEntityCache();
        if(entityCache == null) { entityCache = createCache(clazz); }
        // super.findAll() reads every row of the table. Because an empty cache also counts as
        // stale, a table with no rows is queried again on every read.
        if(!entityCache.isValid() || entityCache.isEmpty()) { entityCache.refresh(super.findAll()); }
    }

    @Override
    public void save(E entity) {
        super.save(entity);
        invalidateCache();
    }

    public void invalidateCache() {
        getEntityCache().invalidate();
    }

    @Override
    public void delete(E entity) {
        super.delete(entity);
        invalidateCache();
    }
    
    @Override
    public void deleteAll() {
        super.deleteAll();
        invalidateCache();
    }

    @Override
    public void saveAll(List<E> entities) {
        super.saveAll(entities);
        invalidateCache();
    }
}
