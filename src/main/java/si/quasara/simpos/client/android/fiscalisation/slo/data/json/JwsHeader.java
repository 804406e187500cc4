/*
 * Gson writes these fields under alg, subject_name, issuer_name and serial; the algorithm is fixed
 * to RS256, an RSA signature with SHA-256, and only the certificate's subject, issuer and serial
 * come from the caller.
 */
package si.quasara.simpos.client.android.fiscalisation.slo.data.json;

import com.google.gson.annotations.SerializedName;

import java.math.BigInteger;

/**
 * The JWS header names the signing certificate by subject, issuer and serial number.
 */
public class JwsHeader {

    @SerializedName(value = "alg")
    private String algorithm = "RS256";

    @SerializedName(value = "subject_name")
    private String subjectName;

    @SerializedName(value = "issuer_name")
    private String issuerName;

    @SerializedName(value = "serial")
    private BigInteger serial;

    public JwsHeader(String subjectName, String issuerName, BigInteger serial) {
        this.subjectName = subjectName;
        this.issuerName = issuerName;
        this.serial = serial;
    }
}
