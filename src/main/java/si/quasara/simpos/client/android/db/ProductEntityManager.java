/*
 * Persists Product objects in the "products" table on top of CachedSoftDeletableEntityManager.
 * entityToColumnValues flattens the base, happy-hour and special-event prices into gross amounts
 * plus shared tax and discount data. cursorToEntity rebuilds the three prices, resolving the tax
 * rate through TaxRateManagerProvider and loading the group through a ProductGroupEntityManager on
 * the same database helper. findByGroup, findByName and findByBarcode scan findAll() in memory
 * instead of querying SQL.
 */
package si.quasara.simpos.client.android.db;

import android.content.ContentValues;
import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import si.quasara.android.commons.data.Discount;
import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.data.Price;
import si.quasara.android.commons.data.TaxRate;
import si.quasara.android.commons.db.CachedSoftDeletableEntityManager;
import si.quasara.android.commons.db.CursorHelper;
import si.quasara.android.commons.db.DatabaseHelper;
import si.quasara.android.commons.db.DbColumn;
import si.quasara.android.commons.db.DbTableDefinition;
import si.quasara.android.commons.utils.StringUtils;
import si.quasara.simpos.client.android.data.TaxRateManagerProvider;
import si.quasara.simpos.client.android.data.product.Product;
import si.quasara.simpos.client.android.data.product.ProductGroup;

public class ProductEntityManager extends CachedSoftDeletableEntityManager<Product> {
	private static final String TABLE_NAME = "products";

	private static final DbColumn NAME_COLUMN = new DbColumn("name", "text");
	private static final DbColumn BUTTON_TEXT_COLUMN = new DbColumn("button_text", "text");
	private static final DbColumn DELETED_COLUMN = new DbColumn("deleted", "boolean", false);
	private static final DbColumn DESCRIPTION_COLUMN = new DbColumn("description", "text");
	private static final DbColumn COLOR_COLUMN = new DbColumn("color", "integer");
	private static final DbColumn PRICE_GROSS_COLUMN = new DbColumn("price_gross", "text");
	/**
	 * Holds the tax rate's id; on load the rate is looked up by this id through
	 * TaxRateManagerProvider.
	 */
	private static final DbColumn TAX_TYPE_ID_COLUMN = new DbColumn("tax_type_id", "biginteger");
	private static final DbColumn PRICE_TAX_RATE_PERCENTAGE_COLUMN = new DbColumn("price_tax_rate_percentage", "text");
	private static final DbColumn PRICE_DISCOUNT_PERCENTAGE_COLUMN = new DbColumn("price_discount_percentage", "text");
	private static final DbColumn HAPPY_HOUR_PRICE_COLUMN = new DbColumn("happy_hour_price", "text");
	private static final DbColumn SPECIAL_EVENT_PRICE_COLUMN = new DbColumn("special_event_price", "text");
	private static final DbColumn PRODUCT_GROUP_ID_COLUMN = new DbColumn("product_group_id", "biginteger");
	private static final DbColumn WEIGHTED_AT_SALE_COLUMN = new DbColumn("weighted_at_sale", "boolean", false);
	private static final DbColumn PRICE_SET_AT_SALE_COLUMN = new DbColumn("price_set_at_sale", "boolean", false);
	private static final DbColumn SORT_INDEX_COLUMN = new DbColumn("sort_index", "integer");
	private static final DbColumn PREPARATION_POINT_ID_COLUMN = new DbColumn("preparation_point_id", "biginteger");
	private static final DbColumn BARCODE_COLUMN = new DbColumn("barcode", "text");

	private static final DbColumn[] ALL_COLUMNS = new DbColumn[]{COLUMN_ID, NAME_COLUMN, DELETED_COLUMN,
			DESCRIPTION_COLUMN, COLOR_COLUMN, PRICE_GROSS_COLUMN, PRICE_TAX_RATE_PERCENTAGE_COLUMN,
			PRICE_DISCOUNT_PERCENTAGE_COLUMN, PRODUCT_GROUP_ID_COLUMN, WEIGHTED_AT_SALE_COLUMN, PRICE_SET_AT_SALE_COLUMN,
			BUTTON_TEXT_COLUMN, HAPPY_HOUR_PRICE_COLUMN, SPECIAL_EVENT_PRICE_COLUMN, SORT_INDEX_COLUMN, PREPARATION_POINT_ID_COLUMN, BARCODE_COLUMN, TAX_TYPE_ID_COLUMN};

