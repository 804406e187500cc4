/*
 * Combines a trust manager built from a caller-supplied KeyStore with the platform default one.
 * Checks try the own store first and fall back to the default, so a chain passes if either accepts
 * it, and the accepted issuers are the union of both. HttpRequest builds one per send and also
 * uses isServerTrustedByOwnStore to test a chain against the own store alone.
 */
package si.quasara.android.commons;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class FallbackX509TrustManager implements X509TrustManager {
    /**
     * A null KeyStore makes TrustManagerFactory use the platform default store; this initializer
     * runs before the constructor body.
     */
    private final X509TrustManager defaultTrustManager = findTrustManager(null);

    private final X509TrustManager myTrustManager;

    /**
     * Passing null gives two default-store managers, so the fallback then changes nothing.
     */
    public FallbackX509TrustManager(KeyStore keyStore) throws KeyStoreException, NoSuchAlgorithmException {
        this.myTrustManager = findTrustManager(keyStore);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            myTrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            // If the default store also rejects the chain, its CertificateException reaches the
            // caller.
            defaultTrustManager.checkServerTrusted(chain, authType);
        }
    }

    /**
     * Reports only the own store's verdict, turning a rejection into false instead of an
     * exception.
     */
    public boolean isServerTrustedByOwnStore(X509Certificate[] chain, String authType) {
        try {
            myTrustManager.checkServerTrusted(chain, authType);
            return true;
        } catch (CertificateException e) {
            return false;
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            myTrustManager.checkClientTrusted(chain, authType);
        } catch (CertificateException e) {
            defaultTrustManager.checkClientTrusted(chain, authType);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        X509Certificate[] myIssuers = myTrustManager.getAcceptedIssuers();
        X509Certificate[] defaultIssuers = defaultTrustManager.getAcceptedIssuers();
        // Own issuers come first, then the default ones; e.g. 2 own and 150 default issuers give
        // an array of 152.
        X509Certificate[] certificates = new X509Certificate[myIssuers.length + defaultIssuers.length];

        System.arraycopy(myIssuers, 0, certificates, 0,
                            myIssuers.length);

        System.arraycopy(defaultIssuers, 0, certificates, myIssuers.length,
                                            defaultIssuers.length);

        return certificates;
    }

    /**
     * Returns the first X509TrustManager the factory offers and throws an unchecked exception if
     * there is none.
     */
    private X509TrustManager findTrustManager(KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new RuntimeException("No X509TrustManager");
    }
}
