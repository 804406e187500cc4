/*
 * POST request to the initRegistration endpoint whose JSON body is assembled in getContent from
 * stored POS settings, the configured vendor, the caller's contact details and a country chosen by
 * brand. The constructor only stores the inputs and sets credentials, and the settings and vendor
 * lookups run each time getContent is called.
 */
package si.quasara.simpos.client.android.lite.registration;

import android.content.Context;

import si.quasara.android.commons.JsonPostRequest;
import si.quasara.android.commons.TrustStoreProviderImpl;
import si.quasara.android.commons.json.GsonFactory;
import si.quasara.simpos.client.android.ApplicationHelper;
import si.quasara.simpos.client.android.VendorProvider;
import si.quasara.simpos.client.android.data.Vendor;
import si.quasara.simpos.client.android.db.PosSettingsEntityManager;

public class InitRegistrationRequest extends JsonPostRequest {
    private String email;
    private String phoneNumber;
    /**
     * Kept so that settings and vendor can be read when the body is built, not only at
     * construction.
     */
    private Context context;
    private String comment;

    public InitRegistrationRequest(Context context, String email, String phoneNumber, String comment) {
        super(RegistrationServiceConstants.URL + "/initRegistration", new TrustStoreProviderImpl(context));
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.context = context;
        this.comment = comment;
        setCredentials(RegistrationServiceConstants.CREDENTIALS);
    }

    /**
     * Reads the receipt header and vendor at call time, so settings changed after construction
     * still end up in the body.
     */
    @Override
    public String getContent() {
        String header = new PosSettingsEntityManager(context).load().getPosReceiptHeader();
        Vendor vendor = VendorProvider.getVendor(context);
        CompanyInfo companyInfo = new CompanyInfo(vendor.getName(), vendor.getTaxNumber(), email, phoneNumber);
        InitData initdata = new InitData(companyInfo, header, comment, getOrigin());
        return GsonFactory.create().toJson(initdata);
    }

    /**
     * Maps the app brand to a country; any brand other than the two listed cases falls back to
     * SLOVENIA.
     */
    private OriginCountry getOrigin() {
        switch (ApplicationHelper.getBrand()) {
            case NOVUM:
                return OriginCountry.CZECH_REPUBLIC;
            case MICROPOS:
                return OriginCountry.AUSTRIA;
            default:
                return OriginCountry.SLOVENIA;
        }
    }
}
