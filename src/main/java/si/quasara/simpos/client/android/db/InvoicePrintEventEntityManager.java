/*
 * Stores invoice print events: which order was printed, when, and by which sales agent, plus the
 * cloud upload fields handled by the base class. The sales agent is stored as a party id. On read,
 * that id is turned back into a party object through PartyEntityManager on the same database
 * helper. Events are queried per order or by print time range.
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
import si.quasara.simpos.client.android.data.order.InvoicePrintEvent;
import si.quasara.simpos.client.android.data.order.Order;

public class InvoicePrintEventEntityManager extends CloudUploadableEntityManager<InvoicePrintEvent> {

	private static final String TABLE_NAME = "invoice_print_events";
	public static final DbColumn ORDER_ID_COLUMN = new DbColumn("order_id", "biginteger", false);
	private static final DbColumn PRINT_TIMESTAMP_COLUMN = new DbColumn("print_timestamp", "biginteger", false);
	private static final DbColumn SALES_AGENT_ID_COLUMN = new DbColumn("sales_agent_id", "biginteger", false);
	/**
	 * Here the cloud id is text and is mapped as a String, so its type differs from the biginteger
	 * cloud ids of the other upload managers.
	 */
	private static final DbColumn CLOUD_ID = new DbColumn("cloud_id", "text");

	private static final DbColumn[] ALL_COLUMNS = new DbColumn[] {
			COLUMN_ID, ORDER_ID_COLUMN, PRINT_TIMESTAMP_COLUMN, SALES_AGENT_ID_COLUMN, NEEDS_UPLOADING_TO_CLOUD, CLOUD_ID, CLOUD_VERSION
	};

	private static final DbIndex[] INDEXES = new DbIndex[] {
			new DbIndex("print_event_order_index", false, ORDER_ID_COLUMN)
	};

	private static final DbTableDefinition TABLE_DEFINITION = new DbTableDefinition(TABLE_NAME, ALL_COLUMNS, INDEXES);

	public InvoicePrintEventEntityManager(Context ctx) {
		this(SimposDatabaseHelper.getInstance(ctx));
	}

	public InvoicePrintEventEntityManager(DatabaseHelper databaseHelper) {
		super(databaseHelper);
	}

	@Override
	protected ContentValues entityToColumnValues(InvoicePrintEvent entity) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(ORDER_ID_COLUMN.getName(), entity.getOrderId());
		contentValues.put(PRINT_TIMESTAMP_COLUMN.getName(), toLong(entity.getTimestamp()));
		// Requires the event to have a sales agent. A null agent throws a NullPointerException
		// here, before anything is written.
		contentValues.put(SALES_AGENT_ID_COLUMN.getName(), entity.getSalesAgent().getId());
		// The base class adds the upload flag, cloud version and cloud id under keys distinct from
		// the ones above.
		contentValues.putAll(super.entityToColumnValues(entity));

		return contentValues;
	}

	@Override
	void setCloudId(InvoicePrintEvent entity, CursorHelper cursorHelper) {
		entity.setCloudId(cursorHelper.getString(CLOUD_ID));
	}

	@Override
	void putCloudId(InvoicePrintEvent entity, ContentValues contentValues) {
		contentValues.put(CLOUD_ID.getName(), entity.getCloudId());
	}

	public List<InvoicePrintEvent> findAll(Order order) {
		// Example: order id 42 gives "order_id = 42", which print_event_order_index covers.
		return findAll(ORDER_ID_COLUMN.getName() + " = " + order.getId());
	}

	public List<InvoicePrintEvent> findAll(DateTimeInterval dateTimeInterval) {
		String condition = sqlDateTimeIntervalCondition(PRINT_TIMESTAMP_COLUMN, "", dateTimeInterval);
		return findAll(condition);
	}

	@Override
	protected InvoicePrintEvent cursorToEntity(CursorHelper cursorHelper) {
		// Each row read creates a PartyEntityManager and makes a separate load call for its agent,
		// so reading many events repeats this lookup once per row.
		final PartyEntityManager salesAgentManager = new PartyEntityManager(databaseHelper);
		InvoicePrintEvent entity = new InvoicePrintEvent(
				cursorHelper.getLong(COLUMN_ID),
				cursorHelper.getLong(ORDER_ID_COLUMN),
				salesAgentManager.load(cursorHelper.getLong(SALES_AGENT_ID_COLUMN)),
				cursorHelper.getTimestamp(PRINT_TIMESTAMP_COLUMN)
		);
		// The base class fills the cloud fields on the event built above.
		return super.cursorToEntity(entity, cursorHelper);
	}

	@Override
	public DbColumn[] getAllColumns() {
		return ALL_COLUMNS;
	}

	/**
	 * Print events own no child rows, so the child hooks do nothing.
	 */
	@Override
	protected void deleteAllChildEntities() {
		// NO-OP
	}

	@Override
	protected void deleteChildEntities(InvoicePrintEvent entity) {
		// NO-OP
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void saveChildEntities(InvoicePrintEvent entity) {
		// NO-OP
	}

	public static DbTableDefinition getTableDefinition() {
		return TABLE_DEFINITION;
	}
}
