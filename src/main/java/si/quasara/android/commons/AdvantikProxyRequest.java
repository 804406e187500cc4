/*
 * Base URL and Basic-auth credentials shared by the proxy request classes.
 */
package si.quasara.android.commons;

public interface AdvantikProxyRequest {
    String PROXY_BASE_URL = "https://relay.example:443/rest/json/";
    String USERNAME = "YOUR_USERNAME";
    String PASSWORD = "YOUR_PASSWORD";
}
