/*
 * Stores the point-of-sale settings in one flat table and converts between a PosSettings object
 * and a table row. entityToColumnValues flattens the entity, its two price rules and its z-report
 * settings into column values. cursorToEntity rebuilds the same nested objects from a cursor row.
 * Both methods use the same static column constants, and ALL_COLUMNS and TABLE_DEFINITION tie
 * those constants to the table layout. Queries and caching come from CachedEntityManager; load
 * returns the first row from findAll, and areSettingsSet reports whether any row exists.
 */
package si.quasara.simpos.client.android.db;

import android.content.ContentValues;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import si.quasara.android.commons.datetime.DateTimeInterval;
import si.quasara.android.commons.datetime.DayOfWeek;
import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.android.commons.db.CachedEntityManager;
import si.quasara.android.commons.db.CursorHelper;
import si.quasara.android.commons.db.DatabaseHelper;
import si.quasara.android.commons.db.DbColumn;
import si.quasara.android.commons.db.DbTableDefinition;
import si.quasara.android.commons.utils.StringUtils;
import si.quasara.simpos.client.android.data.PosSettings;
import si.quasara.simpos.client.android.data.ZReportSettings;

public class PosSettingsEntityManager extends CachedEntityManager<PosSettings> {

	final private static String TABLE_NAME = "pos_settings";
	/**
	 * The column constants are shared by the writer, the reader and ALL_COLUMNS. Renaming or
	 * adding a column means changing all three places, or saved values will not come back on read.
	 */
	final private static DbColumn CURRENCY_CODE_COLUMN = new DbColumn("currency_code", "text", false);
	final private static DbColumn POS_RECEIPT_HEADER_COLUMN = new DbColumn("pos_receipt_header", "text");
	final private static DbColumn POS_RECEIPT_FOOTER_COLUMN = new DbColumn("pos_receipt_footer", "text");
	final private static DbColumn PREPARATION_POINT_1_COLUMN = new DbColumn("preparation_point_1", "text");
	final private static DbColumn PREPARATION_POINT_2_COLUMN = new DbColumn("preparation_point_2", "text");
	final private static DbColumn PREPARATION_POINT_3_COLUMN = new DbColumn("preparation_point_3", "text");
	final private static DbColumn DEFAULT_LOCALE_COLUMN = new DbColumn("default_locale", "text");
	final private static DbColumn LOGOUT_AFTER_RECEIPT_ISSUED_COLUMN = new DbColumn("logout_after_receipt_issued", "boolean");
	/**
	 * This column and ZREPORT_SETTINGS_PRINT_ZREPORT_AT_END_OF_SALE below have different names
	 * ("print_z_report..." and "print_zreport..."). One is written from the entity itself and the
	 * other from its ZReportSettings, and each is read back into its own place.
	 */
	final private static DbColumn PRINT_Z_REPORT_AT_END_OF_SALE = new DbColumn("print_z_report_at_end_of_sale", "boolean", false);
	final private static DbColumn HAPPY_HOUR_PRICE_RULE_IN_USE_COLUMN = new DbColumn("happy_hour_price_rule_in_use", "boolean", false);
	/**
	 * The four time columns of each price rule hold the values produced by toLong. They are read
	 * back with getTime for the from/to times and with getTimestamp for the interval ends.
	 */
	final private static DbColumn HAPPY_HOUR_PRICE_RULE_FROM_TIME_COLUMN = new DbColumn("happy_hour_price_rule_from_time", "biginteger");
	final private static DbColumn HAPPY_HOUR_PRICE_RULE_TO_TIME_COLUMN = new DbColumn("happy_hour_price_rule_to_time", "biginteger");
	final private static DbColumn HAPPY_HOUR_PRICE_RULE_INTERVAL_FROM_COLUMN = new DbColumn("happy_hour_price_rule_interval_from", "biginteger");
	final private static DbColumn HAPPY_HOUR_PRICE_RULE_INTERVAL_TO_COLUMN = new DbColumn("happy_hour_price_rule_interval_to", "biginteger");
	/**
	 * Days of the week are stored as one text value: the names joined by ",", for example
	 * "MONDAY,FRIDAY". An empty string means no days.
	 */
	final private static DbColumn HAPPY_HOUR_PRICE_RULE_DAYS_OF_WEEK_COLUMN = new DbColumn("happy_hour_price_rule_days_of_week", "text");
	final private static DbColumn SPECIAL_EVENT_PRICE_RULE_IN_USE_COLUMN = new DbColumn("special_event_price_rule_in_use", "boolean", false);
	final private static DbColumn SPECIAL_EVENT_PRICE_RULE_FROM_TIME_COLUMN = new DbColumn("special_event_price_rule_from_time", "biginteger");
	final private static DbColumn SPECIAL_EVENT_PRICE_RULE_TO_TIME_COLUMN = new DbColumn("special_event_price_rule_to_time", "biginteger");
	final private static DbColumn SPECIAL_EVENT_PRICE_RULE_INTERVAL_FROM_COLUMN = new DbColumn("special_event_price_rule_interval_from", "biginteger");
	final private static DbColumn SPECIAL_EVENT_PRICE_RULE_INTERVAL_TO_COLUMN = new DbColumn("special_event_price_rule_interval_to", "biginteger");
	final private static DbColumn SPECIAL_EVENT_PRICE_RULE_DAYS_OF_WEEK_COLUMN = new DbColumn("special_event_price_rule_days_of_week", "text");

