/*
 * Turns one JSON POS packet from the cloud into local data in two calls. parse reads the whole
 * packet into the fields. persist then replaces the stored vendor, workstation, catalogue, payment
 * methods, settings, parties, config and certificate inside one database transaction. The fields
 * carry data between the two calls, so parse must succeed before persist, or persist hits the null
 * tenant. Each refresh deletes every row of its table before saving, so a packet is a full
 * snapshot rather than a delta.
 */
package si.quasara.simpos.client.android.cloud.integration.json;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import si.quasara.android.commons.db.DatabaseHelper;
import si.quasara.android.commons.json.GsonFactory;
import si.quasara.simpos.client.android.cloud.PosPacketVersion;
import si.quasara.simpos.client.android.cloud.data.FiscalizationCertificate;
import si.quasara.simpos.client.android.cloud.data.Tenant;
import si.quasara.simpos.client.android.cloud.data.WorkstationDTO;
import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.data.PosSettings;
import si.quasara.simpos.client.android.data.ServicePoint;
import si.quasara.simpos.client.android.data.TenantConfig;
import si.quasara.simpos.client.android.data.Vendor;
import si.quasara.simpos.client.android.data.Workstation;
import si.quasara.simpos.client.android.data.numbering.FiscalisationIdsProvider;
import si.quasara.simpos.client.android.data.payment.PaymentMethod;
import si.quasara.simpos.client.android.data.payment.PaymentMethodType;
import si.quasara.simpos.client.android.data.product.Product;
import si.quasara.simpos.client.android.data.product.ProductGroup;
import si.quasara.simpos.client.android.db.PartyEntityManager;
import si.quasara.simpos.client.android.db.PaymentMethodEntityManager;
import si.quasara.simpos.client.android.db.PosSettingsEntityManager;
import si.quasara.simpos.client.android.db.ProductEntityManager;
import si.quasara.simpos.client.android.db.ProductGroupEntityManager;
import si.quasara.simpos.client.android.db.ServicePointEntityManager;
import si.quasara.simpos.client.android.db.SimposDatabaseHelper;
import si.quasara.simpos.client.android.db.TenantConfigEntityManager;
import si.quasara.simpos.client.android.db.VendorEntityManager;
import si.quasara.simpos.client.android.db.WorkstationEntityManager;
import si.quasara.simpos.client.android.fiscalisation.CertificateManager;
import si.quasara.simpos.client.android.fiscalisation.slo.SigningHelper;
import si.quasara.simpos.client.android.fiscalisation.slo.camanager.CertPack;

public class PosPacketHandler {

    /**
     * Raw JSON text, read by parse.
     */
    private String packet;

    private List<Product> products = new ArrayList<>();
    private List<ProductGroup> productGroups = new ArrayList<>();
    private List<ServicePoint> servicePoints = new ArrayList<>();
    private List<Party> parties = new ArrayList<>();
    /**
     * Keyed by type, so at most one method per type survives.
     */
    private Map<PaymentMethodType, PaymentMethod> paymentMethods = new HashMap<>();

    /**
     * Replaced wholesale by parsePosSettings.
     */
    private PosSettings posSettings = new PosSettings();
    /**
     * Stays null when the packet has no tenantConfig.
     */
    private TenantConfig tenantConfig;

    /**
     * Null when the packet carries no certificate; persist then clears the stored certificate.
     */
    private FiscalizationCertificate fiscalizationCertificate;

    private boolean groupsAreParsed = false;
    /**
     * Set only after every parse step has succeeded.
     */
    private boolean parsed = false;
    private Tenant tenant;
    private WorkstationDTO workstation;

    /**
     * Saved to PosPacketVersion at the end of persist.
     */
    private Long storeVersion;

    public PosPacketHandler(final String packet) {
        this.packet = packet;
    }

    /**
     * Product groups are parsed before products because ProductMapper resolves against the already
     * filled group list. Any exception from any step, whether JSON, mapping, cast or Gson, is
     * wrapped in PosPacketParsingException and leaves parsed false. The lists are never cleared,
     * so a second call on the same handler appends every entry again.
     */
    public void parse() throws PosPacketParsingException {
        try {
            final JSONObject object = new JSONObject(packet);

            // store version
            parseStoreVersion(object);

            // tenant
            parseTenant(object);

            // workstation
            parseWorkstation(object);

            // product groups
            parseProductGroups(object);

            // products
            parseProducts(object);

            // service points
            parseServicePoints(object);

            // payment methods
            parsePaymentMethods(object);

            // POS settings
            parsePosSettings(object);

            // parties
            parseParties(object);
            
            // tenant config
            parseTenantConfig(object);

            // The certificate, like tenantConfig, is optional, and its absence is not an error.
            parseFiscalizationCertificate(object);
        }
        catch (final Exception e) {
            throw new PosPacketParsingException(e);
        }

        this.parsed = true;
    }

