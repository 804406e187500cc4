package si.quasara.android.commons;

import java.io.InputStream;

/**
 * Interface, which provides a trust store for http requests.
 */
public interface TrustStoreProvider {
    /**
     * This is called on every send, so each call must return a fresh stream positioned at the
     * start.
     */
    InputStream getPkcs12TrustStoreInputStream();

    String getTrustStorePassword();
}
