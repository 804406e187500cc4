/*
 * Sets up the app's single shared SQLite helper, choosing between two database file names
 * according to whether ApplicationHelper reports the lite build. At class load, a static block
 * fills an ordered list of upgrade steps from 29 to 88, plus a list of table definitions taken
 * from each entity manager. The superclass reaches both lists through the getUpgradeManager and
 * getTableDefinitions overrides. getInstance lazily builds one cached instance, and close clears
 * it so the next getInstance call builds a fresh one. Creating the database is refused in the full
 * build once a bearer token is stored in the default shared preferences.
 */
package si.quasara.simpos.client.android.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import si.quasara.android.commons.db.DatabaseHelper;
import si.quasara.android.commons.db.DatabaseUpgrade;
import si.quasara.android.commons.db.DatabaseUpgradeManager;
import si.quasara.android.commons.db.DatabaseUpgradeManagerImpl;
import si.quasara.android.commons.db.DbTableDefinition;
import si.quasara.simpos.client.android.ApplicationHelper;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade29;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade30;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade31;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade32;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade33;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade34;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade35;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade36;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade37;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade38;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade39;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade40;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade41;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade42;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade43;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade44;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade45;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade46;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade47;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade48;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade49;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade50;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade51;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade52;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade53;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade54;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade55;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade56;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade57;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade58;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade59;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade60;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade61;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade62;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade63;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade64;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade65;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade66;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade67;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade68;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade69;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade70;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade71;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade72;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade73;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade74;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade75;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade76;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade77;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade78;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade79;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade80;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade81;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade82;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade83;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade84;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade85;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade86;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade87;
import si.quasara.simpos.client.android.db.upgrade.DatabaseUpgrade88;

public class SimposDatabaseHelper extends DatabaseHelper {
	
	/**
	 * Upgrade steps kept in ascending version order, appended once by the static block. The last
	 * entry, 88, equals DB_VERSION, so a new schema step means adding an entry here and raising
	 * DB_VERSION together.
	 */
	private static final List<DatabaseUpgrade> UPGRADES = new ArrayList<>();
	/**
	 * Filled only in the static block, and the same list object is handed back by
	 * getTableDefinitions on every call.
	 */
	private static final List<DbTableDefinition> TABLE_DEFINITIONS;
	/**
	 * Created on first getInstance call and reset to null by close.
	 */
	private static SimposDatabaseHelper instance;
	
	static {
		// add all required database upgrades sorted by version
		UPGRADES.add(new DatabaseUpgrade29());
		UPGRADES.add(new DatabaseUpgrade30());
		UPGRADES.add(new DatabaseUpgrade31());
		UPGRADES.add(new DatabaseUpgrade32());
		UPGRADES.add(new DatabaseUpgrade33());
		UPGRADES.add(new DatabaseUpgrade34());
		UPGRADES.add(new DatabaseUpgrade35());
		UPGRADES.add(new DatabaseUpgrade36());
		UPGRADES.add(new DatabaseUpgrade37());
		UPGRADES.add(new DatabaseUpgrade38());
		UPGRADES.add(new DatabaseUpgrade39());
		UPGRADES.add(new DatabaseUpgrade40());
		UPGRADES.add(new DatabaseUpgrade41());
		UPGRADES.add(new DatabaseUpgrade42());
		UPGRADES.add(new DatabaseUpgrade43());
		UPGRADES.add(new DatabaseUpgrade44());
		UPGRADES.add(new DatabaseUpgrade45());
		UPGRADES.add(new DatabaseUpgrade46());
		UPGRADES.add(new DatabaseUpgrade47());
		UPGRADES.add(new DatabaseUpgrade48());
		UPGRADES.add(new DatabaseUpgrade49());
		UPGRADES.add(new DatabaseUpgrade50());
		UPGRADES.add(new DatabaseUpgrade51());
		UPGRADES.add(new DatabaseUpgrade52());
		UPGRADES.add(new DatabaseUpgrade53());
		UPGRADES.add(new DatabaseUpgrade54());
		UPGRADES.add(new DatabaseUpgrade55());
		UPGRADES.add(new DatabaseUpgrade56());
		UPGRADES.add(new DatabaseUpgrade57());
		UPGRADES.add(new DatabaseUpgrade58());
		UPGRADES.add(new DatabaseUpgrade59());
		UPGRADES.add(new DatabaseUpgrade60());
		UPGRADES.add(new DatabaseUpgrade61());
		UPGRADES.add(new DatabaseUpgrade62());
		UPGRADES.add(new DatabaseUpgrade63());
		UPGRADES.add(new DatabaseUpgrade64());
		UPGRADES.add(new DatabaseUpgrade65());
		UPGRADES.add(new DatabaseUpgrade66());
		UPGRADES.add(new DatabaseUpgrade67());
		UPGRADES.add(new DatabaseUpgrade68());
		UPGRADES.add(new DatabaseUpgrade69());
		UPGRADES.add(new DatabaseUpgrade70());
		UPGRADES.add(new DatabaseUpgrade71());
		UPGRADES.add(new DatabaseUpgrade72());
		UPGRADES.add(new DatabaseUpgrade73());
		UPGRADES.add(new DatabaseUpgrade74());
		UPGRADES.add(new DatabaseUpgrade75());
		UPGRADES.add(new DatabaseUpgrade76());
		UPGRADES.add(new DatabaseUpgrade77());
		UPGRADES.add(new DatabaseUpgrade78());
		UPGRADES.add(new DatabaseUpgrade79());
		UPGRADES.add(new DatabaseUpgrade80());
		UPGRADES.add(new DatabaseUpgrade81());
		UPGRADES.add(new DatabaseUpgrade82());
		UPGRADES.add(new DatabaseUpgrade83());
		UPGRADES.add(new DatabaseUpgrade84());
		UPGRADES.add(new DatabaseUpgrade85());
		UPGRADES.add(new DatabaseUpgrade86());
		UPGRADES.add(new DatabaseUpgrade87());
		UPGRADES.add(new DatabaseUpgrade88());

		// TABLE_DEFINITIONS contains table definitions to build tables during onCreate call
		TABLE_DEFINITIONS = new ArrayList<>();
		// Each entity manager supplies its own static definition, so a new table reaches freshly
		// created databases only if its manager is appended to this list.
		TABLE_DEFINITIONS.add(OrderEntityManager.getTableDefinition());
		TABLE_DEFINITIONS.add(OrderLineEntityManager.getTableDefinition());
		TABLE_DEFINITIONS.add(ProductEntityManager.getTableDefinition());
		TABLE_DEFINITIONS.add(ProductGroupEntityManager.getTableDefinition());
		TABLE_DEFINITIONS.add(ServicePointEntityManager.getTableDefinition());
		TABLE_DEFINITIONS.add(PaymentMethodEntityManager.getTableDefinition());
		TABLE_DEFINITIONS.add(PaymentEntityManager.getTableDefinition());
		TABLE_DEFINITIONS.add(DocumentNumberingEntityManager.getTableDefinition());
		TABLE_DEFINITIONS.add(PosSettingsEntityManager.getTableDefinition());
		TABLE_DEFINITIONS.add(VendorEntityManager.getTableDefinition());
		TABLE_DEFINITIONS.add(PartyEntityManager.getTableDefinition());
		TABLE_DEFINITIONS.add(SalesIntervalEntityManager.getTableDefinition());
		TABLE_DEFINITIONS.add(TenantConfigEntityManager.getTableDefinition());
		TABLE_DEFINITIONS.add(InvoicePrintEventEntityManager.getTableDefinition());
		TABLE_DEFINITIONS.add(NavezaRequestEntityManager.getTableDefinition());
		TABLE_DEFINITIONS.add(WorkstationEntityManager.getTableDefinition());
		TABLE_DEFINITIONS.add(SalesCounterEntityManager.getTableDefinition());
		TABLE_DEFINITIONS.add(FiscalisationAmendEventEntityManager.getTableDefinition());
		TABLE_DEFINITIONS.add(OrderReferenceEntityManager.getTableDefinition());
	}
	