	final private static DbColumn ZREPORT_SETTINGS_PRINT_ZREPORT_AT_END_OF_SALE = new DbColumn("print_zreport_at_end_of_sale", "boolean", false);
	final private static DbColumn ZREPORT_SETTINGS_SHOW_REVENUE_ON_ZREPORT = new DbColumn("show_revenue_on_zreport", "boolean", false);
	final private static DbColumn ZREPORT_SETTINGS_HIDE_CASH_PAYMENT_ON_ZREPORT = new DbColumn("hide_cash_payment_on_zreport", "boolean", false);
	final private static DbColumn ZREPORT_SETTINGS_PRINT_INVOICE_NUMBERS_ON_ZREPORT = new DbColumn("print_invoice_numbers_on_zreport", "boolean", false);
	final private static DbColumn ZREPORT_SETTINGS_PRINT_CANCELLED_INVOICES_ON_ZREPORT = new DbColumn("print_cancelled_invoices_on_zreport", "boolean", false);
	final private static DbColumn ZREPORT_SETTINGS_PRINT_CANCELLED_INVOICES_DETAILS_ON_ZREPORT = new DbColumn("print_cancelled_invoices_details_on_zreport", "boolean", false);
	final private static DbColumn ZREPORT_SETTINGS_PRINT_INTERNAL_ORDERS_ON_ZREPORT = new DbColumn("print_internal_orders_on_zreport", "boolean", false);
	final private static DbColumn ZREPORT_SETTINGS_PRINT_DISPATCH_DOCUMENTS_ON_ZREPORT = new DbColumn("print_dispatch_documents_on_zreport", "boolean", false);
	final private static DbColumn ZREPORT_SETTINGS_PRINT_REPRESENTATION_ON_ZREPORT = new DbColumn("print_representation_on_zreport", "boolean", false);
	final private static DbColumn ZREPORT_SETTINGS_PRINT_WRITE_OFF_ON_ZREPORT = new DbColumn("print_write_off_on_zreport", "boolean", false);
	final private static DbColumn ZREPORT_SETTINGS_PRINT_USERS_DATA_ON_ZREPORT = new DbColumn("print_users_data_on_zreport", "boolean", false);
	final private static DbColumn ZREPORT_SETTINGS_PRINT_RECEIPT_DISCOUNTS_WITH_USER_DATA = new DbColumn("print_receipt_discounts_with_user_data", "boolean", false);
	final private static DbColumn ZREPORT_SETTINGS_PRINT_TAXES_BY_PAYMENT_METHODS_ON_ZREPORT = new DbColumn("print_taxes_by_payment_methods_on_zreport", "boolean", false);
	final private static DbColumn ZREPORT_SETTINGS_PRINT_PRODUCTTYPE_GROUPS_REPORT_ON_ZREPORT = new DbColumn("print_producttype_groups_report_on_zreport", "boolean", false);
	final private static DbColumn ZREPORT_SETTINGS_PRINT_SALES_INTERVAL_ON_ZREPORT = new DbColumn("print_sales_interval_on_zreport", "boolean", false);
	/**
	 * The day boundary is stored as a number and read back through getTimestamp. A null boundary
	 * is written as a null column.
	 */
	final private static DbColumn ZREPORT_SETTINGS_DAY_BOUNDARY = new DbColumn("day_boundary", "biginteger");

