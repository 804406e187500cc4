/*
 * Describes a named index over one or more columns, optionally unique. Schema generation reads its
 * column names.
 */
package si.quasara.android.commons.db;

import java.util.ArrayList;
import java.util.List;

public class DbIndex {
    private String name;
    private DbColumn[] columns;
    private boolean unique = false;

    public DbIndex(String name, boolean isUnique, DbColumn... columns) {
        this.name = name;
        this.unique = isUnique;
        this.columns = columns;
    }

    public boolean isUnique() {
        return unique;
    }

    public String getName() {
        return name;
    }

    public List<String> getColumnNames() {
        // Builds a new list on each call, in the order the columns were given.
        List<String> names = new ArrayList<>();
        for(DbColumn col : columns) { names.add(col.getName()); }
        return names;
    }
}
