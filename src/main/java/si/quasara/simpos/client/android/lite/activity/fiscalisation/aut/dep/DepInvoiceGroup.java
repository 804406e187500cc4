/*
 * Holds one group of the export JSON, with each field written under the key given in its
 * SerializedName annotation.
 */
package si.quasara.simpos.client.android.lite.activity.fiscalisation.aut.dep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DepInvoiceGroup {
    @SerializedName("Belege-kompakt")
    private List<String> jwsSignatures;

    @SerializedName("Signaturzertifikat")
    private String signatureCertificate;

    @SerializedName("Zertifizierungsstellen")
    private List<String> certificateChain;

    /**
     * The signature list is stored as passed, not copied. The certificate starts as an empty
     * string and the chain as an empty list, so neither is null unless a setter makes it so.
     */
    public DepInvoiceGroup(List<String> jwsSignatures) {
        this.jwsSignatures = jwsSignatures;
        this.signatureCertificate = "";
        this.certificateChain = new ArrayList<>();
    }

    public String getSignatureCertificate() {
        return signatureCertificate;
    }

    public void setSignatureCertificate(String signatureCertificate) {
        this.signatureCertificate = signatureCertificate;
    }

    public List<String> getCertificateChain() {
        return certificateChain;
    }

    public void setCertificateChain(List<String> certificateChain) {
        this.certificateChain = certificateChain;
    }

    public List<String> getJwsSignatures() {
        return jwsSignatures;
    }

    public void setJwsSignatures(List<String> jwsSignatures) {
        this.jwsSignatures = jwsSignatures;
    }
}
