/*
 * Reacts to failed API responses. A 401 unauthorizes the paired workstation, and a 403 whose
 * message is exactly client_version_too_old marks the app version deprecated. Every other status,
 * including a 403 with any other message, is ignored.
 */
package si.quasara.simpos.client.android.cloud.integration.api;

import android.content.Context;

import si.quasara.simpos.client.android.MinRequiredVersionHandler;

public class SimposRequestErrorHandler {

    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;

    /**
     * Static and synchronized, so failures reported by concurrent requests are handled one at a
     * time.
     */
    public static synchronized void handleError(final int statusCode, final String statusMessage, final Context context) {
        switch (statusCode) {
            case UNAUTHORIZED:
                ParingDataProviderContainer.getProvider().unauthorizeWorkstation();
                break;
            case FORBIDDEN:
                if ("client_version_too_old".equals(statusMessage)) {
                    MinRequiredVersionHandler.getInstance().setVersionDeprecated(context);
                }
                break;
        }
    }

}
