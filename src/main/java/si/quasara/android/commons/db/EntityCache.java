/*
 * Holds entities of one type by id, together with a validity flag. The owning manager reloads the
 * cache through refresh when the flag is false.
 */
package si.quasara.android.commons.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import si.quasara.android.commons.data.Entity;

public class EntityCache<E extends Entity> {
    private Map<Long, E> data = new HashMap<>();
    private boolean valid = false;
    
    public void invalidate(){
        // Only the flag changes; the old entities stay until the next refresh.
        this.valid = false;
    }

    public boolean isValid() {
        return valid;
    }

    public void refresh(List<E> data) {
        // Replaces the contents completely; if two entities share an id, the later one wins.
        this.data.clear();
        for(E e : data) {
            this.data.put(e.getId(), e);
        }
        valid = true;
    }

    public void put(E e) {
        this.data.put(e.getId(), e);
    }

    public E get(Long id) {
        return this.data.get(id);
    }

    public List<E> getAll() {
        // A new list in HashMap order, which is not the order of the table.
        return new ArrayList<E>(data.values());
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }
}
