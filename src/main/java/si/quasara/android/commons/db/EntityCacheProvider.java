/*
 * Static map from entity class to its cache, shared by every manager in the process.
 */
package si.quasara.android.commons.db;

import java.util.HashMap;

import si.quasara.android.commons.data.Entity;

public class EntityCacheProvider {
    private static HashMap<Class, EntityCache> cashes = new HashMap<Class, EntityCache>();
    
    public static EntityCache<? extends Entity> getCache(Class key){
        return cashes.get(key);
    }

    public static boolean containsCache(Class key){
        return cashes.containsKey(key);
    }

    public static <E extends Entity> void addCache(Class<E> key, EntityCache<E> cache){
        // Replaces any cache already registered for the class.
        cashes.put(key, cache);
        // A new cache starts invalid, so the first read loads it.
        cache.invalidate();
    }
}
