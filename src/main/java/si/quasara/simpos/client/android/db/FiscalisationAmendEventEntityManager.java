/*
 * Stores fiscalisation amend events, each tied to an order by order_id and recording old and new
 * EOR values, an event type, a delayed flag and a timestamp. This class maps those fields, and the
 * base class adds the cloud upload fields, whose shared columns are also listed in ALL_COLUMNS.
 * Events are looked up per order, by time range, or through the inherited query for rows not yet
 * uploaded.
 */
package si.quasara.simpos.client.android.db;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

import si.quasara.android.commons.datetime.DateTimeInterval;
import si.quasara.android.commons.db.CursorHelper;
import si.quasara.android.commons.db.DatabaseHelper;
import si.quasara.android.commons.db.DbColumn;
import si.quasara.android.commons.db.DbIndex;
import si.quasara.android.commons.db.DbTableDefinition;
import si.quasara.simpos.client.android.data.order.FiscalisationAmendEvent;
import si.quasara.simpos.client.android.data.order.FiscalisationAmendEventType;
import si.quasara.simpos.client.android.data.order.Order;

public class FiscalisationAmendEventEntityManager extends CloudUploadableEntityManager<FiscalisationAmendEvent> {

	private static final String TABLE_NAME = "fiscalisation_amend_events";

	public static final DbColumn ORDER_ID_COLUMN = new DbColumn("order_id", "biginteger", false);
	private static final DbColumn EVENT_TIMESTAMP_COLUMN = new DbColumn("event_timestamp", "biginteger", false);
	private static final DbColumn OLD_EOR_COLUMN = new DbColumn("old_eor", "text", false);
	private static final DbColumn NEW_EOR_COLUMN = new DbColumn("new_eor", "text", false);
	private static final DbColumn TYPE_COLUMN = new DbColumn("type", "text", false);
	private static final DbColumn DELAYED_COLUMN = new DbColumn("delayed", "boolean");
	/**
	 * Here the cloud id is a biginteger and is read and written as a Long, unlike the text cloud
	 * id of invoice print events.
	 */
	private static final DbColumn CLOUD_ID = new DbColumn("cloud_id", "biginteger");

	private static final DbColumn[] ALL_COLUMNS = new DbColumn[] {
			COLUMN_ID, ORDER_ID_COLUMN, EVENT_TIMESTAMP_COLUMN, OLD_EOR_COLUMN, NEW_EOR_COLUMN, TYPE_COLUMN, DELAYED_COLUMN, NEEDS_UPLOADING_TO_CLOUD, CLOUD_ID, CLOUD_VERSION
	};

	/**
	 * Only order_id is indexed, which matches the per-order lookup in findAll(Order).
	 */
	private static final DbIndex[] INDEXES = new DbIndex[] {
			new DbIndex("fiscalisation_amend_event_order_index", false, ORDER_ID_COLUMN)
	};

	private static final DbTableDefinition TABLE_DEFINITION = new DbTableDefinition(TABLE_NAME, ALL_COLUMNS, INDEXES);

	public FiscalisationAmendEventEntityManager(Context ctx) {
		this(SimposDatabaseHelper.getInstance(ctx));
	}

	public FiscalisationAmendEventEntityManager(DatabaseHelper databaseHelper) {
		super(databaseHelper);
	}

	@Override
	protected ContentValues entityToColumnValues(FiscalisationAmendEvent entity) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(ORDER_ID_COLUMN.getName(), entity.getOrderId());
		// The timestamp is stored as a long via toLong and read back with getTimestamp.
		contentValues.put(EVENT_TIMESTAMP_COLUMN.getName(), toLong(entity.getTimestamp()));
		contentValues.put(OLD_EOR_COLUMN.getName(), entity.getOldEor());
		contentValues.put(NEW_EOR_COLUMN.getName(), entity.getNewEor());
		// The type is stored by enum constant name and parsed with valueOf in cursorToEntity.
		// Renaming a constant therefore makes existing rows fail to load with
		// IllegalArgumentException.
		contentValues.put(TYPE_COLUMN.getName(), entity.getType().name());
		contentValues.put(DELAYED_COLUMN.getName(), entity.isDelayed());
		// The base class adds needs_uploading, cloud_version and cloud_id. Its keys differ from
		// those put above, so nothing is overwritten by the merge.
		contentValues.putAll(super.entityToColumnValues(entity));

		return contentValues;
	}

	@Override
	void setCloudId(FiscalisationAmendEvent entity, CursorHelper cursorHelper) {
		entity.setCloudId(cursorHelper.getLong(CLOUD_ID));
	}

	@Override
	void putCloudId(FiscalisationAmendEvent entity, ContentValues contentValues) {
		contentValues.put(CLOUD_ID.getName(), entity.getCloudId());
	}

	public List<FiscalisationAmendEvent> findAll(Order order) {
		// Example: an order with id 42 gives the condition "order_id = 42", which the order_id
		// index serves.
		return findAll(ORDER_ID_COLUMN.getName() + " = " + order.getId());
	}

	public List<FiscalisationAmendEvent> findAll(DateTimeInterval dateTimeInterval) {
		// The where clause comes from the inherited sqlDateTimeIntervalCondition, applied to the
		// event timestamp column for the given interval.
		String condition = sqlDateTimeIntervalCondition(EVENT_TIMESTAMP_COLUMN, "", dateTimeInterval);
		return findAll(condition);
	}

	@Override
	protected FiscalisationAmendEvent cursorToEntity(CursorHelper cursorHelper) {
		// The row id is passed straight into the constructor here, whereas the cloud fields are
		// filled afterwards.
		FiscalisationAmendEvent entity = new FiscalisationAmendEvent(
				cursorHelper.getLong(COLUMN_ID),
				cursorHelper.getLong(ORDER_ID_COLUMN),
				cursorHelper.getTimestamp(EVENT_TIMESTAMP_COLUMN),
				cursorHelper.getString(OLD_EOR_COLUMN),
				cursorHelper.getString(NEW_EOR_COLUMN),
				cursorHelper.getBoolean(DELAYED_COLUMN),
				FiscalisationAmendEventType.valueOf(cursorHelper.getString(TYPE_COLUMN))
		);
		// Hands the built event to the base class to fill the upload flag, cloud version and cloud
		// id.
		return super.cursorToEntity(entity, cursorHelper);
	}

	@Override
	public DbColumn[] getAllColumns() {
		return ALL_COLUMNS;
	}

	/**
	 * Amend events own no child rows, so the child hooks do nothing.
	 */
	@Override
	protected void deleteAllChildEntities() {
		// NO-OP
	}

	@Override
	protected void deleteChildEntities(FiscalisationAmendEvent entity) {
		// NO-OP
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void saveChildEntities(FiscalisationAmendEvent entity) {
		// NO-OP
	}

	public static DbTableDefinition getTableDefinition() {
		return TABLE_DEFINITION;
	}
}
