/*
 * Maps Vendor objects to and from single rows of the vendor table for the cached entity manager
 * base class, which calls entityToColumnValues when writing and cursorToEntity when reading. Each
 * vendor is stored flat: its two GeographicAddress objects are spread over two sets of columns,
 * enums are stored by their constant names, and certificate data is stored as a compact string. A
 * missing country falls back to Country.DEFAULT both when writing and when reading, so a stored
 * and reloaded vendor never has a null country. Vendors own no child rows, so the child hooks do
 * nothing and static getTableDefinition exposes the table layout without needing an instance.
 */
package si.quasara.simpos.client.android.db;

import android.content.ContentValues;
import android.content.Context;

import si.quasara.android.commons.data.Country;
import si.quasara.android.commons.db.CachedEntityManager;
import si.quasara.android.commons.db.CursorHelper;
import si.quasara.android.commons.db.DatabaseHelper;
import si.quasara.android.commons.db.DbColumn;
import si.quasara.android.commons.db.DbTableDefinition;
import si.quasara.android.commons.fiscalisation.CertData;
import si.quasara.simpos.client.android.Branding;
import si.quasara.simpos.client.android.data.GeographicAddress;
import si.quasara.simpos.client.android.data.MobileOrgUnitType;
import si.quasara.simpos.client.android.data.Vendor;

public class VendorEntityManager extends CachedEntityManager<Vendor> {

    private static final String TABLE_NAME = "vendor";

    /**
     * Booleans are put into ContentValues as Boolean and read back through
     * CursorHelper.getBoolean; every other column here holds text.
     */
    private static final DbColumn NAME_COLUMN = new DbColumn("name", "text");
    private static final DbColumn VAT_LIABLE_COLUMN = new DbColumn("vat_liable", "boolean");
    private static final DbColumn VAT_ID_COLUMN = new DbColumn("vat_id", "text");

    private static final DbColumn GEOGRAPHIC_ADDRESS_LINE1_COLUMN = new DbColumn("geographic_address_line1", "text");
    private static final DbColumn GEOGRAPHIC_ADDRESS_LINE2_COLUMN = new DbColumn("geographic_address_line2", "text");
    private static final DbColumn GEOGRAPHIC_ADDRESS_ZIP_CODE_COLUMN = new DbColumn("geographic_address_zip_code", "text");
    private static final DbColumn GEOGRAPHIC_ADDRESS_CITY_COLUMN = new DbColumn("geographic_address_city", "text");
    private static final DbColumn GEOGRAPHIC_ADDRESS_MUNICIPALITY_COLUMN = new DbColumn("geographic_address_municipality", "text");
    private static final DbColumn GEOGRAPHIC_ADDRESS_COUNTRY_COLUMN = new DbColumn("geographic_address_country", "text");

    /**
     * The bp_ prefix keeps the business premises address columns apart from the vendor's own
     * address columns above, which otherwise share the same suffixes.
     */
    private static final DbColumn BUSINESS_PREMISES_GEOGRAPHIC_ADDRESS_LINE1_COLUMN = new DbColumn("bp_geographic_address_line1", "text");
    private static final DbColumn BUSINESS_PREMISES_GEOGRAPHIC_ADDRESS_LINE2_COLUMN = new DbColumn("bp_geographic_address_line2", "text");
    private static final DbColumn BUSINESS_PREMISES_GEOGRAPHIC_ADDRESS_ZIP_CODE_COLUMN = new DbColumn("bp_geographic_address_zip_code", "text");
    private static final DbColumn BUSINESS_PREMISES_GEOGRAPHIC_ADDRESS_CITY_COLUMN = new DbColumn("bp_geographic_address_city", "text");
    private static final DbColumn BUSINESS_PREMISES_GEOGRAPHIC_ADDRESS_MUNICIPALITY_COLUMN = new DbColumn("bp_geographic_address_municipality", "text");
    private static final DbColumn BUSINESS_PREMISES_GEOGRAPHIC_ADDRESS_COUNTRY_COLUMN = new DbColumn("bp_geographic_address_country", "text");

