/*
 * Persists PaymentMethod objects in the "payment_methods" table on top of
 * CachedSoftDeletableEntityManager. entityToColumnValues and cursorToEntity convert between a
 * method and its row, storing the type by enum name and the optional value as text. Both findAll
 * variants drop methods flagged legacy, and find and getCashPaymentMethod search that filtered
 * list. As a result, a legacy method can still be loaded by id, for example from a payment, but is
 * never offered by the lookups here.
 */
package si.quasara.simpos.client.android.db;

import android.content.ContentValues;
import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.db.CachedSoftDeletableEntityManager;
import si.quasara.android.commons.db.CursorHelper;
import si.quasara.android.commons.db.DatabaseHelper;
import si.quasara.android.commons.db.DbColumn;
import si.quasara.android.commons.db.DbTableDefinition;
import si.quasara.simpos.client.android.data.payment.PaymentMethod;
import si.quasara.simpos.client.android.data.payment.PaymentMethodType;

public class PaymentMethodEntityManager extends CachedSoftDeletableEntityManager<PaymentMethod> {
	private static final String TABLE_NAME = "payment_methods";

	private static final DbColumn DELETED_COLUMN = new DbColumn("deleted", "boolean", false);
	private static final DbColumn TYPE_COLUMN = new DbColumn("type", "text", false);
	private static final DbColumn NAME_COLUMN = new DbColumn("name", "text");
	private static final DbColumn VALUE_COLUMN = new DbColumn("value", "text");
	/**
	 * Legacy rows stay in the table but are removed from every list this class returns.
	 */
	private static final DbColumn LEGACY_COLUMN = new DbColumn("legacy", "boolean", false);

	private static final DbColumn[] ALL_COLUMNS = new DbColumn[]{COLUMN_ID, DELETED_COLUMN, TYPE_COLUMN, NAME_COLUMN,
			VALUE_COLUMN, LEGACY_COLUMN};

	private static final DbTableDefinition TABLE_DEFINITION = new DbTableDefinition(TABLE_NAME, ALL_COLUMNS);

	public PaymentMethodEntityManager(Context context) {
		this(SimposDatabaseHelper.getInstance(context));
	}

	public PaymentMethodEntityManager(DatabaseHelper databaseHelper) {
		super(databaseHelper, PaymentMethod.class);
	}

	@Override
	public DbColumn[] getAllColumns() {
		return ALL_COLUMNS;
	}

	@Override
	protected ContentValues entityToColumnValues(PaymentMethod method) {
		ContentValues values = new ContentValues();
		values.put(DELETED_COLUMN.getName(), method.isDeleted());
		values.put(TYPE_COLUMN.getName(), method.getType().name());
		values.put(NAME_COLUMN.getName(), method.getName());
		values.put(LEGACY_COLUMN.getName(), method.isLegacy());
		Money value = method.getValue();
		// A missing value is written as SQL NULL; cursorToEntity turns it back into zero rather
		// than null.
		values.put(VALUE_COLUMN.getName(), value == null ? null : String.valueOf(value.getAmount()));
		return values;
	}

	@Override
	public List<PaymentMethod> findAll() {
		// Whatever the base class returns is passed through the legacy filter.
		return filterLegacy(super.findAll());
	}

	/**
	 * Copies the non-legacy entries into a new list in their original order, leaving the input
	 * list unchanged.
	 */
	private List<PaymentMethod> filterLegacy(List<PaymentMethod> all) {
		List<PaymentMethod> filtered = new ArrayList<>();
		for(PaymentMethod paymentMethod : all){
			if(!paymentMethod.isLegacy()){
				filtered.add(paymentMethod);
			}
		}
		return filtered;
	}

	@Override
	public List<PaymentMethod> findAll(boolean includeDeleted) {
		return filterLegacy(super.findAll(includeDeleted));
	}

	@Override
	public void saveAll(List<PaymentMethod> entities) {
		// Only delegates to the base class; saving applies no legacy filtering.
		super.saveAll(entities);
	}

	/**
	 * Payment methods own no child rows, so the three child hooks do nothing.
	 */
	@Override
	protected void saveChildEntities(PaymentMethod paymentMethod) {

	}

	@Override
	protected void deleteAllChildEntities() {

	}

	@Override
	protected void deleteChildEntities(PaymentMethod paymentMethod) {

	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected PaymentMethod cursorToEntity(CursorHelper cursor) {
		// A NULL value column becomes Money of zero, so a method saved without a value reloads
		// with value 0.
		BigDecimal bigDecimal = cursor.getBigDecimal(VALUE_COLUMN);
		// The type text is the enum name written by entityToColumnValues; a stored string that
		// matches no PaymentMethodType constant makes valueOf throw IllegalArgumentException.
		PaymentMethod paymentMethod = new PaymentMethod(PaymentMethodType.valueOf(cursor.getString(TYPE_COLUMN)), cursor.getString(NAME_COLUMN),
				new Money(bigDecimal == null ? BigDecimal.ZERO : bigDecimal), cursor.getBoolean(LEGACY_COLUMN));
		paymentMethod.setId(cursor.getLong(COLUMN_ID));
		paymentMethod.setDeleted(cursor.getBoolean(DELETED_COLUMN));
		return paymentMethod;
	}

	public static DbTableDefinition getTableDefinition() {
		return TABLE_DEFINITION;
	}

	/**
	 * Returns null when no non-legacy method of type CASH is found.
	 */
	public PaymentMethod getCashPaymentMethod(){
		return find(PaymentMethodType.CASH);
	}

	/**
	 * Scans the legacy-filtered findAll() result and returns the first method of the given type,
	 * or null if none matches.
	 */
	public PaymentMethod find(PaymentMethodType type) {
		for(PaymentMethod method : findAll()){
			if(method.getType().equals(type)){
				return method;
			}
		}
		return null;
	}
}
