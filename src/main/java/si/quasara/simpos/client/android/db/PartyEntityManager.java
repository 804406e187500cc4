/*
 * Maps Party records, customers as well as POS users, to single flat rows of the parties table
 * through the CachedSoftDeletableEntityManager base class. entityToColumnValues flattens the
 * party's roles, locale, geographic address and POS user data into columns, encoding roles as
 * ';'-joined enum names, the flags BitSet as JSON and the other enums by name. cursorToEntity
 * reverses each encoding. The deleted flag is a column of the row, and findAllPosUsers and
 * findAllCustomers both filter on it together with is_pos_user.
 */
package si.quasara.simpos.client.android.db;

import android.content.ContentValues;
import android.content.Context;

import java.util.BitSet;
import java.util.List;

import si.quasara.android.commons.data.Country;
import si.quasara.android.commons.db.CachedSoftDeletableEntityManager;
import si.quasara.android.commons.db.CursorHelper;
import si.quasara.android.commons.db.DatabaseHelper;
import si.quasara.android.commons.db.DbColumn;
import si.quasara.android.commons.db.DbTableDefinition;
import si.quasara.android.commons.json.GsonFactory;
import si.quasara.android.commons.utils.StringUtils;
import si.quasara.android.commons.utils.TextRenderer;
import si.quasara.simpos.client.android.data.GeographicAddress;
import si.quasara.simpos.client.android.data.MyUserRole;
import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.data.PartyRole;
import si.quasara.simpos.client.android.data.PosUser;

public class PartyEntityManager extends CachedSoftDeletableEntityManager<Party>
{
    private static final String TABLE_NAME = "parties";

    private static final DbColumn NAME_COLUMN = new DbColumn("name", "text");
    /**
     * Holds the soft-delete flag; both finder queries keep only rows where it is 0.
     */
    private static final DbColumn DELETED_COLUMN = new DbColumn("deleted", "boolean", false);
    private static final DbColumn COMMENT_COLUMN = new DbColumn("comment", "text");
    /**
     * The party's roles are kept in the column named type, as one ';'-separated string of
     * PartyRole names.
     */
    private static final DbColumn ROLES_COLUMN = new DbColumn("type", "text");
    private static final DbColumn TAXABLE_PERSON_COLUMN = new DbColumn("taxable_person", "boolean");
    private static final DbColumn IS_CLOUD_USER_COLUMN = new DbColumn("is_cloud_user", "boolean");
    private static final DbColumn IS_POS_USER_COLUMN = new DbColumn("is_pos_user", "boolean");
    private static final DbColumn VAT_ID_COLUMN = new DbColumn("vat_id", "text");
    private static final DbColumn EMAIL_COLUMN = new DbColumn("email", "text");
    private static final DbColumn PHONE_NUMBER_COLUMN = new DbColumn("phone_number", "text");
    private static final DbColumn FAX_NUMBER_COLUMN = new DbColumn("fax_number", "text");
    private static final DbColumn GSM_NUMBER_COLUMN = new DbColumn("gsm_number", "text");
    private static final DbColumn PASSWORD_COLUMN = new DbColumn("password", "text");
    private static final DbColumn LOCALE_COLUMN = new DbColumn("locale", "text");
    private static final DbColumn POS_USER_USERNAME_COLUMN = new DbColumn("pos_user_username", "text");
    private static final DbColumn POS_USER_TOKEN_COLUMN = new DbColumn("pos_user_token", "text");
    /**
     * Holds the POS user's flags BitSet as Gson JSON text.
     */
    private static final DbColumn POS_USER_FLAGS_COLUMN = new DbColumn("pos_user_flags", "text");
    private static final DbColumn POS_USER_ROLE_COLUMN = new DbColumn("pos_user_role", "text", false);
    private static final DbColumn GEOGRAPHIC_ADDRESS_LINE1_COLUMN = new DbColumn("geographic_address_line1", "text");
    private static final DbColumn GEOGRAPHIC_ADDRESS_LINE2_COLUMN = new DbColumn("geographic_address_line2", "text");
    private static final DbColumn GEOGRAPHIC_ADDRESS_ZIP_CODE_COLUMN = new DbColumn("geographic_address_zip_code", "text");
    private static final DbColumn GEOGRAPHIC_ADDRESS_CITY_COLUMN = new DbColumn("geographic_address_city", "text");
    private static final DbColumn GEOGRAPHIC_ADDRESS_MUNICIPALITY_COLUMN = new DbColumn("geographic_address_municipality", "text");
    private static final DbColumn GEOGRAPHIC_ADDRESS_COUNTRY_COLUMN = new DbColumn("geographic_address_country", "text");