	private static final DbTableDefinition TABLE_DEFINITION = new DbTableDefinition(TABLE_NAME, ALL_COLUMNS);

	public ProductEntityManager(Context context) {
		this(SimposDatabaseHelper.getInstance(context));
	}

	public ProductEntityManager(DatabaseHelper databaseHelper) {
		super(databaseHelper, Product.class);
	}

	@Override
	public DbColumn[] getAllColumns() {
		return ALL_COLUMNS;
	}

	@Override
	protected ContentValues entityToColumnValues(Product product) {
		ContentValues values = new ContentValues();
		values.put(NAME_COLUMN.getName(), product.getName());
		values.put(BUTTON_TEXT_COLUMN.getName(), product.getButtonText());
		values.put(DELETED_COLUMN.getName(), product.isDeleted());
		values.put(DESCRIPTION_COLUMN.getName(), product.getDescription());
		values.put(COLOR_COLUMN.getName(), product.getDisplayColorRgb());
		values.put(WEIGHTED_AT_SALE_COLUMN.getName(), product.isWeightedAtSale());
		values.put(PRICE_SET_AT_SALE_COLUMN.getName(), product.isPriceSetAtSale());
		values.put(SORT_INDEX_COLUMN.getName(), product.getSortIndex());
		values.put(PREPARATION_POINT_ID_COLUMN.getName(), product.getPreparationPointId());
		values.put(BARCODE_COLUMN.getName(), product.getBarcode());
		Price price = product.getPrice();
		// The base price must be non-null, because the next lines read its tax rate and discount
		// directly.
		putPriceValue(values, PRICE_GROSS_COLUMN, price);
		values.put(TAX_TYPE_ID_COLUMN.getName(), price.getTaxRate().getId());
		values.put(PRICE_TAX_RATE_PERCENTAGE_COLUMN.getName(), String.valueOf(price.getTaxRate().getPercentage().getValue()));
		// The discount percentage is stored as text and read back with getBigDecimal when the base
		// price is rebuilt.
		values.put(PRICE_DISCOUNT_PERCENTAGE_COLUMN.getName(), String.valueOf(price.getDiscount().getPercentage().getValue()));
		// Happy-hour and special-event prices are optional; putPriceValue writes NULL for them
		// when absent.
		putPriceValue(values, HAPPY_HOUR_PRICE_COLUMN, product.getHappyHourPrice());
		putPriceValue(values, SPECIAL_EVENT_PRICE_COLUMN, product.getSpecialEventPrice());

		ProductGroup group = product.getGroup();
		// A product without a group gets a NULL group id, which cursorToEntity maps back to a null
		// group.
		values.put(PRODUCT_GROUP_ID_COLUMN.getName(), group != null ? group.getId() : null);
		return values;
	}

	/**
	 * Stores only the price's base gross amount, as text; the same helper fills the gross,
	 * happy-hour and special-event columns.
	 */
	private void putPriceValue(ContentValues values, DbColumn happyHourPriceColumn, Price specialOfferPrice) {
		if(specialOfferPrice == null){
			// The cast selects the put(String, String) overload; a bare null argument would be
			// ambiguous among ContentValues' put overloads and would not compile.
			values.put(happyHourPriceColumn.getName(), (String)null);
			return;
		}
		Money priceValue = specialOfferPrice.getBaseGrossPrice();
		values.put(happyHourPriceColumn.getName(), priceValue != null ? String.valueOf(priceValue.getAmount()) : null);
	}

