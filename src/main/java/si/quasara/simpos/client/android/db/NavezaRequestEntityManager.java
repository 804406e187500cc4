/*
 * Stores requests tied to an order, each with a request type, a text payload and an optional
 * processed timestamp, along with the shared cloud upload fields. A request counts as pending
 * while its processed timestamp is NULL, and both the not-processed find and the count rely on
 * that. Rows are read back by building the request from order id, type, data and timestamp, then
 * attaching the row id and the cloud fields.
 */
package si.quasara.simpos.client.android.db;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

import si.quasara.android.commons.db.CursorHelper;
import si.quasara.android.commons.db.DatabaseHelper;
import si.quasara.android.commons.db.DbColumn;
import si.quasara.android.commons.db.DbIndex;
import si.quasara.android.commons.db.DbTableDefinition;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.pzs.NavezaRequest;
import si.quasara.simpos.client.android.data.pzs.NavezaRequestType;

public class NavezaRequestEntityManager extends CloudUploadableEntityManager<NavezaRequest> {

	private static final String TABLE_NAME = "naveza_requests";

	/**
	 * This class declares its own id column as an autoincrement primary key, and it hides any
	 * inherited COLUMN_ID. ALL_COLUMNS and cursorToEntity in this class use this definition.
	 */
	private static final DbColumn COLUMN_ID = new DbColumn("id", "integer primary key autoincrement");
	private static final DbColumn ORDER_ID_COLUMN = new DbColumn("order_id", "biginteger", false);
	/**
	 * The column is named request_class but holds the NavezaRequestType constant name, parsed back
	 * with valueOf.
	 */
	private static final DbColumn REQUEST_TYPE_COLUMN = new DbColumn("request_class", "text", false);
	private static final DbColumn DATA_CLASS_COLUMN = new DbColumn("data_class", "text", false);
	private static final DbColumn DATA_COLUMN = new DbColumn("data", "text", false);
	private static final DbColumn PROCESSED_TIMESTAMP_COLUMN = new DbColumn("processed_timestamp", "biginteger");
	private static final DbColumn CLOUD_ID = new DbColumn("cloud_id", "biginteger");

	private static final DbColumn[] ALL_COLUMNS = new DbColumn[] {
			COLUMN_ID, ORDER_ID_COLUMN, REQUEST_TYPE_COLUMN, DATA_CLASS_COLUMN, DATA_COLUMN, PROCESSED_TIMESTAMP_COLUMN, NEEDS_UPLOADING_TO_CLOUD, CLOUD_ID, CLOUD_VERSION
	};

	private static final DbIndex[] INDEXES = new DbIndex[] {
			new DbIndex("naveza_requests_order_index", false, ORDER_ID_COLUMN)
	};

	private static final DbTableDefinition TABLE_DEFINITION = new DbTableDefinition(TABLE_NAME, ALL_COLUMNS, INDEXES);

	public NavezaRequestEntityManager(Context ctx) {
		this(SimposDatabaseHelper.getInstance(ctx));
	}

	/**
	 * Protected, so only subclasses and classes in this package can pass a DatabaseHelper
	 * directly. Other callers go through the Context constructor and
	 * SimposDatabaseHelper.getInstance.
	 */
	protected NavezaRequestEntityManager(DatabaseHelper databaseHelper) {
		super(databaseHelper);
	}

	@Override
	public DbColumn[] getAllColumns() {
		return ALL_COLUMNS;
	}

	@Override
	protected NavezaRequest cursorToEntity(CursorHelper cursorHelper) {
		NavezaRequest entity = new NavezaRequest(
				cursorHelper.getLong(ORDER_ID_COLUMN),
				NavezaRequestType.valueOf(cursorHelper.getString(REQUEST_TYPE_COLUMN)),
				cursorHelper.getString(DATA_COLUMN),
				cursorHelper.getTimestamp(PROCESSED_TIMESTAMP_COLUMN));
		// The id is set after construction because the constructor does not take it.
		entity.setId(cursorHelper.getLong(COLUMN_ID));
		return super.cursorToEntity(entity, cursorHelper);
	}

	@Override
	protected ContentValues entityToColumnValues(NavezaRequest entity) {
		ContentValues cv = new ContentValues();
		cv.put(ORDER_ID_COLUMN.getName(), entity.getOrderId());
		cv.put(REQUEST_TYPE_COLUMN.getName(), entity.getRequestType().name());
		cv.put(DATA_COLUMN.getName(), entity.getData());
		// An unprocessed request must keep this column NULL, or findAllNotProcessed and
		// countAllNotProcessed will not see it.
		cv.put(PROCESSED_TIMESTAMP_COLUMN.getName(), toLong(entity.getProcessedTimestamp()));
		cv.put(DATA_CLASS_COLUMN.getName(), "");
		cv.putAll(super.entityToColumnValues(entity));
		return cv;
	}

	@Override
	void setCloudId(NavezaRequest entity, CursorHelper cursorHelper) {
		entity.setCloudId(cursorHelper.getLong(CLOUD_ID));
	}

	@Override
	void putCloudId(NavezaRequest entity, ContentValues contentValues) {
		contentValues.put(CLOUD_ID.getName(), entity.getCloudId());
	}

	public static DbTableDefinition getTableDefinition() {
		return TABLE_DEFINITION;
	}

	public List<NavezaRequest> findAll(Order order) {
		// Example: order id 7 gives "order_id=7", served by naveza_requests_order_index.
		return findAll(ORDER_ID_COLUMN.getName() + "=" + order.getId());
	}

	public List<NavezaRequest> findAllNotProcessed() {
		// Uses the same IS NULL condition as countAllNotProcessed, so the list and the count agree
		// when nothing changes between the calls.
		return findAll(PROCESSED_TIMESTAMP_COLUMN.getName() + " IS NULL");
	}

	public int countAllNotProcessed() {
		return count(PROCESSED_TIMESTAMP_COLUMN.getName() + " IS NULL");
	}

	/**
	 * Requests own no child rows, so the child hooks do nothing.
	 */
	@Override
	protected void deleteAllChildEntities() {
		// NO-OP
	}

	@Override
	protected void deleteChildEntities(NavezaRequest entity) {
		// NO-OP
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void saveChildEntities(NavezaRequest entity) {
		// NO-OP
	}
}
