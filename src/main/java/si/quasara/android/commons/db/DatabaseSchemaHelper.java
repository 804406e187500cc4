/*
 * Turns table, column and index definitions into SQLite DDL strings by plain concatenation. Names
 * and type text are inserted as they are.
 */
package si.quasara.android.commons.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import si.quasara.android.commons.utils.StringUtils;

public class DatabaseSchemaHelper {
    public static String buildTableQuery(DbTableDefinition tableDefinition) {
        return buildTableQuery(tableDefinition.getName(), tableDefinition.getColumns());
    }

    public static String buildTableQuery(String tableName, DbColumn[] dbColumns) {
        // Example: table t with columns id "integer primary key autoincrement" and name "text"
        // marked not nullable gives CREATE TABLE t (id integer primary key autoincrement,name text
        // not null).
        StringBuilder result = new StringBuilder("CREATE TABLE " + tableName + " (");
        addColumns(dbColumns, result);
        return result.append(")").toString();
    }

    private static void addColumns(DbColumn[] dbColumns, StringBuilder result) {
        for (int i = 0; i < dbColumns.length; i++) {
            result.append(addColumnString(dbColumns[i]));
            // A comma is added after every column except the last.
            if (i < dbColumns.length - 1) { result.append(","); }
        }
    }

    private static String addColumnString(DbColumn dbColumn) {
        return dbColumn.getName() + " " + dbColumn.getSqlType() + (dbColumn.isNullable() ? "" : " not null");
    }

    public static String buildDropTableQuery(String tableName) {
        // IF EXISTS lets the drop run on a database where the table is missing.
        return "DROP TABLE IF EXISTS " + tableName;
    }

    public static List<String> buildIndexesQueries(DbTableDefinition tableDefinition) {
        List<String> result = new ArrayList<>();
        for(DbIndex index : tableDefinition.getIndexes()){
            // A non-unique index leaves an empty word, which gives CREATE  INDEX with two spaces.
            String query = "CREATE " + (index.isUnique() ? "UNIQUE" : "") + " INDEX "
                    + index.getName() + " ON " + tableDefinition.getName() + "("
                    + StringUtils.build(index.getColumnNames(), ",") + ")";
            result.add(query);
        }
        return result;
    }
}