    public void persist(final Context context) {
        // The editor gathers the fiscalisation org unit and workstation ids from the tenant and
        // workstation steps.
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        final SimposDatabaseHelper databaseHelper = SimposDatabaseHelper.getInstance(context);
        // setTransactionSuccessful is reached only if every refresh returns, and endTransaction
        // runs either way.
        databaseHelper.beginTransaction();
        try {
            // Tenant comes first because it rewrites the single vendor row that
            // refreshFiscalisationCertificate later loads.
            refreshTenant(databaseHelper, editor);
            refreshWorkstation(editor, databaseHelper);
            refreshProductGroups(databaseHelper);
            refreshProducts(databaseHelper);
            refreshServicePoints(databaseHelper);
            refreshPaymentMethods(databaseHelper);
            refreshPosSettings(databaseHelper);
            refreshParties(databaseHelper);
            refreshTenantConfig(databaseHelper);
            // Runs after refreshTenant, so a new certificate replaces the one refreshTenant
            // carried over from the old vendor.
            refreshFiscalisationCertificate(context, databaseHelper);
            databaseHelper.setTransactionSuccessful();
        }
        finally {
            databaseHelper.endTransaction();
        }
        // Reached only once the transaction has committed, so a rolled back packet is fetched
        // again.
        final PosPacketVersion posPacketVersion = new PosPacketVersion(context);
        posPacketVersion.setVersion(this.storeVersion);
    }

    /**
     * No certificate in the packet, or an empty CertPack, clears the stored data. A certificate
     * differing from the current one is saved on the vendor, the vendor is marked registered, and
     * CertificateManager and SigningHelper are invalidated. A certificate equal to the current one
     * changes nothing.
     */
    private void refreshFiscalisationCertificate(final Context context, final SimposDatabaseHelper databaseHelper) {
        if (this.fiscalizationCertificate != null) {
            final CertPack newCertificate = new CertPack(this.fiscalizationCertificate.getContents(), this.fiscalizationCertificate.getPassword(),
                    this.fiscalizationCertificate.getValidTo());

            if (newCertificate.isEmpty()) {
                CertificateManager.getInstance(context).clearCertificateData();
            } else if (!CertificateManager.getInstance(context).isEqualAsCurrent(newCertificate)) {
                final VendorEntityManager vendorEntityManager = new VendorEntityManager(databaseHelper);
                // load finds the vendor row that refreshTenant saved earlier in the same
                // transaction.
                final Vendor vendor = vendorEntityManager.load();
                vendor.setCertData(CertificateManager.convertCertPack(newCertificate));
                vendor.setRegisteredToFurs(true);
                vendorEntityManager.save(vendor);
                CertificateManager.invalidate();
                SigningHelper.invalidate();
            }
        } else {
            CertificateManager.getInstance(context).clearCertificateData();
        }
    }

    private void refreshWorkstation(final SharedPreferences.Editor editor, final SimposDatabaseHelper databaseHelper) {
        // The workstation code is also stored as the fiscalisation workstation id through the
        // shared editor.
        FiscalisationIdsProvider.updateWorkstationId(this.workstation.getCode(), editor);
        final WorkstationEntityManager workstationManager = new WorkstationEntityManager(databaseHelper);
        // Delete then save leaves exactly one workstation row.
        workstationManager.deleteAll();
        workstationManager.save(convertWorkstation(this.workstation));
    }

