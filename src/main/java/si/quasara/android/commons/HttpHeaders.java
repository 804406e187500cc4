package si.quasara.android.commons;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of HTTP headers. It is used when sending a HTTP request to define additional request identifying parameters.
 */
public class HttpHeaders {
    /**
     * Map with HTTP header parameter names and values
     */
    private Map<String, String> keyValue = new HashMap<>();

    /**
     * Add new key value pair to http headers
     *
     * @param key   header's key
     * @param value header's value
     * @return current HTTP headers
     */
    public HttpHeaders add(String key, String value) {
        // Adding an existing key replaces its value, so each header name appears once. HashMap
        // keeps no insertion order.
        keyValue.put(key, value);
        return this;
    }

    /**
     * @return Map with HTTP header parameter names and values
     */
    public Map<String, String> getValues() {
        // This is a read-only view, so later add calls still show through it.
        return Collections.unmodifiableMap(keyValue);
    }
}