	/**
	 * COLUMN_ID comes from the base class and comes first. The order here is the table's column
	 * order; the mapping methods look columns up by constant, not by position.
	 */
	final private static DbColumn[] ALL_COLUMNS = new DbColumn[] { COLUMN_ID, CURRENCY_CODE_COLUMN, POS_RECEIPT_HEADER_COLUMN, POS_RECEIPT_FOOTER_COLUMN, PREPARATION_POINT_1_COLUMN, PREPARATION_POINT_2_COLUMN, PREPARATION_POINT_3_COLUMN, DEFAULT_LOCALE_COLUMN, LOGOUT_AFTER_RECEIPT_ISSUED_COLUMN, PRINT_Z_REPORT_AT_END_OF_SALE, HAPPY_HOUR_PRICE_RULE_IN_USE_COLUMN, HAPPY_HOUR_PRICE_RULE_FROM_TIME_COLUMN, HAPPY_HOUR_PRICE_RULE_TO_TIME_COLUMN, HAPPY_HOUR_PRICE_RULE_INTERVAL_FROM_COLUMN, HAPPY_HOUR_PRICE_RULE_INTERVAL_TO_COLUMN, HAPPY_HOUR_PRICE_RULE_DAYS_OF_WEEK_COLUMN, SPECIAL_EVENT_PRICE_RULE_IN_USE_COLUMN, SPECIAL_EVENT_PRICE_RULE_FROM_TIME_COLUMN, SPECIAL_EVENT_PRICE_RULE_TO_TIME_COLUMN, SPECIAL_EVENT_PRICE_RULE_INTERVAL_FROM_COLUMN, SPECIAL_EVENT_PRICE_RULE_INTERVAL_TO_COLUMN, SPECIAL_EVENT_PRICE_RULE_DAYS_OF_WEEK_COLUMN, ZREPORT_SETTINGS_PRINT_ZREPORT_AT_END_OF_SALE, ZREPORT_SETTINGS_SHOW_REVENUE_ON_ZREPORT, ZREPORT_SETTINGS_HIDE_CASH_PAYMENT_ON_ZREPORT, ZREPORT_SETTINGS_PRINT_INVOICE_NUMBERS_ON_ZREPORT, ZREPORT_SETTINGS_PRINT_CANCELLED_INVOICES_ON_ZREPORT, ZREPORT_SETTINGS_PRINT_CANCELLED_INVOICES_DETAILS_ON_ZREPORT, ZREPORT_SETTINGS_PRINT_INTERNAL_ORDERS_ON_ZREPORT, ZREPORT_SETTINGS_PRINT_DISPATCH_DOCUMENTS_ON_ZREPORT, ZREPORT_SETTINGS_PRINT_REPRESENTATION_ON_ZREPORT, ZREPORT_SETTINGS_PRINT_WRITE_OFF_ON_ZREPORT, ZREPORT_SETTINGS_PRINT_USERS_DATA_ON_ZREPORT, ZREPORT_SETTINGS_PRINT_RECEIPT_DISCOUNTS_WITH_USER_DATA, ZREPORT_SETTINGS_PRINT_TAXES_BY_PAYMENT_METHODS_ON_ZREPORT, ZREPORT_SETTINGS_PRINT_PRODUCTTYPE_GROUPS_REPORT_ON_ZREPORT, ZREPORT_SETTINGS_PRINT_SALES_INTERVAL_ON_ZREPORT, ZREPORT_SETTINGS_DAY_BOUNDARY };
	/**
	 * Built once from the same array that getAllColumns returns, so the declared table and the
	 * instance's column list cannot drift apart.
	 */
	final private static DbTableDefinition TABLE_DEFINITION = new DbTableDefinition(TABLE_NAME, ALL_COLUMNS);