    /**
     * The listed order does not follow declaration order; getAllColumns and the table definition
     * both use this array, so any new column must be added here as well.
     */
    private static final DbColumn[] ALL_COLUMNS = {
            COLUMN_ID,
            NAME_COLUMN,
            DELETED_COLUMN,
            COMMENT_COLUMN, ROLES_COLUMN, TAXABLE_PERSON_COLUMN, IS_CLOUD_USER_COLUMN,
            IS_POS_USER_COLUMN, VAT_ID_COLUMN, EMAIL_COLUMN,
            PHONE_NUMBER_COLUMN, FAX_NUMBER_COLUMN, GSM_NUMBER_COLUMN, PASSWORD_COLUMN, LOCALE_COLUMN,
            POS_USER_TOKEN_COLUMN, POS_USER_USERNAME_COLUMN, GEOGRAPHIC_ADDRESS_LINE1_COLUMN,
            GEOGRAPHIC_ADDRESS_LINE2_COLUMN, GEOGRAPHIC_ADDRESS_ZIP_CODE_COLUMN, GEOGRAPHIC_ADDRESS_CITY_COLUMN,
            GEOGRAPHIC_ADDRESS_MUNICIPALITY_COLUMN, POS_USER_FLAGS_COLUMN,
            GEOGRAPHIC_ADDRESS_COUNTRY_COLUMN, POS_USER_ROLE_COLUMN
    };

    private static final DbTableDefinition TABLE_DEFINITION = new DbTableDefinition(TABLE_NAME, ALL_COLUMNS);

    public PartyEntityManager(Context context)
    {
        this(SimposDatabaseHelper.getInstance(context));
    }

    public PartyEntityManager(DatabaseHelper databaseHelper)
    {
        super(databaseHelper, Party.class);
    }

    @Override
    protected String getTableName()
    {
        return TABLE_NAME;
    }

    @Override
    protected ContentValues entityToColumnValues(Party entity)
    {
        ContentValues values = new ContentValues();
        values.put(NAME_COLUMN.getName(), entity.getName());
        values.put(DELETED_COLUMN.getName(), entity.isDeleted());
        values.put(COMMENT_COLUMN.getName(), entity.getComment());
        // Each role is rendered by its enum name() and the roles are joined with ';', the
        // separator cursorToEntity splits on.
        values.put(ROLES_COLUMN.getName(), StringUtils.build(entity.getRoles(), ";", ";", new TextRenderer()
        {
            @Override
            public String render(Object value)
            {
                return ((Enum) value).name();
            }
        }));

        values.put(TAXABLE_PERSON_COLUMN.getName(), entity.isTaxablePerson());
        values.put(IS_CLOUD_USER_COLUMN.getName(), entity.isCloudUser());
        values.put(IS_POS_USER_COLUMN.getName(), entity.isPosUser());
        values.put(VAT_ID_COLUMN.getName(), entity.getVatId());
        values.put(EMAIL_COLUMN.getName(), entity.getEmail());
        values.put(PHONE_NUMBER_COLUMN.getName(), entity.getPhoneNumber());
        values.put(FAX_NUMBER_COLUMN.getName(), entity.getFaxNumber());
        values.put(GSM_NUMBER_COLUMN.getName(), entity.getGsmNumber());
        values.put(PASSWORD_COLUMN.getName(), entity.getPassword());
        // Goes through CustomLocaleSerializer; cursorToEntity reads it back with the matching
        // deserialize.
        values.put(LOCALE_COLUMN.getName(), CustomLocaleSerializer.serialize(entity.getLocale()));

        // Every address getter and every getPosUserData call below dereferences its result, so a
        // party passed in must carry both objects.
        GeographicAddress geographicAddress = entity.getGeographicAddress();
        values.put(GEOGRAPHIC_ADDRESS_LINE1_COLUMN.getName(), geographicAddress.getAddressLine1());
        values.put(GEOGRAPHIC_ADDRESS_LINE2_COLUMN.getName(), geographicAddress.getAddressLine2());
        values.put(GEOGRAPHIC_ADDRESS_ZIP_CODE_COLUMN.getName(), geographicAddress.getZipCode());
        values.put(GEOGRAPHIC_ADDRESS_CITY_COLUMN.getName(), geographicAddress.getCity());
        values.put(GEOGRAPHIC_ADDRESS_MUNICIPALITY_COLUMN.getName(), geographicAddress.getMunicipality());
        Country country = geographicAddress.getCountry();
        // A missing country is written as Country.DEFAULT.getName(); on read, getCountryOrDefault
        // likewise falls back to DEFAULT for null or empty text.
        values.put(GEOGRAPHIC_ADDRESS_COUNTRY_COLUMN.getName(), country == null ? Country.DEFAULT.getName() : country.name());

        values.put(POS_USER_USERNAME_COLUMN.getName(), entity.getPosUserData().getUsername());
        values.put(POS_USER_TOKEN_COLUMN.getName(), entity.getPosUserData().getTokenCode());
        // Serialized with a freshly created Gson and rebuilt with fromJson into a BitSet on read.
        values.put(POS_USER_FLAGS_COLUMN.getName(), GsonFactory.create().toJson(entity.getPosUserData().getFlags()));
        // Stored by name() so MyUserRole.valueOf restores it; an unknown stored name makes valueOf
        // throw IllegalArgumentException.
        values.put(POS_USER_ROLE_COLUMN.getName(), entity.getPosUserData().getUserRole().name());
        return values;
    }