    private static final DbColumn OPENING_TIME_COLUMN = new DbColumn("opening_time", "text");
    private static final DbColumn MOBILE_ORG_UNIT_TYPE_COLUMN = new DbColumn("mobile_organization_unit_Type", "text");
    private static final DbColumn CADASTRAL_MUNICIPALITY_NUMBER_COLUMN = new DbColumn("cadastral_municipality_number", "text");
    private static final DbColumn BUILDING_NUMBER_COLUMN = new DbColumn("building_number", "text");
    private static final DbColumn BUILDING_SEGMENT_COLUMN = new DbColumn("building_segment", "text");
    private static final DbColumn CERT_DATA_COLUMN = new DbColumn("cert_data", "text");
    private static final DbColumn IS_REGISTERED_TO_FURS_COLUMN = new DbColumn("is_registered_to_furs", "boolean");

    /**
     * Column order for the table definition and for getAllColumns, with the inherited COLUMN_ID
     * first. Adding a column means listing it here and handling it in both entityToColumnValues
     * and cursorToEntity.
     */
    private static final DbColumn[] ALL_COLUMNS = new DbColumn[]{COLUMN_ID, NAME_COLUMN, VAT_LIABLE_COLUMN, VAT_ID_COLUMN,
            GEOGRAPHIC_ADDRESS_LINE1_COLUMN, GEOGRAPHIC_ADDRESS_LINE2_COLUMN, GEOGRAPHIC_ADDRESS_ZIP_CODE_COLUMN,
            GEOGRAPHIC_ADDRESS_CITY_COLUMN, GEOGRAPHIC_ADDRESS_MUNICIPALITY_COLUMN, GEOGRAPHIC_ADDRESS_COUNTRY_COLUMN,
            BUSINESS_PREMISES_GEOGRAPHIC_ADDRESS_LINE1_COLUMN, BUSINESS_PREMISES_GEOGRAPHIC_ADDRESS_LINE2_COLUMN,
            BUSINESS_PREMISES_GEOGRAPHIC_ADDRESS_ZIP_CODE_COLUMN, BUSINESS_PREMISES_GEOGRAPHIC_ADDRESS_CITY_COLUMN,
            BUSINESS_PREMISES_GEOGRAPHIC_ADDRESS_MUNICIPALITY_COLUMN, BUSINESS_PREMISES_GEOGRAPHIC_ADDRESS_COUNTRY_COLUMN,
            OPENING_TIME_COLUMN, MOBILE_ORG_UNIT_TYPE_COLUMN , CADASTRAL_MUNICIPALITY_NUMBER_COLUMN, BUILDING_NUMBER_COLUMN,
            BUILDING_SEGMENT_COLUMN, CERT_DATA_COLUMN, IS_REGISTERED_TO_FURS_COLUMN};

    /**
     * Built once from ALL_COLUMNS and returned by the static getTableDefinition.
     */
    private static final DbTableDefinition TABLE_DEFINITION = new DbTableDefinition(TABLE_NAME, ALL_COLUMNS);

    /**
     * Uses the shared SimposDatabaseHelper instance for the given context.
     */
    public VendorEntityManager(Context context) {
        this(SimposDatabaseHelper.getInstance(context));
    }

    public VendorEntityManager(DatabaseHelper helper) {
        super(helper, Vendor.class);
    }

    /**
     * Vendor has no dependent rows, so saving, deleting one and deleting all need no work beyond
     * the vendor row itself.
     */
    @Override
    protected void saveChildEntities(Vendor vendor) {
        // no children.
    }

    @Override
    protected void deleteChildEntities(Vendor vendor) {
        // no children.
    }

    @Override
    protected void deleteAllChildEntities() {
        // no children.
    }