    private void refreshTenant(final DatabaseHelper databaseHelper, final SharedPreferences.Editor editor) {
        final VendorEntityManager vendorManager = new VendorEntityManager(databaseHelper);
        // The vendor always gets id 1 and replaces every existing vendor row.
        final Vendor vendor = new Vendor(1L, this.tenant.getName());

        vendor.setTaxNumber(this.tenant.getTaxNumber());
        vendor.setIsVatLiable(this.tenant.isVatRegistered());
        
        // FURS registration and certificate data do not come from the packet's tenant, so they are
        // copied from the stored vendor. On a first packet, with no vendor yet, they keep the
        // defaults of a new Vendor.
        if (!vendorManager.findAll().isEmpty()) {
            final Vendor currentVendor = vendorManager.load();
            vendor.setRegisteredToFurs(currentVendor.isRegisteredToFurs());
            vendor.setCertData(currentVendor.getCertData());
        }

        vendorManager.deleteAll();
        vendorManager.save(vendor);

        // The org unit code goes through the same editor as the workstation code.
        FiscalisationIdsProvider.updateOrgUnitId(this.tenant.getOrgUnitCode(), editor);
    }

    private void refreshProductGroups(final DatabaseHelper databaseHelper) {
        final ProductGroupEntityManager productGroupManager = new ProductGroupEntityManager(databaseHelper);
        // Full replace: groups absent from the packet disappear from the table.
        productGroupManager.deleteAll();
        productGroupManager.saveAll(productGroups);
    }

    private void refreshProducts(final DatabaseHelper databaseHelper) {
        final ProductEntityManager productManager = new ProductEntityManager(databaseHelper);

        // Products that the mapper returned as null were dropped during parsing and are not saved.
        productManager.deleteAll();
        productManager.saveAll(products);
    }

    private void refreshServicePoints(final DatabaseHelper databaseHelper) {
        final ServicePointEntityManager servicePointManager = new ServicePointEntityManager(databaseHelper);
        // An empty servicePoints array leaves the table empty.
        servicePointManager.deleteAll();
        servicePointManager.saveAll(servicePoints);
    }

    private void refreshPaymentMethods(final DatabaseHelper databaseHelper) {
        final PaymentMethodEntityManager paymentMethodManager = new PaymentMethodEntityManager(databaseHelper);
        paymentMethodManager.deleteAll();
        // The map values are copied into a list, so each type is saved once.
        paymentMethodManager.saveAll(new ArrayList<>(paymentMethods.values()));
    }

    private void refreshParties(final DatabaseHelper databaseHelper) {
        final PartyEntityManager partyManager = new PartyEntityManager(databaseHelper);
        // Full replace, as for the other tables.
        partyManager.deleteAll();
        partyManager.saveAll(parties);
    }

    private void refreshPosSettings(final DatabaseHelper databaseHelper) {
        final PosSettingsEntityManager settingsManager = new PosSettingsEntityManager(databaseHelper);
        // Exactly one settings row remains after this.
        settingsManager.deleteAll();
        settingsManager.save(posSettings);
    }

    private void refreshTenantConfig(final DatabaseHelper databaseHelper) {
        final TenantConfigEntityManager tenantConfigManager = new TenantConfigEntityManager(databaseHelper);
        // Runs even when no config arrived, so a packet without tenantConfig removes the stored
        // one.
        tenantConfigManager.deleteAll();
        if (tenantConfig != null) {
            tenantConfigManager.save(tenantConfig);
        }
    }

    private void parseStoreVersion(final JSONObject object) throws JSONException {
        // storeVersion is required; getLong throws JSONException if it is missing or not a number.
        this.storeVersion = object.getLong("storeVersion");
    }

    private void parseTenant(final JSONObject object) throws JSONException {
        final JSONObject tenantJSON = object.getJSONObject("tenant");
        // The tenant object is re-serialised to text and read with the Simpos V1 Gson setup rather
        // than a JSONEntityMapper.
        this.tenant = GsonFactory.createSimposV1().fromJson(tenantJSON.toString(), Tenant.class);
    }

    private void parseWorkstation(final JSONObject object) throws JSONException {
        final JSONObject workstationJSON = object.getJSONObject("workstation");
        // Same Gson round trip as the tenant; the DTO becomes a Workstation only in persist.
        this.workstation = GsonFactory.createSimposV1().fromJson(workstationJSON.toString(), WorkstationDTO.class);
    }

    private void parseProductGroups(final JSONObject object) throws JSONException {
        final JSONArray groupList = object.getJSONArray("productGroups");

        final ProductGroupMapper productGroupMapper = new ProductGroupMapper();

        for (int i = 0; i < groupList.length(); ++i) {
            // Each element is cast to JSONObject, so a non-object entry throws ClassCastException,
            // which parse also wraps.
            this.productGroups.add(productGroupMapper.getEntity((JSONObject) groupList.get(i)));
        }
        this.groupsAreParsed = true;
    }

