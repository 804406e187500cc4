/*
 * Loads a PKCS#12 certificate store, keeps the one key pair and X.509 certificate it selects, and
 * signs bytes with SHA256withRSA. A shared instance is built lazily from CertificateManager's data
 * and reused until invalidate clears it, while verify builds a temporary instance to check a file
 * before it is used. Construction must run initKeyStore before initKeyPair, which loads into that
 * store. The issuer, owner and staging checks all match substrings of distinguished names.
 */
package si.quasara.simpos.client.android.fiscalisation.slo;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;

import javax.crypto.BadPaddingException;
import javax.net.ssl.KeyManagerFactory;

import si.quasara.simpos.client.android.Branding;
import si.quasara.simpos.client.android.fiscalisation.BadPasswordException;
import si.quasara.simpos.client.android.fiscalisation.CertificateManager;
import si.quasara.simpos.client.android.fiscalisation.CertificateValidationException;
import si.quasara.simpos.client.android.fiscalisation.NoCertificateException;
import si.quasara.simpos.client.android.fiscalisation.SigningException;

public class SigningHelper {

    /**
     * All four issuer strings are tested as substrings of the certificate's issuer name, in
     * validateIssuer and in isStaging.
     */
    public static final String ISSUER = "CN=TaxCA";
    public static final String TEST_ISSUER = "CN=Tax CA Test";

    public static final String CZECH_TEST_ISSUER = "CN=GFR EET test";
    public static final String CZECH_ISSUER = "CN=EET CA 1";

    private KeyPair keyPair;
    private KeyStore keyStore;
    private String password;
    private String keyAlias;
    /**
     * One Signature object serves every sign call; initSign resets it before each use.
     */
    private Signature signature;
    private X509Certificate x509Certificate;
    private KeyManagerFactory keyManagerFactory;

    private static SigningHelper instance;

    private SigningHelper(CertificateManager certificateManager) throws SigningException, IOException {
        // An empty alias makes getKeyAlias pick the only alias in the store that holds a key.
        this(certificateManager.getCertData().getCert(), certificateManager.getCertData().getPassword(), "");
    }

    private SigningHelper(File file, String password, String keyAlias) throws SigningException, IOException {
        this(new FileInputStream(file), password, keyAlias);
    }

    /**
     * The password and alias are stored first because initKeyPair reads them. initKeyPair closes
     * the stream on every path.
     */
    private SigningHelper(InputStream inputStream, String password, String keyAlias) throws SigningException, IOException {
        this.password = password;
        this.keyAlias = keyAlias;

        initKeyStore();
        initSignature();
        initKeyPair(inputStream);
    }

    public static SigningHelper getInstance(Context context) throws SigningException, IOException {
        CertificateManager certificateManager = CertificateManager.getInstance(context);
        return getInstance(certificateManager);
    }

    /**
     * Builds the instance only on the first call, or on the first call after invalidate; later
     * calls return it whatever manager is passed. A SigningException caused by an IOException is
     * rewrapped with the original as its cause, and any other one is rethrown unchanged.
     */
    public static SigningHelper getInstance(CertificateManager certificateManager) throws SigningException, IOException {
        if (instance == null) {
            try {
                instance = new SigningHelper(certificateManager);
            } catch(SigningException e) {
                if (e.getCause() instanceof IOException) {
                    throw new SigningException(e.getMessage(), e);
                }
                throw e;
            }
        }
        return instance;
    }

    /**
     * The next getInstance reloads the certificate from the certificate manager.
     */
    public static void invalidate() {
        instance = null;
    }

    /**
     * Throws if the given date lies before notBefore or after notAfter.
     */
    public void checkValidity(Date validFrom) throws CertificateExpiredException, CertificateNotYetValidException {
        getX509Certificate().checkValidity(validFrom);
    }

    public Date getValidTo() {
        return getX509Certificate().getNotAfter();
    }

    /**
     * The decimal tax number only has to appear somewhere in the subject name, so 12345678 passes
     * for any subject containing those digits. A mismatch throws the unchecked SigningException.
     */
    public void validateOwner(long taxNumber) {
        X509Certificate x509Certificate = getX509Certificate();
        String subjectName = x509Certificate.getSubjectDN().getName();

        if (!subjectName.contains(String.valueOf(taxNumber))) {
            throw new SigningException("This certificate is not owned by someone with tax number " + taxNumber);
        }
    }

    private void initSignature() throws SigningException {
        try {
            signature = Signature.getInstance("SHA256withRSA");
        } catch (NoSuchAlgorithmException e) {
            throw new SigningException(e.getMessage(), e);
        }
    }

    private void initKeyStore() throws SigningException {
        try {
            keyStore = KeyStore.getInstance("pkcs12");
        } catch (KeyStoreException e) {
            throw new SigningException(e.getMessage(), e);
        }
    }

    public KeyStore getKeyStore() {
        return keyStore;
    }

    public PrivateKey getPrivateKey() {
        return keyPair.getPrivate();
    }

    public PublicKey getPublicKey() {
        return keyPair.getPublic();
    }

    /**
     * Passes when the issuer name contains any one of the four issuer strings; otherwise it throws
     * with the issuer name in the message.
     */
    public void  validateIssuer() {
        X509Certificate x509Certificate = getX509Certificate();
        String issuerName = x509Certificate.getIssuerDN().getName();
        if (!(issuerName.contains(ISSUER)
                || issuerName.contains(TEST_ISSUER)
                || issuerName.contains(CZECH_ISSUER)
                || issuerName.contains(CZECH_TEST_ISSUER))) {
            throw new SigningException("Certificate is not issued by FURS. (" + issuerName + ")");
        }
    }

