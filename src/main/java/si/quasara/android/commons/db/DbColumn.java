/*
 * Describes one table column: its name, the SQL type text used as it stands in CREATE TABLE, and
 * whether NULL is allowed. Columns are nullable unless stated.
 */
package si.quasara.android.commons.db;

public class DbColumn {
    private String name;
    private String sqlType;
    private boolean nullable = true;

    public DbColumn(String name, String sqlType, boolean nullable) {
        this.name = name;
        this.sqlType = sqlType;
        this.nullable = nullable;
    }

    public DbColumn(String name, String sqlType) {
        this(name, sqlType, true);
    }

    public String getName() {
        return name;
    }

    public String getSqlType() {
        return sqlType;
    }

    public boolean isNullable() {
        return nullable;
    }
}