    private void parseServicePoints(final JSONObject object) throws JSONException {
        final JSONArray legalEntityList = object.getJSONArray("servicePoints");

        final ServicePointMapper legalEntityMapper = new ServicePointMapper();

        for (int i = 0; i < legalEntityList.length(); ++i) {
            // Each entry is mapped in array order and kept as returned.
            this.servicePoints.add(legalEntityMapper.getEntity((JSONObject) legalEntityList.get(i)));
        }
    }

    private void parseParties(final JSONObject object) throws JSONException {
        final JSONArray partyList = object.getJSONArray("parties");

        final PartyMapper partyMapper = new PartyMapper();

        for (int i = 0; i < partyList.length(); ++i) {
            this.parties.add(partyMapper.getEntity((JSONObject) partyList.get(i)));
        }
    }

    /**
     * Legacy methods load first and regular ones second, so for a type present in both lists the
     * regular method overwrites the legacy one. For example, a legacy and a regular entry of the
     * same type leave one map entry, the regular one with legacy false.
     */
    private void parsePaymentMethods(final JSONObject object) throws JSONException {
        final PaymentMethodMapper paymentMethodMapper = new PaymentMethodMapper();

        final JSONArray legacyPaymentMethodList = object.getJSONArray("legacyPaymentMethods");
        for (int i = 0; i < legacyPaymentMethodList.length(); ++i) {
            final PaymentMethod method = paymentMethodMapper.getEntity((JSONObject) legacyPaymentMethodList.get(i));
            if (method != null) {
                this.paymentMethods.put(method.getType(), method);
            }
        }

        final JSONArray paymentMethodList = object.getJSONArray("paymentMethods");
        for (int i = 0; i < paymentMethodList.length(); ++i) {
            final PaymentMethod method = paymentMethodMapper.getEntity((JSONObject) paymentMethodList.get(i));
            if (method != null) {
                final PaymentMethodType type = method.getType();
                // Only entries from paymentMethods are flagged non-legacy; legacyPaymentMethods
                // entries keep the flag the mapper set.
                method.setLegacy(false);
                this.paymentMethods.put(type, method);
            }
        }
    }

    private void parseProducts(final JSONObject object) throws JSONException {
        final JSONArray productList = object.getJSONArray("products");

        // The mapper receives the group list filled by parseProductGroups, which is why that step
        // runs first.
        final ProductMapper productMapper = new ProductMapper(this.productGroups);

        for (int i = 0; i < productList.length(); ++i) {
            final Product product = productMapper.getEntity((JSONObject) productList.get(i));
            // A null product is skipped rather than failing the packet.
            if (product != null) {
                products.add(product);
            }
        }
    }

    private void parsePosSettings(final JSONObject object) throws JSONException {
        // settings is required; getJSONObject throws if it is missing.
        final JSONObject settingsJSON = object.getJSONObject("settings");
        this.posSettings = new PosSettingsMapper().getEntity(settingsJSON);
    }

    private void parseTenantConfig(final JSONObject object) throws JSONException {
        // A missing key or JSON null leaves tenantConfig null.
        if (object.has("tenantConfig") &&
                !object.isNull("tenantConfig")) {
            final JSONObject configJSON = object.getJSONObject("tenantConfig");
            this.tenantConfig = new TenantConfigMapper().getEntity(configJSON);
        }
    }

    private void parseFiscalizationCertificate(final JSONObject object) throws JSONException {
        // Optional in the same way as tenantConfig, and read through Gson like the tenant.
        if (object.has("fiscalizationCertificate")
            && !object.isNull("fiscalizationCertificate")) {
            final JSONObject certJSON = object.getJSONObject("fiscalizationCertificate");
            this.fiscalizationCertificate = GsonFactory.createSimposV1().fromJson(certJSON.toString(),
                FiscalizationCertificate.class);
        }
    }

    private Workstation convertWorkstation(final WorkstationDTO workstationDTO) {
        // The DTO values are passed by position, so their order must match the Workstation
        // constructor.
        return new Workstation(workstationDTO.getName(), workstationDTO.getCode(), workstationDTO.getOrgUnitCode(),
            workstationDTO.getUuid(), workstationDTO.isDisabled(),
            workstationDTO.getNextPosSalesReceiptNumber(), workstationDTO.getFirstIssuedDocumentTimestamp());
    }
}
