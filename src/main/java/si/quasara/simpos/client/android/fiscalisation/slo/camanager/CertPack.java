package si.quasara.simpos.client.android.fiscalisation.slo.camanager;

import java.util.Date;

/**
 * A FURS certificate as the certificate store hands it out: the PKCS#12 file, its password and
 * the certificate's expiry. Read with GsonFactory.createCaManager, so certFile is Base64 in JSON.
 */
public class CertPack {

    private byte[] certFile;
    private String password;
    private Date validTo;

    public CertPack(byte[] certFile, String password, Date validTo) {
        this.certFile = certFile;
        this.password = password;
        this.validTo = validTo;
    }

    public byte[] getCertFile() {
        return certFile;
    }

    public String getPassword() {
        return password;
    }

    /**
     * A pack without a certificate file holds no certificate.
     */
    public boolean isEmpty() {
        return certFile == null || certFile.length == 0;
    }
}
