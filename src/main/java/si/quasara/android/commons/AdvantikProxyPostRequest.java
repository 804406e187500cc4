/*
 * Extends JsonPostRequest, adding a trust store built from the given context and Basic credentials
 * from the shared proxy constants.
 */
package si.quasara.android.commons;

import android.content.Context;

public abstract class AdvantikProxyPostRequest extends JsonPostRequest implements AdvantikProxyRequest {

    public AdvantikProxyPostRequest(String baseUrl, Context context) {
        super(baseUrl, new TrustStoreProviderImpl(context));

        setCredentials(new UsernamePasswordCredentials(USERNAME, PASSWORD));
    }
}