	/**
	 * Convenience constructor that takes the database helper from SimposDatabaseHelper.getInstance
	 * for the given context.
	 */
	public PosSettingsEntityManager(Context appContext) {
		this(SimposDatabaseHelper.getInstance(appContext));
	}

	public PosSettingsEntityManager(DatabaseHelper dbHelper) {
		super(dbHelper, PosSettings.class);
	}

	@Override
	protected ContentValues entityToColumnValues(PosSettings entity) {
		ContentValues result = new ContentValues();
		result.put(CURRENCY_CODE_COLUMN.getName(), entity.getCurrencyCode());
		result.put(POS_RECEIPT_HEADER_COLUMN.getName(), entity.getPosReceiptHeader());
		result.put(POS_RECEIPT_FOOTER_COLUMN.getName(), entity.getPosReceiptFooter());
		result.put(PREPARATION_POINT_1_COLUMN.getName(), entity.getPreparationPoint1());
		result.put(PREPARATION_POINT_2_COLUMN.getName(), entity.getPreparationPoint2());
		result.put(PREPARATION_POINT_3_COLUMN.getName(), entity.getPreparationPoint3());
		// The locale goes through CustomLocaleSerializer, and cursorToEntity uses the matching
		// deserialize. Both sides must change together.
		result.put(DEFAULT_LOCALE_COLUMN.getName(), CustomLocaleSerializer.serialize(entity.getDefaultLocale()));
		result.put(LOGOUT_AFTER_RECEIPT_ISSUED_COLUMN.getName(), entity.isLogoutAfterIssuingReceipt());
		result.put(PRINT_Z_REPORT_AT_END_OF_SALE.getName(), entity.isPrintZReportAtEndOfSale());
		result.put(HAPPY_HOUR_PRICE_RULE_IN_USE_COLUMN.getName(), entity.isHappyHourPricesInUse());
		PriceRule happyHourPriceRule = entity.getHappyHourPriceRule();
		// A missing rule writes null times, null interval ends and an empty days string. It does
		// not leave the columns unset, so an update clears any previous rule.
		boolean happyHourPriceRuleIsSet = happyHourPriceRule != null;
		result.put(HAPPY_HOUR_PRICE_RULE_FROM_TIME_COLUMN.getName(), happyHourPriceRuleIsSet ? toLong(happyHourPriceRule.getFromTime()) : null);
		result.put(HAPPY_HOUR_PRICE_RULE_TO_TIME_COLUMN.getName(), happyHourPriceRuleIsSet ? toLong(happyHourPriceRule.getToTime()) : null);
		// The interval is optional even when the rule exists, so it is null-checked separately.
		// Either the rule being null or its interval being null produces null in both interval
		// columns.
		DateTimeInterval happyHourRuleDateTimeInterval = happyHourPriceRuleIsSet ? happyHourPriceRule.getDateTimeInterval() : null;
		result.put(HAPPY_HOUR_PRICE_RULE_INTERVAL_FROM_COLUMN.getName(), happyHourRuleDateTimeInterval == null ? null : toLong(happyHourRuleDateTimeInterval.getFromTimestamp()));
		result.put(HAPPY_HOUR_PRICE_RULE_INTERVAL_TO_COLUMN.getName(), happyHourRuleDateTimeInterval == null ? null : toLong(happyHourRuleDateTimeInterval.getToTimestamp()));
		// For days {MONDAY, FRIDAY} this stores something like "MONDAY,FRIDAY". getDayOfWeeks
		// splits on the same "," so the separator must stay identical in both places.
		result.put(HAPPY_HOUR_PRICE_RULE_DAYS_OF_WEEK_COLUMN.getName(), happyHourPriceRuleIsSet ? StringUtils.build(happyHourPriceRule.getDaysOfWeek(), ",") : "");
		result.put(SPECIAL_EVENT_PRICE_RULE_IN_USE_COLUMN.getName(), entity.isSpecialEventPricesInUse());
		PriceRule specialEventPriceRule = entity.getSpecialEventPriceRule();
		// The special-event rule is written exactly like the happy-hour rule above, with the same
		// null handling for a missing rule or a missing interval.
		boolean specialEventPriceRuleIsSet = specialEventPriceRule != null;
		result.put(SPECIAL_EVENT_PRICE_RULE_FROM_TIME_COLUMN.getName(), specialEventPriceRuleIsSet ? toLong(specialEventPriceRule.getFromTime()) : null);
		result.put(SPECIAL_EVENT_PRICE_RULE_TO_TIME_COLUMN.getName(), specialEventPriceRuleIsSet ? toLong(specialEventPriceRule.getToTime()) : null);
		DateTimeInterval specialEventRuleDateTimeInterval = specialEventPriceRuleIsSet ? specialEventPriceRule.getDateTimeInterval() : null;
		result.put(SPECIAL_EVENT_PRICE_RULE_INTERVAL_FROM_COLUMN.getName(), specialEventRuleDateTimeInterval == null ? null : toLong(specialEventRuleDateTimeInterval.getFromTimestamp()));
		result.put(SPECIAL_EVENT_PRICE_RULE_INTERVAL_TO_COLUMN.getName(), specialEventRuleDateTimeInterval == null ? null : toLong(specialEventRuleDateTimeInterval.getToTimestamp()));
		result.put(SPECIAL_EVENT_PRICE_RULE_DAYS_OF_WEEK_COLUMN.getName(), specialEventPriceRuleIsSet ? StringUtils.build(specialEventPriceRule.getDaysOfWeek(), ",") : "");

		// The z-report block follows. The boundary is null-checked before toLong; the boolean
		// flags are copied as they are.
		Timestamp dayBoundary = entity.getzReportSettings().getDayBoundary();
		result.put(ZREPORT_SETTINGS_DAY_BOUNDARY.getName(), dayBoundary != null ? toLong(dayBoundary) : null);
		result.put(ZREPORT_SETTINGS_PRINT_ZREPORT_AT_END_OF_SALE.getName(), entity.getzReportSettings().isPrintZReportAtEndOfSale());
		result.put(ZREPORT_SETTINGS_SHOW_REVENUE_ON_ZREPORT.getName(), entity.getzReportSettings().isShowRevenueOnZReport());
		result.put(ZREPORT_SETTINGS_HIDE_CASH_PAYMENT_ON_ZREPORT.getName(), entity.getzReportSettings().isHideCashPaymentOnZReport());
		result.put(ZREPORT_SETTINGS_PRINT_INVOICE_NUMBERS_ON_ZREPORT.getName(), entity.getzReportSettings().isPrintInvoiceNumbersOnZReport());
		result.put(ZREPORT_SETTINGS_PRINT_CANCELLED_INVOICES_ON_ZREPORT.getName(), entity.getzReportSettings().isPrintCancelledInvoicesOnZReport());
		result.put(ZREPORT_SETTINGS_PRINT_CANCELLED_INVOICES_DETAILS_ON_ZREPORT.getName(), entity.getzReportSettings().isPrintCancelledInvoicesDetailsOnZReport());
		result.put(ZREPORT_SETTINGS_PRINT_INTERNAL_ORDERS_ON_ZREPORT.getName(), entity.getzReportSettings().isPrintInternalOrdersOnZReport());
		result.put(ZREPORT_SETTINGS_PRINT_DISPATCH_DOCUMENTS_ON_ZREPORT.getName(), entity.getzReportSettings().isPrintDispatchDocumentsOnZReport());
		result.put(ZREPORT_SETTINGS_PRINT_REPRESENTATION_ON_ZREPORT.getName(), entity.getzReportSettings().isPrintRepresentationOnZReport());
		result.put(ZREPORT_SETTINGS_PRINT_WRITE_OFF_ON_ZREPORT.getName(), entity.getzReportSettings().isPrintWriteOffOnZReport());
		result.put(ZREPORT_SETTINGS_PRINT_USERS_DATA_ON_ZREPORT.getName(), entity.getzReportSettings().isPrintUsersDataOnZReport());
		result.put(ZREPORT_SETTINGS_PRINT_RECEIPT_DISCOUNTS_WITH_USER_DATA.getName(), entity.getzReportSettings().isPrintReceiptDiscountsWithUserData());
		result.put(ZREPORT_SETTINGS_PRINT_TAXES_BY_PAYMENT_METHODS_ON_ZREPORT.getName(), entity.getzReportSettings().isPrintTaxesByPaymentMethodsOnZReport());
		result.put(ZREPORT_SETTINGS_PRINT_PRODUCTTYPE_GROUPS_REPORT_ON_ZREPORT.getName(), entity.getzReportSettings().isPrintProductTypeGroupsReportOnZReport());
		result.put(ZREPORT_SETTINGS_PRINT_SALES_INTERVAL_ON_ZREPORT.getName(), entity.getzReportSettings().isPrintSalesIntervalOnZReport());

		return result;
	}

