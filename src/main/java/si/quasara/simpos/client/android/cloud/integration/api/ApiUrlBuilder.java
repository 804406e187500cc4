/*
 * Builds API URLs of the form base[/namespace]/api/v1/method[/params]. The base comes from a
 * server choice saved in default shared preferences, and the namespace comes from the registered
 * PairingDataProvider. The method path and parameters are URI-encoded once in the constructor, so
 * a builder can be kept static, while preference and pairing data are read again on every build.
 */
package si.quasara.simpos.client.android.cloud.integration.api;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import si.quasara.android.commons.utils.StringUtils;

public class ApiUrlBuilder {

    private static final String URL_PREFERENCE_KEY = "SIMPOS_SERVER_URL_PREFERENCE_KEY";

    public static final String VERSION = "v1";

    private String methodName;

    private List<String> uriParameters;

    public ApiUrlBuilder(String methodName) {
        this(methodName, Collections.<String>emptyList());
    }

    /**
     * Each parameter is encoded whole, so a slash inside a parameter is escaped instead of acting
     * as a separator.
     */
    public ApiUrlBuilder(String methodName, List<String> uriParameters) {
        this.methodName = encodeMethod(methodName);
        this.uriParameters = new ArrayList<String>();
        for (String param : uriParameters) {
            this.uriParameters.add(Uri.encode(param));
        }
    }

    /**
     * Encodes each slash-separated segment and keeps the slashes, so "documents/posRecords" is
     * unchanged while a space in a segment is escaped. String.split drops trailing empty strings,
     * so a trailing slash is lost.
     */
    private String encodeMethod(String methodName) {
        StringBuilder result = new StringBuilder();
        String[] parts = methodName.split("/");
        for (int i = 0; i < parts.length; i++) {
            result.append(Uri.encode(parts[i]));
            if (i != parts.length - 1) {
                result.append("/");
            }
        }
        return result.toString();
    }

    public String build(Context context) {
        PairingDataProvider provider = ParingDataProviderContainer.getProvider();
        String bearerToken = provider.getBearerToken();
        StringBuilder result = new StringBuilder();
        // The namespace is added only for a non-empty bearer token. For example, with token set,
        // namespace "ns" and method "workstations", the result is the base followed by
        // /ns/api/v1/workstations.
        result.append(getServiceUrl(context).getUrl())
                .append(bearerToken.isEmpty() ? "" : "/" + provider.getNamespace())
                .append("/api/")
                .append(VERSION)
                .append("/")
                .append(methodName)
                .append(uriParameters != null && !uriParameters.isEmpty() ? "/" + StringUtils.build(uriParameters, "/") : "");

        return result.toString();
    }

    /**
     * True for DEV or LOCALHOST.
     */
    public static boolean isDevUrlSet(Context context) {
        return getServiceUrl(context) != ServiceUrl.PRODUCTION;
    }

    public static void setUrl(Context context, ServiceUrl url) {
        // commit writes synchronously, so the next build sees the new server.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(URL_PREFERENCE_KEY, url.name())
                .commit();
    }

    /**
     * Falls back to PRODUCTION when nothing is saved, and valueOf throws IllegalArgumentException
     * for a saved name that matches no constant.
     */
    private static ServiceUrl getServiceUrl(Context context) {
        return ServiceUrl.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(URL_PREFERENCE_KEY, ServiceUrl.PRODUCTION.name()));
    }

    public static enum ServiceUrl {
        PRODUCTION("https://pos-production.example"),
        DEV("https://pos-development.example"),
        LOCALHOST("http://localhost:8080");

        private String url;

        private ServiceUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

    }

}
