/*
 * Supplies a PKCS#12 trust store read from the app's raw resources, and the fixed password that
 * opens it, using the Android context given at construction.
 */
package si.quasara.android.commons;

import android.content.Context;

import java.io.InputStream;

public class TrustStoreProviderImpl implements TrustStoreProvider {

    private Context context;

    public TrustStoreProviderImpl(Context context) {
        this.context = context;
    }

    @Override
    public InputStream getPkcs12TrustStoreInputStream() {
        return context.getResources().openRawResource(R.raw.mg_truststore);
    }

    @Override
    public String getTrustStorePassword() {
        return "TRUSTSTORE_PASSWORD";
    }
}
