/*
 * Holds one process-wide Dropbox client in a static field. init builds it on the first call and
 * ignores later calls, including calls with a different token. getClient throws
 * IllegalStateException until init has run.
 */
package si.quasara.simpos.client.android.lite.dropbox;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;

public class DropboxClientFactory {

    private static DbxClientV2 client;

    public static void init(String clientIdentifier, String accessToken) {
        if (client == null) {
            DbxRequestConfig requestConfig = DbxRequestConfig.newBuilder(clientIdentifier).build();
            client = new DbxClientV2(requestConfig, accessToken);
        }
    }

    public static DbxClientV2 getClient() {
        if (client == null) {
            throw new IllegalStateException("Client not initialized.");
        }
        return client;
    }

}