	@Override
	protected PosSettings cursorToEntity(CursorHelper cursorHelper) {
		PosSettings result = new PosSettings();
		result.setCurrencyCode(cursorHelper.getString(CURRENCY_CODE_COLUMN));
		result.setPosReceiptHeader(cursorHelper.getString(POS_RECEIPT_HEADER_COLUMN));
		result.setPosReceiptFooter(cursorHelper.getString(POS_RECEIPT_FOOTER_COLUMN));
		result.setPreparationPoint1(cursorHelper.getString(PREPARATION_POINT_1_COLUMN));
		result.setPreparationPoint2(cursorHelper.getString(PREPARATION_POINT_2_COLUMN));
		result.setPreparationPoint3(cursorHelper.getString(PREPARATION_POINT_3_COLUMN));
		result.setDefaultLocale(CustomLocaleSerializer.deserialize(cursorHelper.getString(DEFAULT_LOCALE_COLUMN)));
		result.setLogoutAfterIssuingReceipt(cursorHelper.getBoolean(LOGOUT_AFTER_RECEIPT_ISSUED_COLUMN));
		result.setPrintZReportAtEndOfSale(cursorHelper.getBoolean(PRINT_Z_REPORT_AT_END_OF_SALE));
		result.setHappyHourPricesInUse(cursorHelper.getBoolean(HAPPY_HOUR_PRICE_RULE_IN_USE_COLUMN));
		// The days text is parsed first, then the from/to times are read with getTime. These
		// become the rule's constructor arguments.
		PriceRule happyHourPriceRule = new PriceRule(getDayOfWeeks(cursorHelper.getString(HAPPY_HOUR_PRICE_RULE_DAYS_OF_WEEK_COLUMN)), cursorHelper.getTime(HAPPY_HOUR_PRICE_RULE_FROM_TIME_COLUMN), cursorHelper.getTime(HAPPY_HOUR_PRICE_RULE_TO_TIME_COLUMN));
		Timestamp happyHourRuleDateTimeIntervalFromTimestamp = cursorHelper.getTimestamp(HAPPY_HOUR_PRICE_RULE_INTERVAL_FROM_COLUMN);
		Timestamp happyHourRuleDateTimeIntervalToTimestamp = cursorHelper.getTimestamp(HAPPY_HOUR_PRICE_RULE_INTERVAL_TO_COLUMN);
		// An interval is only rebuilt when both ends are present. If only one timestamp is stored,
		// the rule gets a null interval and the lone value is dropped.
		happyHourPriceRule.setDateTimeInterval(happyHourRuleDateTimeIntervalFromTimestamp != null && happyHourRuleDateTimeIntervalToTimestamp != null ? new DateTimeInterval(happyHourRuleDateTimeIntervalFromTimestamp, happyHourRuleDateTimeIntervalToTimestamp) : null);
		result.setHappyHourPriceRule(happyHourPriceRule);
		result.setSpecialEventPricesInUse(cursorHelper.getBoolean(SPECIAL_EVENT_PRICE_RULE_IN_USE_COLUMN));
		// The special-event rule is read back the same way as the happy-hour rule, including the
		// rule that an interval needs both ends.
		PriceRule specialEventPriceRule = new PriceRule(getDayOfWeeks(cursorHelper.getString(SPECIAL_EVENT_PRICE_RULE_DAYS_OF_WEEK_COLUMN)), cursorHelper.getTime(SPECIAL_EVENT_PRICE_RULE_FROM_TIME_COLUMN), cursorHelper.getTime(SPECIAL_EVENT_PRICE_RULE_TO_TIME_COLUMN));
		Timestamp specialEventRuleDateTimeIntervalFromTimestamp = cursorHelper.getTimestamp(SPECIAL_EVENT_PRICE_RULE_INTERVAL_FROM_COLUMN);
		Timestamp specialEventRuleDateTimeIntervalToTimestamp = cursorHelper.getTimestamp(SPECIAL_EVENT_PRICE_RULE_INTERVAL_TO_COLUMN);
		specialEventPriceRule.setDateTimeInterval(specialEventRuleDateTimeIntervalFromTimestamp != null && specialEventRuleDateTimeIntervalToTimestamp != null ? new DateTimeInterval(specialEventRuleDateTimeIntervalFromTimestamp, specialEventRuleDateTimeIntervalToTimestamp) : null);
		result.setSpecialEventPriceRule(specialEventPriceRule);
		// The id is set from the base-class COLUMN_ID, which entityToColumnValues never writes.
		result.setId(cursorHelper.getLong(COLUMN_ID));

		// A fresh ZReportSettings is always created and attached, which keeps the non-null
		// precondition of entityToColumnValues true for entities loaded here.
		ZReportSettings zReportSettings = new ZReportSettings();
		zReportSettings.setDayBoundary(cursorHelper.getTimestamp(ZREPORT_SETTINGS_DAY_BOUNDARY));
		zReportSettings.setPrintZReportAtEndOfSale(cursorHelper.getBoolean(ZREPORT_SETTINGS_PRINT_ZREPORT_AT_END_OF_SALE));
		zReportSettings.setShowRevenueOnZReport(cursorHelper.getBoolean(ZREPORT_SETTINGS_SHOW_REVENUE_ON_ZREPORT));
		zReportSettings.setHideCashPaymentOnZReport(cursorHelper.getBoolean(ZREPORT_SETTINGS_HIDE_CASH_PAYMENT_ON_ZREPORT));
		zReportSettings.setPrintInvoiceNumbersOnZReport(cursorHelper.getBoolean(ZREPORT_SETTINGS_PRINT_INVOICE_NUMBERS_ON_ZREPORT));
		zReportSettings.setPrintCancelledInvoicesOnZReport(cursorHelper.getBoolean(ZREPORT_SETTINGS_PRINT_CANCELLED_INVOICES_ON_ZREPORT));
		zReportSettings.setPrintCancelledInvoicesDetailsOnZReport(cursorHelper.getBoolean(ZREPORT_SETTINGS_PRINT_CANCELLED_INVOICES_DETAILS_ON_ZREPORT));
		zReportSettings.setPrintInternalOrdersOnZReport(cursorHelper.getBoolean(ZREPORT_SETTINGS_PRINT_INTERNAL_ORDERS_ON_ZREPORT));
		zReportSettings.setPrintDispatchDocumentsOnZReport(cursorHelper.getBoolean(ZREPORT_SETTINGS_PRINT_DISPATCH_DOCUMENTS_ON_ZREPORT));
		zReportSettings.setPrintRepresentationOnZReport(cursorHelper.getBoolean(ZREPORT_SETTINGS_PRINT_REPRESENTATION_ON_ZREPORT));
		zReportSettings.setPrintWriteOffOnZReport(cursorHelper.getBoolean(ZREPORT_SETTINGS_PRINT_WRITE_OFF_ON_ZREPORT));
		zReportSettings.setPrintUsersDataOnZReport(cursorHelper.getBoolean(ZREPORT_SETTINGS_PRINT_USERS_DATA_ON_ZREPORT));
		zReportSettings.setPrintReceiptDiscountsWithUserData(cursorHelper.getBoolean(ZREPORT_SETTINGS_PRINT_RECEIPT_DISCOUNTS_WITH_USER_DATA));
		zReportSettings.setPrintTaxesByPaymentMethodsOnZReport(cursorHelper.getBoolean(ZREPORT_SETTINGS_PRINT_TAXES_BY_PAYMENT_METHODS_ON_ZREPORT));
		zReportSettings.setPrintProductTypeGroupsReportOnZReport(cursorHelper.getBoolean(ZREPORT_SETTINGS_PRINT_PRODUCTTYPE_GROUPS_REPORT_ON_ZREPORT));
		zReportSettings.setPrintSalesIntervalOnZReport(cursorHelper.getBoolean(ZREPORT_SETTINGS_PRINT_SALES_INTERVAL_ON_ZREPORT));
		result.setzReportSettings(zReportSettings);

		return result;
	}

