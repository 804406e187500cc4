/*
 * Persists SalesInterval records, each a time range with a start and an optional end, together
 * with the cloud upload state kept by the parent CloudUploadableEntityManager. An interval with no
 * end is written without its end column and read back as an open interval. setCloudId and
 * putCloudId override hooks of that parent for the cloud_id column, and this class merges in the
 * parent's values on write and passes each built entity to the parent's cursorToEntity on read.
 * The finders build SQL WHERE or ORDER BY text over the start column, the end column and the
 * upload flag.
 */
package si.quasara.simpos.client.android.db;

import android.content.ContentValues;
import android.content.Context;

import java.util.Date;
import java.util.List;

import si.quasara.android.commons.datetime.DateTimeInterval;
import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.android.commons.db.CursorHelper;
import si.quasara.android.commons.db.DatabaseHelper;
import si.quasara.android.commons.db.DbColumn;
import si.quasara.android.commons.db.DbTableDefinition;
import si.quasara.simpos.client.android.data.SalesInterval;

public class SalesIntervalEntityManager extends CloudUploadableEntityManager<SalesInterval> {

    private static final String TABLE_NAME = "sales_intervals";

    private static final DbColumn FROM_TIMESTAMP_COLUMN = new DbColumn("fromTimestamp", "biginteger");
    private static final DbColumn TO_TIMESTAMP_COLUMN = new DbColumn("toTimestamp", "biginteger");
    /**
     * Unlike NEEDS_UPLOADING_TO_CLOUD and CLOUD_VERSION, which come from the parent, the cloud id
     * column is declared here and reached through setCloudId and putCloudId.
     */
    private static final DbColumn CLOUD_ID = new DbColumn("cloud_id", "text");

    private static final DbColumn[] ALL_COLUMNS = new DbColumn[]{
            COLUMN_ID, FROM_TIMESTAMP_COLUMN, TO_TIMESTAMP_COLUMN,
            NEEDS_UPLOADING_TO_CLOUD, CLOUD_ID, CLOUD_VERSION
    };

    private static final DbTableDefinition TABLE_DEFINITION = new DbTableDefinition(TABLE_NAME, ALL_COLUMNS);

    public SalesIntervalEntityManager(Context context) {
        this(SimposDatabaseHelper.getInstance(context));
    }

    public SalesIntervalEntityManager(DatabaseHelper databaseHelper) {
        super(databaseHelper);
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected ContentValues entityToColumnValues(SalesInterval entity) {
        ContentValues values = new ContentValues();
        // The start is always written, so the interval and its from timestamp must be non-null.
        values.put(FROM_TIMESTAMP_COLUMN.getName(), toLong(entity.getInterval().getFromTimestamp().toJavaDate()));
        // An open interval has no end yet, so the end column is left out of the values rather than
        // written.
        if (entity.isClosed()) {
            values.put(TO_TIMESTAMP_COLUMN.getName(), toLong(entity.getInterval().getToTimestamp().toJavaDate()));
        }
        // The parent's values are added last, so on a shared key they replace the ones put above.
        values.putAll(super.entityToColumnValues(entity));
        return values;
    }

    @Override
    void setCloudId(SalesInterval entity, CursorHelper cursorHelper) {
        entity.setCloudId(cursorHelper.getString(CLOUD_ID));
    }

    @Override
    void putCloudId(SalesInterval entity, ContentValues values) {
        values.put(CLOUD_ID.getName(), entity.getCloudId());
    }

    @Override
    protected SalesInterval cursorToEntity(CursorHelper cursorHelper) {
        Long rowId = cursorHelper.getLong(COLUMN_ID);
        Date fromTimestampDate = cursorHelper.getDate(FROM_TIMESTAMP_COLUMN);
        // A null end means the interval is still open and becomes a null end timestamp.
        Date toTimestampDate = cursorHelper.getDate(TO_TIMESTAMP_COLUMN);
        DateTimeInterval dti = new DateTimeInterval(new Timestamp(fromTimestampDate),
                toTimestampDate == null ? null : new Timestamp(toTimestampDate));
        // rowId is unboxed, so every row read here must carry an id.
        SalesInterval salesInterval = new SalesInterval(rowId.longValue(), dti);
        return super.cursorToEntity(salesInterval, cursorHelper);
    }

    @Override
    public DbColumn[] getAllColumns() {
        return ALL_COLUMNS;
    }

    public static DbTableDefinition getTableDefinition() {
        return TABLE_DEFINITION;
    }

    public SalesInterval findLast() {
        // Sorts by start time, newest first, and asks for one row; an empty table gives null.
        List<SalesInterval> result = findAll(FROM_TIMESTAMP_COLUMN.getName() + " DESC", 1);
        return result.isEmpty() ? null : result.get(0);
    }

    public List<SalesInterval> findAll(DateTimeInterval dti) {
        // The condition is built on the start column only; the end column is not consulted.
        String whereClause = sqlDateTimeIntervalCondition(FROM_TIMESTAMP_COLUMN, "", dti);
        return findAll(whereClause);
    }

    public List<SalesInterval> findAllSyncedAndFinished() {
        // Selects intervals whose upload flag is 0 and that have an end, that is closed intervals
        // with nothing pending to upload.
        return findAll(NEEDS_UPLOADING_TO_CLOUD.getName() + " = 0 AND " + TO_TIMESTAMP_COLUMN.getName() + " IS NOT NULL");
    }

    public List<SalesInterval> findAllWithoutCloudId() {
        return findAll(CLOUD_ID.getName() + " IS NULL");
    }

    public List<SalesInterval> findAllSyncedAndFinishedBeforeDate(Timestamp date) {
        // An interval with no start that ends at date; its condition is applied to the end column
        // and joined with AND after the fixed filters.
        DateTimeInterval interval = new DateTimeInterval(null, date);
        return findAll(NEEDS_UPLOADING_TO_CLOUD.getName() + " = 0 AND " +
                TO_TIMESTAMP_COLUMN.getName() + " IS NOT NULL" +
                getDateIntervalCondition("AND", interval, TO_TIMESTAMP_COLUMN));
    }

    @Override
    protected void deleteChildEntities(SalesInterval entity) {
        // no child entities
    }

    @Override
    protected void deleteAllChildEntities() {
        // no child entities
    }

    @Override
    protected void saveChildEntities(SalesInterval entity) {
        // no child entities
    }
}