    /**
     * For the two listed brands, staging means the matching test issuer appears in the issuer
     * name; every other brand gets true.
     */
    public boolean isStaging() {
        switch (Branding.getBrand()) {
            case SIMPOS_LITE:
                return getX509Certificate().getIssuerDN().getName().contains(TEST_ISSUER);
            case NOVUM:
                return getX509Certificate().getIssuerDN().getName().contains(CZECH_TEST_ISSUER);
        }
        return true;
    }

    public X509Certificate getX509Certificate() {
        return x509Certificate;
    }

    public byte[] sign(String text) {
        // getBytes() here uses the platform default charset.
        return sign(text.getBytes());
    }

    /**
     * Every failure, such as a missing private key, is rethrown as a RuntimeException wrapping the
     * cause.
     */
    public byte[] sign(byte[] sourceBytes) {
        try {
            signature.initSign(getPrivateKey());
            signature.update(sourceBytes);
            return signature.sign();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void initKeyPair(InputStream inputStream) throws SigningException, IOException {
        try {
            KeyStore keyStore = getKeyStore();
            // A wrong password surfaces here as an IOException caused by BadPaddingException,
            // which is mapped below to BadPasswordException; any other IOException becomes
            // NoCertificateException.
            keyStore.load(inputStream, password.toCharArray());

            // Built from the same loaded store and password, so the key managers share the signing
            // key.
            keyManagerFactory = KeyManagerFactory.getInstance("X509");
            keyManagerFactory.init(keyStore, password.toCharArray());

            String keyAlias = getKeyAlias(keyStore);

            Key key = keyStore.getKey(keyAlias, password.toCharArray());
            // The public key comes from the certificate under the same alias, so keyPair matches
            // it with that alias's private key.
            x509Certificate = (X509Certificate) keyStore.getCertificate(keyAlias);
            PublicKey publicKey = x509Certificate.getPublicKey();

            keyPair = new KeyPair(publicKey, (PrivateKey) key);
        } catch (Exception e) {
            if (e instanceof IOException) {
                if (e.getCause() != null && e.getCause() instanceof BadPaddingException) {
                    throw new BadPasswordException();
                } else {
                    throw new NoCertificateException();
                }
            } else {
                throw new SigningException(e.getMessage(), e);
            }
        } finally {
            // This also closes the FileInputStream opened by the File constructor.
            inputStream.close();
        }
    }

    private String getKeyAlias(KeyStore keyStore) throws KeyStoreException, UnrecoverableKeyException, NoSuchAlgorithmException {
        if (isAliasSet()) {
            // An explicit alias is used as it is, without checking that it holds a key.
            return keyAlias;
        }

        return iterateAliases(keyStore.aliases(), keyStore);
    }

    /**
     * Finds the first alias that holds a key and then probes the rest; a throwing probe means no
     * second key exists. For example, [cert, key1] returns key1 and [key1, cert] returns key1, but
     * [key1, key2] throws because the choice is ambiguous.
     */
    private String iterateAliases(Enumeration<String> aliases, KeyStore keyStore) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        String nextAlias = findNextAliasWithKey(aliases, keyStore);

        if (aliases.hasMoreElements()) {
            try {
                findNextAliasWithKey(aliases, keyStore);
            } catch (Exception e) {
                // expected: no other alias holds a key
                return nextAlias;
            }
            throw new SigningException("Key store file contains more than one alias and specific " +
                    "alias is not defined.", new RuntimeException());
        }

        return nextAlias;
    }

    public KeyManagerFactory getKeyManagerFactory() {
        return keyManagerFactory;
    }

    /**
     * Consumes the enumeration up to and including the alias it returns, so a second call
     * continues after it. It throws when no key-bearing alias remains.
     */
    private String findNextAliasWithKey(Enumeration<String> aliases, KeyStore keyStore) throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        while(aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (keyStore.getKey(alias, password.toCharArray()) != null) {
                return alias;
            }
        }

        throw new SigningException("No keys left in certificate file.", new RuntimeException());
    }

    private boolean isAliasSet() {
        // Null and empty both count as not set.
        return keyAlias != null && keyAlias.length() != 0;
    }

    /**
     * Checks the issuer, then validity at the current time, then the owner. Expired,
     * not-yet-valid, missing or unreadable certificates become CertificateValidationException with
     * a message for the user. Other exceptions propagate unchanged.
     */
    public static void verify(File certFile, String certPass, long taxNumber) {
        try {
            SigningHelper signingHelper = new SigningHelper(certFile, certPass, "");
            signingHelper.validateIssuer();
            signingHelper.checkValidity(new Date());
            signingHelper.validateOwner(taxNumber);
        } catch (CertificateExpiredException e) {
            throw new CertificateValidationException("Certificate is not valid any more.");
        } catch (CertificateNotYetValidException e) {
            throw new CertificateValidationException("Certificate is not valid any more.");
        } catch (NoCertificateException e) {
            throw new CertificateValidationException("No certificate or certificate file is corrupted");
        } catch (IOException e) {
            throw new CertificateValidationException("Can not read certificate.");
        }
    }
}
