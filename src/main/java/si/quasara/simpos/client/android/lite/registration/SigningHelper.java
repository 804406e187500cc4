/*
 * Verifies DSA signatures over text tokens against the public key of an X.509 certificate read
 * from a stream. The constructor runs the two init steps in order, first obtaining the SHA1withDSA
 * Signature and then parsing the certificate, so a constructed helper always holds a key. Every
 * later verifySignature call reuses that one Signature object, and initVerify resets it on each
 * call.
 */
package si.quasara.simpos.client.android.lite.registration;

import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import si.quasara.simpos.client.android.fiscalisation.SigningException;

public class SigningHelper {
    private PublicKey publicKey;
    private Signature signature;
    private X509Certificate x509Certificate;
    private KeyStore keyStore;
    /**
     * Certificate stream, consumed once by initPublicKey during construction.
     */
    private InputStream cert;

    public SigningHelper(InputStream cert) throws SigningException, IOException {
        this.cert = cert;
        initSignature();
        initPublicKey();
    }

    private void initSignature() throws SigningException {
        try {
            signature = Signature.getInstance("SHA1withDSA");
        } catch (NoSuchAlgorithmException e) {
            throw new SigningException(e.getMessage(), e);
        }
    }

    /**
     * Any failure in the factory lookup or certificate parsing, including an empty or malformed
     * stream, is rethrown as SigningException with its cause kept.
     */
    private void initPublicKey() throws SigningException, IOException {
        // Create a certificate factory
        CertificateFactory x509CertificateFactory = null;
        try {
            x509CertificateFactory = CertificateFactory.getInstance("X.509");
            x509Certificate = (X509Certificate) x509CertificateFactory.generateCertificate(new BufferedInputStream(cert));
            publicKey = x509Certificate.getPublicKey();
        } catch (Exception e) {
            throw new SigningException(e.getMessage(), e);
        }
    }

    /**
     * Feeds the token bytes in the platform default charset, then checks them against the
     * Base64-decoded signature; the result is false for a mismatch, while key or signature-format
     * problems throw SigningException.
     */
    public boolean verifySignature(String token, String signature) {
        try {
            this.signature.initVerify(this.publicKey);
            this.signature.update(token.getBytes());
            return this.signature.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (InvalidKeyException e) {
            throw new SigningException(e.getMessage(), e);
        } catch (SignatureException e) {
            throw new SigningException(e.getMessage(), e);
        }
    }
}