    /**
     * Builds the values for one vendor row; the id column is not put here. Both addresses and the
     * cert data must be non-null, because their getters are called on them directly.
     */
    @Override
    protected ContentValues entityToColumnValues(Vendor vendor) {
        ContentValues cv = new ContentValues();

        cv.put(NAME_COLUMN.getName(), vendor.getName());
        cv.put(VAT_ID_COLUMN.getName(), vendor.getTaxNumber());
        cv.put(VAT_LIABLE_COLUMN.getName(), vendor.isVatLiable());

        GeographicAddress geographicAddress = vendor.getGeographicAddress();
        cv.put(GEOGRAPHIC_ADDRESS_LINE1_COLUMN.getName(), geographicAddress.getAddressLine1());
        cv.put(GEOGRAPHIC_ADDRESS_LINE2_COLUMN.getName(), geographicAddress.getAddressLine2());
        cv.put(GEOGRAPHIC_ADDRESS_ZIP_CODE_COLUMN.getName(), geographicAddress.getZipCode());
        cv.put(GEOGRAPHIC_ADDRESS_CITY_COLUMN.getName(), geographicAddress.getCity());
        cv.put(GEOGRAPHIC_ADDRESS_MUNICIPALITY_COLUMN.getName(), geographicAddress.getMunicipality());

        // A null country is written as the name of Country.DEFAULT, so this path never stores a
        // null country; getCountryOrDefault maps null or empty back to DEFAULT on reading.
        Country country = geographicAddress.getCountry();
        if (country == null) {
            country = Country.DEFAULT;
        }
        cv.put(GEOGRAPHIC_ADDRESS_COUNTRY_COLUMN.getName(), country.name());

        GeographicAddress businessPremisesGeographicAddress = vendor.getBusinessPremisesGeographicAddress();
        cv.put(BUSINESS_PREMISES_GEOGRAPHIC_ADDRESS_LINE1_COLUMN.getName(), businessPremisesGeographicAddress.getAddressLine1());
        cv.put(BUSINESS_PREMISES_GEOGRAPHIC_ADDRESS_LINE2_COLUMN.getName(), businessPremisesGeographicAddress.getAddressLine2());
        cv.put(BUSINESS_PREMISES_GEOGRAPHIC_ADDRESS_ZIP_CODE_COLUMN.getName(), businessPremisesGeographicAddress.getZipCode());
        cv.put(BUSINESS_PREMISES_GEOGRAPHIC_ADDRESS_CITY_COLUMN.getName(), businessPremisesGeographicAddress.getCity());
        cv.put(BUSINESS_PREMISES_GEOGRAPHIC_ADDRESS_MUNICIPALITY_COLUMN.getName(), businessPremisesGeographicAddress.getMunicipality());

        Country businessPremisesCountry = businessPremisesGeographicAddress.getCountry();
        if (businessPremisesCountry == null) {
            businessPremisesCountry = Country.DEFAULT;
        }
        cv.put(BUSINESS_PREMISES_GEOGRAPHIC_ADDRESS_COUNTRY_COLUMN.getName(), businessPremisesCountry.name());

        cv.put(OPENING_TIME_COLUMN.getName(), vendor.getOpeningTime());

        // The explicit null put makes an update write NULL rather than leave the column out; the
        // String cast picks the put(String, String) overload, since a bare null would match
        // several overloads and not compile.
        MobileOrgUnitType mobileOrgUnitType = vendor.getMobileOrgUnitType();
        if (mobileOrgUnitType != null) {
            cv.put(MOBILE_ORG_UNIT_TYPE_COLUMN.getName(), mobileOrgUnitType.name());
        } else {
            cv.put(MOBILE_ORG_UNIT_TYPE_COLUMN.getName(), (String) null);
        }
        cv.put(CADASTRAL_MUNICIPALITY_NUMBER_COLUMN.getName(), vendor.getCadastralMunicipalityNumber());
        cv.put(BUILDING_NUMBER_COLUMN.getName(), vendor.getBuildingNumber());
        cv.put(BUILDING_SEGMENT_COLUMN.getName(), vendor.getBuildingSegment());
        // Stored in compact string form and rebuilt from that string by the CertData constructor
        // in cursorToEntity.
        cv.put(CERT_DATA_COLUMN.getName(), vendor.getCertData().toCompactString());
        cv.put(IS_REGISTERED_TO_FURS_COLUMN.getName(), vendor.isRegisteredToFurs());

        // Checked after the values are built, on every save: a vendor marked as registered to FURS
        // must carry non-empty cert data unless Branding.getBrand().isNovum() is true. For
        // example, registered true with empty cert data under any other brand throws a
        // RuntimeException, and no values are returned.
        if (vendor.isRegisteredToFurs() && vendor.getCertData().isEmpty() && !Branding.getBrand().isNovum()) {
            throw new RuntimeException("Can not save vendor without cert data if registered to furs.");
        }

        return cv;
    }

