/*
 * Groups a table name with its columns and indexes for schema generation.
 */
package si.quasara.android.commons.db;

public class DbTableDefinition {
    private String name;
    private DbColumn[] columns;
    private DbIndex[] indexes;

    public DbTableDefinition(String name, DbColumn[] columns) {
        // An empty index array makes buildIndexesQueries return no statements for this table.
        this(name, columns, new DbIndex[] {});
    }

    public DbTableDefinition(String name, DbColumn[] columns, DbIndex[] indexes) {
        this.name = name;
        this.columns = columns;
        this.indexes = indexes;
    }

    public DbIndex[] getIndexes() {
        return indexes;
    }

    public String getName() {
        return name;
    }

    public DbColumn[] getColumns() {
        return columns;
    }
}