    @Override
    protected Party cursorToEntity(CursorHelper cursor)
    {
        // Only id and name go through the constructor and every other field is set afterwards, so
        // a new column needs both a put in entityToColumnValues and a setter call here.
        Party entity = new Party(cursor.getLong(COLUMN_ID), cursor.getString(NAME_COLUMN));
        entity.setPassword(cursor.getString(PASSWORD_COLUMN));
        entity.setComment(cursor.getString(COMMENT_COLUMN));
        entity.setVatId(cursor.getString(VAT_ID_COLUMN));
        entity.setEmail(cursor.getString(EMAIL_COLUMN));
        entity.setPhoneNumber(cursor.getString(PHONE_NUMBER_COLUMN));
        entity.setFaxNumber(cursor.getString(FAX_NUMBER_COLUMN));
        entity.setGsmNumber(cursor.getString(GSM_NUMBER_COLUMN));
        entity.setTaxablePerson(cursor.getBoolean(TAXABLE_PERSON_COLUMN));
        entity.setCloudUser(cursor.getBoolean(IS_CLOUD_USER_COLUMN));
        entity.setPosUser(cursor.getBoolean(IS_POS_USER_COLUMN));
        entity.setDeleted(cursor.getBoolean(DELETED_COLUMN));
        entity.setLocale(CustomLocaleSerializer.deserialize(cursor.getString(LOCALE_COLUMN)));

        // POS user data is rebuilt for every row, customers included, from the four pos_user
        // columns.
        entity.setPosUserData(new PosUser(
                cursor.getString(POS_USER_USERNAME_COLUMN),
                cursor.getString(POS_USER_TOKEN_COLUMN),
                GsonFactory.create().fromJson(cursor.getString(POS_USER_FLAGS_COLUMN), BitSet.class),
                MyUserRole.valueOf(cursor.getString(POS_USER_ROLE_COLUMN))
        ));

        // Empty text means no roles, and length() requires the column to hold a string rather than
        // NULL. Java's split drops trailing empty strings, so two names followed by ';' still
        // yield exactly two roles.
        String roles = cursor.getString(ROLES_COLUMN);
        if (roles.length() != 0)
        {
            for (String role : roles.split(";"))
                entity.addRole(PartyRole.valueOf(role));
        }

        GeographicAddress geographicAddress = new GeographicAddress();
        geographicAddress.setAddressLine1(cursor.getString(GEOGRAPHIC_ADDRESS_LINE1_COLUMN));
        geographicAddress.setAddressLine2(cursor.getString(GEOGRAPHIC_ADDRESS_LINE2_COLUMN));
        geographicAddress.setZipCode(cursor.getString(GEOGRAPHIC_ADDRESS_ZIP_CODE_COLUMN));
        geographicAddress.setCity(cursor.getString(GEOGRAPHIC_ADDRESS_CITY_COLUMN));
        geographicAddress.setMunicipality(cursor.getString(GEOGRAPHIC_ADDRESS_MUNICIPALITY_COLUMN));
        geographicAddress.setCountry(getCountryOrDefault(cursor.getString(GEOGRAPHIC_ADDRESS_COUNTRY_COLUMN)));
        entity.setGeographicAddress(geographicAddress);
        return entity;
    }

    /**
     * Returns DEFAULT for null or empty text, otherwise the constant whose name matches;
     * Country.valueOf throws IllegalArgumentException for any other text.
     */
    private Country getCountryOrDefault(String countryName)
    {
        if(countryName == null || countryName.length() == 0)
            return Country.DEFAULT;
        return Country.valueOf(countryName);
    }

    /**
     * All party data lives in its own row, so there are no child rows to save or delete in this or
     * the two hooks below.
     */
    @Override
    protected void saveChildEntities(Party entity)
    {
    }

    @Override
    protected void deleteChildEntities(Party entity)
    {
    }

    @Override
    protected void deleteAllChildEntities()
    {
    }

    /**
     * POS users are rows with is_pos_user = 1 that are not soft-deleted; booleans are compared as
     * 1 and 0, which is how Android's SQLite binding stores Boolean values put into ContentValues.
     * The condition has no placeholders, hence the empty argument array.
     */
    public List<Party> findAllPosUsers()
    {
        return findAll(IS_POS_USER_COLUMN.getName() + " = 1 AND " + DELETED_COLUMN.getName() + " = 0", new Object[0]);
    }

    @Override
    public DbColumn[] getAllColumns()
    {
        return ALL_COLUMNS;
    }

    public static DbTableDefinition getTableDefinition()
    {
        return TABLE_DEFINITION;
    }

    /**
     * Customers here are simply non-deleted rows with is_pos_user = 0, with roles not consulted. A
     * row whose is_pos_user is NULL matches neither this query nor findAllPosUsers, since SQL
     * comparisons with NULL are never true.
     */
    public List<Party> findAllCustomers()
    {
        return findAll(IS_POS_USER_COLUMN.getName() + " = 0 AND " + DELETED_COLUMN.getName() + " = 0", new Object[0]);
    }
}
