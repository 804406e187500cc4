/*
 * Maps Payment objects to rows of the "payments" table and back, through the insert and load hooks
 * of SqlLiteEntityManager. entityToColumnValues flattens a payment into column values, and
 * cursorToEntity rebuilds it, loading its payment method by id through a
 * PaymentMethodEntityManager on the same database helper. A payment counts as deleted when its
 * deleted timestamp is set. findAll(Order) selects one order's payments and by default leaves
 * deleted ones out.
 */
package si.quasara.simpos.client.android.db;

import android.content.ContentValues;

import java.util.List;

import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.db.CursorHelper;
import si.quasara.android.commons.db.DatabaseHelper;
import si.quasara.android.commons.db.DbColumn;
import si.quasara.android.commons.db.DbIndex;
import si.quasara.android.commons.db.DbTableDefinition;
import si.quasara.android.commons.db.SqlLiteEntityManager;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.payment.Payment;

public class PaymentEntityManager extends SqlLiteEntityManager<Payment> {
	private static final String TABLE_NAME = "payments";

	private static final DbColumn METHOD_ID_COLUMN = new DbColumn("method_id", "text", false);
	private static final DbColumn ORDER_ID_COLUMN = new DbColumn("order_id", "text", false);
	private static final DbColumn AMOUNT_COLUMN = new DbColumn("amount", "text", false);
	private static final DbColumn DELETED_TIMESTAMP_COLUMN = new DbColumn("deleted_timestamp", "biginteger");
	private static final DbColumn DELETED_BY_COLUMN = new DbColumn("deleted_by", "text");

	private static final DbColumn[] ALL_COLUMNS = new DbColumn[]{COLUMN_ID, METHOD_ID_COLUMN, ORDER_ID_COLUMN,
			AMOUNT_COLUMN, DELETED_TIMESTAMP_COLUMN, DELETED_BY_COLUMN};

	/**
	 * A non-unique index on order_id backs the per-order WHERE clause built in findAll.
	 */
	private static final DbIndex[] INDEXES = new DbIndex[]{new DbIndex("payments_order_index", false, ORDER_ID_COLUMN)};

	private static final DbTableDefinition TABLE_DEFINITION = new DbTableDefinition(TABLE_NAME, ALL_COLUMNS, INDEXES);

	protected PaymentEntityManager(DatabaseHelper databaseHelper) {
		super(databaseHelper);
	}

	@Override
	public DbColumn[] getAllColumns() {
		return ALL_COLUMNS;
	}

	@Override
	protected ContentValues entityToColumnValues(Payment payment) {
		ContentValues values = new ContentValues();
		// Only the method's id is stored, so a payment must carry a non-null method here.
		values.put(METHOD_ID_COLUMN.getName(), payment.getMethod().getId());
		values.put(ORDER_ID_COLUMN.getName(), payment.getOrderId());
		// The amount is kept as its string form in a text column, and cursorToEntity reads it back
		// with getBigDecimal.
		values.put(AMOUNT_COLUMN.getName(), String.valueOf(payment.getAmount().getAmount()));
		// A null deleted timestamp marks a live payment; the "IS NULL" filter in findAll relies on
		// this.
		values.put(DELETED_TIMESTAMP_COLUMN.getName(), toLong(payment.getDeletedTimestamp()));
		values.put(DELETED_BY_COLUMN.getName(), payment.getDeletedBy());
		return values;
	}

	@Override
	protected Payment cursorToEntity(CursorHelper cursor) {
		// The method row is resolved on every load through a new PaymentMethodEntityManager that
		// shares this databaseHelper.
		Payment payment = new Payment(new PaymentMethodEntityManager(databaseHelper)
				.load(cursor.getLong(METHOD_ID_COLUMN)),
				new Money(cursor.getBigDecimal(AMOUNT_COLUMN)),
				cursor.getTimestamp(DELETED_TIMESTAMP_COLUMN), cursor.getString(DELETED_BY_COLUMN));
		// Order id and row id are not constructor arguments, so they are set after construction.
		payment.setOrderId(cursor.getLong(ORDER_ID_COLUMN));
		payment.setId(cursor.getLong(COLUMN_ID));
		return payment;
	}

	/**
	 * Payments own no child rows, so the three child hooks do nothing.
	 */
	@Override
	protected void saveChildEntities(Payment payment) {

	}

	@Override
	protected void deleteAllChildEntities() {

	}

	@Override
	protected void deleteChildEntities(Payment payment) {

	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	public static DbTableDefinition getTableDefinition() {
		return TABLE_DEFINITION;
	}

	public List<Payment> findAll(Order order){
		return findAll(order, false);
	}

	public List<Payment> findAll(Order order, boolean includeDeleted) {
		// The clause is built by string concatenation: order id 42 with includeDeleted false gives
		// "order_id=42 AND deleted_timestamp IS NULL", and with true just "order_id=42".
		return findAll(ORDER_ID_COLUMN.getName() + "=" + order.getId() +
				(includeDeleted ? "" : " AND " + DELETED_TIMESTAMP_COLUMN.getName() + " IS NULL"));
	}
}