	@Override
	protected Product cursorToEntity(CursorHelper cursor) {
		// A new group manager is created for each row and loads the group only when a group id is
		// present.
		ProductGroupEntityManager productGroupManager = new ProductGroupEntityManager(databaseHelper);
		Long productGroupId = cursor.getLong(PRODUCT_GROUP_ID_COLUMN);

		// One tax rate, found by the stored id, is shared by the base, happy-hour and
		// special-event prices.
		TaxRate taxRate = TaxRateManagerProvider.getInstance().getTaxRate(cursor.getLong(TAX_TYPE_ID_COLUMN));
		Product product = new Product(cursor.getString(NAME_COLUMN), cursor.getString(DESCRIPTION_COLUMN),
				cursor.getInteger(COLOR_COLUMN),
				productGroupId != null ? productGroupManager.load(productGroupId) : null,
				getPrice(cursor.getBigDecimal(PRICE_GROSS_COLUMN), taxRate, cursor.getBigDecimal(PRICE_DISCOUNT_PERCENTAGE_COLUMN)));
		// Only the base price keeps a discount, so these two prices are rebuilt with zero
		// discount. A NULL column still produces a Price object, with a null gross amount, so a
		// product saved without a happy-hour price reloads with one whose gross is null.
		product.setHappyHourPrice(getPrice(cursor.getBigDecimal(HAPPY_HOUR_PRICE_COLUMN), taxRate, BigDecimal.ZERO));
		product.setSpecialEventPrice(getPrice(cursor.getBigDecimal(SPECIAL_EVENT_PRICE_COLUMN), taxRate, BigDecimal.ZERO));
		product.setButtonText(cursor.getString(BUTTON_TEXT_COLUMN));
		product.setId(cursor.getLong(COLUMN_ID));
		product.setDeleted(cursor.getBoolean(DELETED_COLUMN));
		product.setWeightedAtSale(cursor.getBoolean(WEIGHTED_AT_SALE_COLUMN));
		product.setPriceSetAtSale(cursor.getBoolean(PRICE_SET_AT_SALE_COLUMN));
		product.setSortIndex(cursor.getInteger(SORT_INDEX_COLUMN));
		product.setPreparationPointId(cursor.getLong(PREPARATION_POINT_ID_COLUMN));
		product.setBarcode(cursor.getString(BARCODE_COLUMN));
		return product;
	}

	private Price getPrice(BigDecimal priceGross, TaxRate taxRate, BigDecimal discountPercentage) {
		// A null gross stays null instead of becoming zero, unlike the value handling in
		// PaymentMethodEntityManager.
		return new Price(priceGross != null ? new Money(priceGross) : null, taxRate, new Discount(discountPercentage));
	}

	@Override
	protected void saveChildEntities(Product product) {

	}

	@Override
	protected void deleteAllChildEntities() {

	}

	@Override
	protected void deleteChildEntities(Product product) {

	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	public static DbTableDefinition getTableDefinition() {
		return TABLE_DEFINITION;
	}

	/**
	 * Scans findAll() and matches by group id. Products with no group match only when the
	 * requested group's id is null, so the group argument itself must be non-null.
	 */
	public List<Product> findByGroup(ProductGroup group) {
		List<Product> products = new ArrayList<>();
		for(Product product : findAll()) {
			ProductGroup pg = product.getGroup();
			if((pg != null && pg.getId().equals(group.getId())) || (pg == null && group.getId() == null)){
				products.add(product);
			}
		}
		return products;
	}

	/**
	 * Returns the first product whose name equals the argument ignoring case, or null; every
	 * product's name must be non-null for the call to succeed.
	 */
	public Product findByName(String name) {
		for(Product product : findAll()){
			if(product.getName().equalsIgnoreCase(name)){
				return product;
			}
		}
		return null;
	}

	/**
	 * Returns null at once for a null or empty query, so products without a barcode, which
	 * emptyIfNull turns into "", are never matched. Otherwise the first exact, case-sensitive
	 * match is returned.
	 */
	public Product findByBarcode(String barcode) {
		if(StringUtils.isEmptyOrNull(barcode)){
			return null;
		}
		for(Product product : findAll()){
			if(StringUtils.emptyIfNull(product.getBarcode()).equals(barcode)){
				return product;
			}
		}
		return null;
	}
}
