/*
 * Maps ServicePoint objects to the service_points table for a cached, soft-deletable entity
 * manager base class. Each row holds a name, a count, a sort index, a color and a deleted flag,
 * written by entityToColumnValues and read back by cursorToEntity through the same column objects.
 * findInstanceByName works on loaded objects rather than SQL: it walks every service point findAll
 * returns and the instances each one exposes. The three child hooks do nothing.
 */
package si.quasara.simpos.client.android.db;

import android.content.ContentValues;
import android.content.Context;

import si.quasara.android.commons.db.CachedSoftDeletableEntityManager;
import si.quasara.android.commons.db.CursorHelper;
import si.quasara.android.commons.db.DatabaseHelper;
import si.quasara.android.commons.db.DbColumn;
import si.quasara.android.commons.db.DbTableDefinition;
import si.quasara.simpos.client.android.data.ServicePoint;
import si.quasara.simpos.client.android.data.ServicePointInstance;

public class ServicePointEntityManager extends CachedSoftDeletableEntityManager<ServicePoint> {

    private static final String TABLE_NAME = "service_points";

    private static final DbColumn NAME_COLUMN = new DbColumn("name", "text");
    private static final DbColumn DELETED_COLUMN = new DbColumn("deleted", "boolean", false);
    private static final DbColumn COUNT_COLUMN = new DbColumn("count", "integer");
    private static final DbColumn SORT_INDEX_COLUMN = new DbColumn("sort_index", "integer", false);
    private static final DbColumn COLOR_COLUMN = new DbColumn("color", "integer");

    /**
     * getAllColumns and the table definition both use this one array, so a new column has to
     * appear here and in both mapping methods.
     */
    private static final DbColumn[] ALL_COLUMNS = new DbColumn[]{
            COLUMN_ID, NAME_COLUMN, DELETED_COLUMN, COUNT_COLUMN, SORT_INDEX_COLUMN, COLOR_COLUMN
    };

    private static final DbTableDefinition TABLE_DEFINITION = new DbTableDefinition(TABLE_NAME, ALL_COLUMNS);

    public ServicePointEntityManager(Context context) {
        this(SimposDatabaseHelper.getInstance(context));
    }

    public ServicePointEntityManager(DatabaseHelper databaseHelper) {
        super(databaseHelper, ServicePoint.class);
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected ContentValues entityToColumnValues(ServicePoint servicePoint) {
        ContentValues values = new ContentValues();
        values.put(NAME_COLUMN.getName(), servicePoint.getName());
        values.put(DELETED_COLUMN.getName(), servicePoint.isDeleted());
        values.put(COUNT_COLUMN.getName(), servicePoint.getCount());
        values.put(SORT_INDEX_COLUMN.getName(), servicePoint.getSortIndex());
        values.put(COLOR_COLUMN.getName(), servicePoint.getColor());
        return values;
    }

    @Override
    protected ServicePoint cursorToEntity(CursorHelper cursorHelper) {
        // Id and deleted flag are set after construction, as the constructor takes only the stored
        // display fields.
        ServicePoint servicePoint =
                new ServicePoint(cursorHelper.getString(NAME_COLUMN),
                                 cursorHelper.getInteger(COUNT_COLUMN),
                                 cursorHelper.getInteger(SORT_INDEX_COLUMN),
                                 cursorHelper.getInteger(COLOR_COLUMN));
        servicePoint.setId(cursorHelper.getLong(COLUMN_ID));
        servicePoint.setDeleted(cursorHelper.getBoolean(DELETED_COLUMN));
        return servicePoint;
    }

    @Override
    public DbColumn[] getAllColumns() {
        return ALL_COLUMNS;
    }

    public static DbTableDefinition getTableDefinition() {
        return TABLE_DEFINITION;
    }

    /**
     * Linear search comparing each instance's toString with name, ignoring case; the first match
     * wins, so duplicate names resolve to the earliest in findAll order and then in instance
     * order.
     */
    public ServicePointInstance findInstanceByName(String name) {
        for (ServicePoint servicePoint : findAll()) {
            for (ServicePointInstance instance : servicePoint.getInstances()) {
                // A null name never matches, because equalsIgnoreCase returns false for null, so
                // the method then returns null.
                if (instance.toString().equalsIgnoreCase(name)) {
                    return instance;
                }
            }
        }
        // Also the result when findAll returns no service points or none of them has instances.
        return null;
    }

    @Override
    protected void deleteChildEntities(ServicePoint entity) {
        // no child entities
    }

    @Override
    protected void deleteAllChildEntities() {
        // no child entities
    }

    @Override
    protected void saveChildEntities(ServicePoint entity) {
        // no child entities
    }
}
