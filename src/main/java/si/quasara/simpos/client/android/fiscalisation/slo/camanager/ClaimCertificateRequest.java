package si.quasara.simpos.client.android.fiscalisation.slo.camanager;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import si.quasara.android.commons.JsonPostRequest;
import si.quasara.android.commons.TrustStoreProvider;

/**
 * Asks the certificate store for the vendor's FURS certificate. The reply is a CertPack in JSON.
 * validTo is the expiry of the certificate the device holds (or now when it holds none), so the
 * store knows which certificate the device already has.
 */
public class ClaimCertificateRequest extends JsonPostRequest {

    private static final String CLAIM_CERTIFICATE_URL = "https://camanager.example/rest/json/claimCertificate";

    private final long taxNumber;
    private final Date validTo;

    public ClaimCertificateRequest(long taxNumber, Date validTo, TrustStoreProvider trustStoreProvider) {
        super(CLAIM_CERTIFICATE_URL, trustStoreProvider);
        this.taxNumber = taxNumber;
        this.validTo = validTo;
    }

    @Override
    public String getContent() {
        JsonObject claim = new JsonObject();
        claim.addProperty("taxNumber", taxNumber);
        claim.addProperty("validTo", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(validTo));
        return claim.toString();
    }
}