    /**
     * Reverse of entityToColumnValues for the current cursor row: id and name go through the
     * Vendor constructor, everything else through setters.
     */
    @Override
    protected Vendor cursorToEntity(CursorHelper crs) {
        Vendor vendor = new Vendor(crs.getLong(COLUMN_ID), crs.getString(NAME_COLUMN));

        vendor.setTaxNumber(crs.getString(VAT_ID_COLUMN));
        vendor.setIsVatLiable(crs.getBoolean(VAT_LIABLE_COLUMN));
        vendor.setOpeningTime(crs.getString(OPENING_TIME_COLUMN));

        // Null and empty strings both mean no type; any other value must match a MobileOrgUnitType
        // constant name exactly, or valueOf throws IllegalArgumentException.
        String mobileOrgUnitTypeName = crs.getString(MOBILE_ORG_UNIT_TYPE_COLUMN);
        if (mobileOrgUnitTypeName != null && mobileOrgUnitTypeName.length() > 0)
            vendor.setMobileOrgUnitType(MobileOrgUnitType.valueOf(mobileOrgUnitTypeName));

        vendor.setCadastralMunicipalityNumber(crs.getString(CADASTRAL_MUNICIPALITY_NUMBER_COLUMN));
        vendor.setBuildingNumber(crs.getString(BUILDING_NUMBER_COLUMN));
        vendor.setBuildingSegment(crs.getString(BUILDING_SEGMENT_COLUMN));

        GeographicAddress geographicAddress = new GeographicAddress();
        geographicAddress.setAddressLine1(crs.getString(GEOGRAPHIC_ADDRESS_LINE1_COLUMN));
        geographicAddress.setAddressLine2(crs.getString(GEOGRAPHIC_ADDRESS_LINE2_COLUMN));
        geographicAddress.setZipCode(crs.getString(GEOGRAPHIC_ADDRESS_ZIP_CODE_COLUMN));
        geographicAddress.setCity(crs.getString(GEOGRAPHIC_ADDRESS_CITY_COLUMN));
        geographicAddress.setMunicipality(crs.getString(GEOGRAPHIC_ADDRESS_MUNICIPALITY_COLUMN));
        geographicAddress.setCountry(getCountryOrDefault(crs.getString(GEOGRAPHIC_ADDRESS_COUNTRY_COLUMN)));
        vendor.setGeographicAddress(geographicAddress);

        GeographicAddress businessPremisesGeographicAddress = new GeographicAddress();
        businessPremisesGeographicAddress.setAddressLine1(crs.getString(BUSINESS_PREMISES_GEOGRAPHIC_ADDRESS_LINE1_COLUMN));
        businessPremisesGeographicAddress.setAddressLine2(crs.getString(BUSINESS_PREMISES_GEOGRAPHIC_ADDRESS_LINE2_COLUMN));
        businessPremisesGeographicAddress.setZipCode(crs.getString(BUSINESS_PREMISES_GEOGRAPHIC_ADDRESS_ZIP_CODE_COLUMN));
        businessPremisesGeographicAddress.setCity(crs.getString(BUSINESS_PREMISES_GEOGRAPHIC_ADDRESS_CITY_COLUMN));
        businessPremisesGeographicAddress.setMunicipality(crs.getString(BUSINESS_PREMISES_GEOGRAPHIC_ADDRESS_MUNICIPALITY_COLUMN));
        businessPremisesGeographicAddress.setCountry(getCountryOrDefault(crs.getString(BUSINESS_PREMISES_GEOGRAPHIC_ADDRESS_COUNTRY_COLUMN)));
        vendor.setBusinessPremisesGeographicAddress(businessPremisesGeographicAddress);

        // The stored compact string is handed to CertData as it is, even when the column is null.
        final String certDataCompact = crs.getString(CERT_DATA_COLUMN);
        vendor.setCertData(new CertData(certDataCompact));

        // A null column leaves the vendor's registration flag at whatever the Vendor object
        // already holds instead of setting it.
        Boolean isRegisteredToFurs = crs.getBoolean(IS_REGISTERED_TO_FURS_COLUMN);
        if(isRegisteredToFurs != null) {
            vendor.setRegisteredToFurs(isRegisteredToFurs);
        }

        return vendor;
    }

    /**
     * Reverse of the null fallback on writing: null or "" gives Country.DEFAULT, and any other
     * string must be an exact Country constant name. For example, the stored name of DEFAULT maps
     * back to DEFAULT, while an unknown name makes valueOf throw IllegalArgumentException.
     */
    private Country getCountryOrDefault(String str) {
        if (str == null || str.length() == 0) {
            return Country.DEFAULT;
        }
        return Country.valueOf(str);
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
     * @return the first vendor in DB.
     */
    public Vendor load() {
        // Takes element 0 of findAll(), so at least one vendor row must exist; on an empty table
        // get(0) throws IndexOutOfBoundsException instead of returning null as
        // WorkstationEntityManager.load does.
        return findAll().get(0);
    }
}
