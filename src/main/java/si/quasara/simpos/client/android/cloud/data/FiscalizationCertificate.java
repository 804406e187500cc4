package si.quasara.simpos.client.android.cloud.data;

import java.util.Date;

/**
 * The tenant's FURS certificate from the POS packet: the PKCS#12 file (Base64 in JSON), its
 * password and the certificate's expiry, the parts of a CertPack.
 */
public class FiscalizationCertificate {
    private byte[] contents;
    private String password;
    private Date validTo;

    public byte[] getContents() {
        return contents;
    }

    public String getPassword() {
        return password;
    }

    public Date getValidTo() {
        return validTo;
    }
}