	/**
	 * Schema version passed to the superclass constructor; with steps 29 through 88 registered,
	 * the upgrade list ends exactly at this value.
	 */
	public static final int DB_VERSION = 88;
	/**
	 * Used for the full build; getDbName picks LITE_DB_NAME when ApplicationHelper.isLite returns
	 * true, so the two builds keep separate database files.
	 */
	public static final String DB_NAME = "MgSimPOS1.db";
	public static final String LITE_DB_NAME = "MgSimPOS1Lite.db";

	/**
	 * Returns the cached helper, building it on first use. Later calls ignore their context until
	 * close resets the instance; for example, getInstance(a) followed by getInstance(b) returns
	 * the same object, built with a.
	 */
	public static SimposDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SimposDatabaseHelper(context);
		}
		return instance;
	}
	
	/**
	 * Private, so instances come only from getInstance; the file name is resolved once here, from
	 * the given context, before being passed to super.
	 */
	private SimposDatabaseHelper(Context context) {
		super(context, getDbName(context), DB_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase database) {
		// Throws instead of building a new empty schema when the full build already holds a bearer
		// token; the lite build never reaches this throw because isPairedSimpos returns false for
		// it.
		if (isPairedSimpos()) {
			throw new RuntimeException("Can not create database when paired to cloud.");
		}
		super.onCreate(database);
	}
	
	private static String getDbName(Context context) {
		return ApplicationHelper.isLite(context) ? LITE_DB_NAME : DB_NAME;
	}
	
	/**
	 * Nulling instance after super.close means a later getInstance opens a new helper rather than
	 * returning the closed one.
	 */
	@Override
	public synchronized void close() {
		super.close();
		instance = null;
	}
	
	@Override
	protected List<DbTableDefinition> getTableDefinitions() {
		return TABLE_DEFINITIONS;
	}
	
	/**
	 * Builds a new manager on each call, but every one wraps the same static UPGRADES list.
	 */
	@Override
	protected DatabaseUpgradeManager getUpgradeManager() {
		return new DatabaseUpgradeManagerImpl(UPGRADES);
	}
	
	/**
	 * Reads the context field inherited from DatabaseHelper. Returns false for the lite build
	 * without touching preferences. Otherwise it returns true only when SIMPOS_BEARER_TOKEN holds
	 * a non-empty string; a missing key falls back to the empty default and so gives false.
	 */
	public boolean isPairedSimpos() {
		boolean liteVersion = ApplicationHelper.isLite(context);
		if (liteVersion) {
			return false;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("SIMPOS_BEARER_TOKEN", "").length() > 0;
	}

}
