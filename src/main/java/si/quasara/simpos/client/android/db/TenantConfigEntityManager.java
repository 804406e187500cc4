/*
 * Stores tenant-wide configuration in the tenant_config table, mapping a TenantConfig to and from
 * an id column, one text token and five boolean flags. Its overrides give CachedEntityManager the
 * column list, the table name and the two mapping methods between entity and row. load returns the
 * first stored row, or the shared TenantConfig.EMPTY object when there is none. The static table
 * definition is registered in SimposDatabaseHelper's list of tables.
 */
package si.quasara.simpos.client.android.db;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

import si.quasara.android.commons.db.CachedEntityManager;
import si.quasara.android.commons.db.CursorHelper;
import si.quasara.android.commons.db.DatabaseHelper;
import si.quasara.android.commons.db.DbColumn;
import si.quasara.android.commons.db.DbTableDefinition;
import si.quasara.simpos.client.android.data.TenantConfig;

public class TenantConfigEntityManager extends CachedEntityManager<TenantConfig> {

	private static final String TABLE_NAME = "tenant_config";

	private static final DbColumn NAVEZA_AUTH_TOKEN_COLUMN = new DbColumn("naveza_auth_token", "text");
	/**
	 * Every boolean flag here uses the three-argument form with false as the third argument.
	 */
	private static final DbColumn MG_ADVERTISEMENT_ENABLED_COLUMN = new DbColumn("mg_advertisement_enabled", "boolean", false);
	private static final DbColumn WEIGHTED_PRODUCTS = new DbColumn("weighted_products", "boolean", false);
	private static final DbColumn READ_ONLY = new DbColumn("read_only", "boolean", false);
	private static final DbColumn FISCALISATION_DISABLED = new DbColumn("fiscalisation_disabled", "boolean", false);
	private static final DbColumn PRODUCT_BARCODES_IN_USE = new DbColumn("product_barcodes_in_use", "boolean", false);

	/**
	 * This array feeds both the table definition and getAllColumns, so a new column has to be
	 * added here and in both mapping methods.
	 */
	private static final DbColumn[] ALL_COLUMNS = {
			COLUMN_ID,
			NAVEZA_AUTH_TOKEN_COLUMN,
			MG_ADVERTISEMENT_ENABLED_COLUMN,
			WEIGHTED_PRODUCTS,
			READ_ONLY,
 			FISCALISATION_DISABLED,
			PRODUCT_BARCODES_IN_USE
	};

	private static final DbTableDefinition TABLE_DEFINITION = new DbTableDefinition(TABLE_NAME, ALL_COLUMNS);

	/**
	 * Uses the shared SimposDatabaseHelper singleton; the second constructor accepts any
	 * DatabaseHelper instead.
	 */
	public TenantConfigEntityManager(Context context) {
		this(SimposDatabaseHelper.getInstance(context));
	}

	public TenantConfigEntityManager(DatabaseHelper dbHelper) {
		super(dbHelper, TenantConfig.class);
	}

	@Override
	protected ContentValues entityToColumnValues(TenantConfig entity) {
		// COLUMN_ID is not put into these values; only the six data columns are written from the
		// entity.
		ContentValues values = new ContentValues();
		values.put(NAVEZA_AUTH_TOKEN_COLUMN.getName(), entity.getNavezaAuthToken());
		values.put(MG_ADVERTISEMENT_ENABLED_COLUMN.getName(), entity.isMgAdvertisementEnabled());
		// The column is named weighted_products while the accessor is isWeighedProducts; both
		// refer to the same flag.
		values.put(WEIGHTED_PRODUCTS.getName(), entity.isWeighedProducts());
		values.put(READ_ONLY.getName(), entity.isReadOnly());
		values.put(FISCALISATION_DISABLED.getName(), entity.isFiscalisationDisabled());
		values.put(PRODUCT_BARCODES_IN_USE.getName(), entity.isProductBarcodesInUse());
		return values;
	}

	@Override
	protected TenantConfig cursorToEntity(CursorHelper cursorHelper) {
		TenantConfig result = new TenantConfig();
		result.setNavezaAuthToken(cursorHelper.getString(NAVEZA_AUTH_TOKEN_COLUMN));
		result.setMgAdvertisementEnabled(cursorHelper.getBoolean(MG_ADVERTISEMENT_ENABLED_COLUMN));
		result.setWeighedProducts(cursorHelper.getBoolean(WEIGHTED_PRODUCTS));
		result.setReadOnly(cursorHelper.getBoolean(READ_ONLY));
		result.setId(cursorHelper.getLong(COLUMN_ID));
		result.setFiscalisationDisabled(cursorHelper.getBoolean(FISCALISATION_DISABLED));
		result.setProductBarcodesInUse(cursorHelper.getBoolean(PRODUCT_BARCODES_IN_USE));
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

	/**
	 * No child tables belong to this entity, so this hook and the two below do nothing.
	 */
	@Override
	protected void deleteChildEntities(TenantConfig config) {
	}

	@Override
	protected void deleteAllChildEntities() {
	}

	@Override
	protected void saveChildEntities(TenantConfig tenantConfig) {
	}

	public static DbTableDefinition getTableDefinition() {
		return TABLE_DEFINITION;
	}

	/**
	 * When several rows exist, returns whichever findAll lists first; with no rows it returns
	 * TenantConfig.EMPTY rather than null, so callers get an object either way.
	 */
	public TenantConfig load() {
		List<TenantConfig> tenantConfigs = findAll();
		if (tenantConfigs.isEmpty()) {
			return TenantConfig.EMPTY;
		}
		return tenantConfigs.get(0);
	}
	
}
