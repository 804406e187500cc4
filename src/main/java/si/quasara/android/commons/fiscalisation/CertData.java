package si.quasara.android.commons.fiscalisation;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Holds the base64 encoded data of the fiscalisation certificate and the password string needed to access
 * the certificate's data. The class offers a compact String representation of the object for use inside a
 * property store.
 *
 */

public class CertData implements Serializable {
    public static CertData EMPTY = new CertData("", "");

    private String certBase64 = "";
    private String passwordBase64 = "";

    /**
     * Constructs a CertData object from compactData as a dot-separated "certBase64.passwordBase64" String
     */
    public CertData(String compactData) {
        // Null, empty, or the compact form of EMPTY (".") leaves both fields as empty strings.
        if (compactData != null && !compactData.isEmpty() && !compactData.equals(EMPTY.toCompactString())) {
            // String.split drops trailing empty parts, so "abc." gives one element and the
            // password stays empty. ".xyz" gives an empty cert and the password "xyz".
            String[] splitData = compactData.split("\\.");
            certBase64 = splitData[0];
            if (splitData.length > 1) {
                passwordBase64 = splitData[1];
            }
        }
    }

    public CertData(String certBase64, String passwordBase64) {
        this.certBase64 = certBase64;
        this.passwordBase64 = passwordBase64;
    }

    /**
     * Returns the cert password
     */
    public String getPassword() {
        // Bytes are turned into text with the platform default charset.
        return new String(decode(passwordBase64));
    }

    /**
     * Returns the cert data in an InputStream object
     */
    public InputStream getCert() {
        return new ByteArrayInputStream(decode(certBase64));
    }

    private byte[] decode(String base64) {
        // Android Base64.decode throws IllegalArgumentException on malformed input.
        return Base64.decode(base64, Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * Returns the base64 encoded data of the certificate
     */
    public String getCertBase64() {
        return certBase64;
    }

    public int getDecodedCertLength() {
        return decode(certBase64).length;
    }

    /**
     * Returns a dot-separated "certBase64.passwordBase64" String, suitable for storage in a property store
     */
    public String toCompactString() {
        // The dot is not in the base64 alphabet, so the constructor can split this back into the
        // same two parts.
        return certBase64 + "." + passwordBase64;
    }

    /**
     * @return true if no cert data is set
     */
    public boolean isEmpty() {
        // Only the certificate counts here; a password without a certificate still reports empty.
        return certBase64.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        CertData certData = (CertData) o;

        if (!certBase64.equals(certData.certBase64))
            return false;
        return passwordBase64.equals(certData.passwordBase64);

    }

    @Override
    public int hashCode() {
        int result = certBase64.hashCode();
        result = 31 * result + passwordBase64.hashCode();
        return result;
    }
}
