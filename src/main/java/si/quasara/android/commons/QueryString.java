package si.quasara.android.commons;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL query parameters, kept in the order added; a name may repeat.
 */
public class QueryString {
    public static final QueryString EMPTY = new QueryString();

    private final StringBuilder params = new StringBuilder();

    public void addParam(String name, String value) {
        try {
            params.append(params.length() == 0 ? "?" : "&")
                  .append(URLEncoder.encode(name, HttpRequest.CHARSET)).append("=")
                  .append(URLEncoder.encode(value, HttpRequest.CHARSET));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @return "" without parameters, otherwise "?a=b&c=d" with URL-encoded names and values.
     */
    public String toUrlString() {
        return params.toString();
    }
}
