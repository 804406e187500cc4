/*
 * Maps Workstation objects to and from rows of the workstations table for the cached entity
 * manager base class, which calls entityToColumnValues on writes and cursorToEntity on reads. The
 * next receipt number and the first issued document timestamp are stored in integer columns; the
 * timestamp is converted by the inherited toLong helper and read back through
 * CursorHelper.getTimestamp. Workstations own no child rows, so the child hooks are empty.
 */
package si.quasara.simpos.client.android.db;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.android.commons.db.CachedEntityManager;
import si.quasara.android.commons.db.CursorHelper;
import si.quasara.android.commons.db.DatabaseHelper;
import si.quasara.android.commons.db.DbColumn;
import si.quasara.android.commons.db.DbTableDefinition;
import si.quasara.simpos.client.android.data.Workstation;

public class WorkstationEntityManager extends CachedEntityManager<Workstation> {

    private static final String TABLE_NAME = "workstations";

    private static final DbColumn NAME_COLUMN = new DbColumn("name", "text");
    private static final DbColumn CODE_COLUMN = new DbColumn("code", "text");
    private static final DbColumn ORG_UNIT_COLUMN = new DbColumn("org_unit_code", "text");
    private static final DbColumn UUID_COLUMN = new DbColumn("uuid", "text");
    private static final DbColumn DISABLED_COLUMN = new DbColumn("disabled", "boolean");
    /**
     * The two biginteger columns hold long values: the next receipt number as is, and the
     * timestamp after toLong.
     */
    private static final DbColumn NEXT_POS_RECEIPT_NUMBER_COLUMN = new DbColumn("next_pos_receipt_number", "biginteger");
    private static final DbColumn FIRST_ISSUED_DOCUMENT_TIMESTAMP_COLUMN = new DbColumn("firstIssuedDocumentTimestamp", "biginteger");

    /**
     * Column order for the table definition and getAllColumns, with the inherited COLUMN_ID first;
     * a new column must be listed here and handled in both mapping methods.
     */
    private static final DbColumn[] ALL_COLUMNS = new DbColumn[]{COLUMN_ID, NAME_COLUMN, CODE_COLUMN, ORG_UNIT_COLUMN,
            UUID_COLUMN, DISABLED_COLUMN, NEXT_POS_RECEIPT_NUMBER_COLUMN, FIRST_ISSUED_DOCUMENT_TIMESTAMP_COLUMN};

    private static final DbTableDefinition TABLE_DEFINITION = new DbTableDefinition(TABLE_NAME, ALL_COLUMNS);

    public WorkstationEntityManager(Context context) {
        this(SimposDatabaseHelper.getInstance(context));
    }

    public WorkstationEntityManager(DatabaseHelper helper) {
        super(helper, Workstation.class);
    }

    /**
     * Workstation has no dependent rows, so the three child hooks do nothing.
     */
    @Override
    protected void saveChildEntities(Workstation workstation) {
        // no children.
    }

    @Override
    protected void deleteChildEntities(Workstation workstation) {
        // no children.
    }

    @Override
    protected void deleteAllChildEntities() {
        // no children.
    }

    /**
     * Rebuilds a workstation from the current cursor row through setters, mirroring
     * entityToColumnValues column for column.
     */
    @Override
    protected Workstation cursorToEntity(CursorHelper crs) {
        Workstation result = new Workstation();
        result.setName(crs.getString(NAME_COLUMN));
        result.setCode(crs.getString(CODE_COLUMN));
        result.setOrgUnitCode(crs.getString(ORG_UNIT_COLUMN));
        result.setUuid(crs.getString(UUID_COLUMN));
        result.setDisabled(crs.getBoolean(DISABLED_COLUMN));
        result.setNextPosSalesReceiptNumber(crs.getLong(NEXT_POS_RECEIPT_NUMBER_COLUMN));
        result.setFirstIssuedDocumentTimestamp(crs.getTimestamp(FIRST_ISSUED_DOCUMENT_TIMESTAMP_COLUMN));
        return result;
    }

    @Override
    protected ContentValues entityToColumnValues(Workstation workstation) {
        ContentValues cv = new ContentValues();
        cv.put(NAME_COLUMN.getName(), workstation.getName());
        cv.put(CODE_COLUMN.getName(), workstation.getCode());
        cv.put(ORG_UNIT_COLUMN.getName(), workstation.getOrgUnitCode());
        cv.put(UUID_COLUMN.getName(), workstation.getUuid());
        cv.put(DISABLED_COLUMN.getName(), workstation.isDisabled());
        cv.put(NEXT_POS_RECEIPT_NUMBER_COLUMN.getName(), workstation.getNextPosSalesReceiptNumber());
        // A null timestamp is stored as SQL NULL; otherwise toLong turns it into the integer form
        // that getTimestamp reads back in cursorToEntity.
        Timestamp firstIssuedDocumentTimestamp = workstation.getFirstIssuedDocumentTimestamp();
        cv.put(FIRST_ISSUED_DOCUMENT_TIMESTAMP_COLUMN.getName(), (firstIssuedDocumentTimestamp == null ? null : toLong(firstIssuedDocumentTimestamp)));
        return cv;
    }

    /**
     * Returns the shared static array itself, so callers must not modify it.
     */
    @Override
    public DbColumn[] getAllColumns() {
        return ALL_COLUMNS;
    }

    public static DbTableDefinition getTableDefinition() {
        return TABLE_DEFINITION;
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    /**
     * @return the first workstation in DB, or null if there is none
     */
    public Workstation load() {
        // Returns element 0 of findAll(), or null when the table is empty, so callers must handle
        // a null result.
        List<Workstation> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }
}