	/**
	 * Parses the stored comma-separated day names into a set. A null or empty input gives an empty
	 * set, because emptyIfNull turns null into "" and the single empty piece from split is
	 * skipped. For example, "MONDAY,,FRIDAY,MONDAY" gives {MONDAY, FRIDAY}: the empty piece is
	 * skipped and the HashSet drops the duplicate.
	 */
	private Set<DayOfWeek> getDayOfWeeks(String dayOfWeeksAsDelimitedList) {
		Set<DayOfWeek> result = new HashSet<DayOfWeek>();
		for (String dayOfWeekAsString : StringUtils.emptyIfNull(dayOfWeeksAsDelimitedList).split(",")) {
			if (dayOfWeekAsString.length() != 0) {
				// Each non-empty piece must match a name that DayOfWeek.valueOf accepts. The
				// separator and the names must match what StringUtils.build writes in
				// entityToColumnValues.
				result.add(DayOfWeek.valueOf(dayOfWeekAsString));
			}
		}
		return result;
	}

	@Override
	public DbColumn[] getAllColumns() {
		return ALL_COLUMNS;
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void saveChildEntities(PosSettings entity) {}

	@Override
	protected void deleteChildEntities(PosSettings entity) {}

	@Override
	protected void deleteAllChildEntities() {}

	/**
	 * Static so the table definition can be reached without an instance. It is the same object
	 * built from ALL_COLUMNS.
	 */
	public static DbTableDefinition getTableDefinition() {
		return TABLE_DEFINITION;
	}

	/**
	 * Returns the first row from findAll. On an empty table, get(0) throws instead of returning
	 * null, so callers should check areSettingsSet first.
	 */
	public PosSettings load() {
		return findAll().get(0);
	}

	/**
	 * True when findAll returns at least one row. This is the guard that load needs.
	 */
	public boolean areSettingsSet() {
		return findAll().size() > 0;
	}

}
