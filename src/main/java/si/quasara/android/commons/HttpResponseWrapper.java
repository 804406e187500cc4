package si.quasara.android.commons;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.Response;

/**
 * HTTP response wrapper.
 */
public class HttpResponseWrapper {
    public static final int NO_CONTENT = 204;

    private Response response;

    public HttpResponseWrapper(Response response) {
        this.response = response;
    }

    /**
     * Gets content as input stream.
     *
     * @return HTTP response's content
     * @throws IOException if the content can't be read
     */
    public InputStream getContentStream() throws IOException {
        // 204 responses yield an empty stream instead of touching the response body.
        if (response.code() == HttpRequest.NO_CONTENT_STATUS_CODE) {
            return new InputStream() {
                @Override
                public int read() throws IOException {
                    return -1;
                }
            };
        }

        return response.body().byteStream();
    }

    /**
     * Gets content of HTTP response.
     *
     * @return HTTP response's content
     * @throws IOException
     */
    public String getContent() throws IOException {
        // A 204 response gives an empty string rather than reading the body.
        if (response.code() == NO_CONTENT) {
            return "";
        }

        // The body is always decoded as UTF-8, whatever charset the response declares.
        BufferedReader reader = new BufferedReader(new InputStreamReader(getContentStream(), HttpRequest.CHARSET));

        StringBuilder builder = new StringBuilder();

        // readLine strips line terminators, so multi-line bodies are joined without separators.
        for (String line; (line = reader.readLine()) != null; ) {
            builder.append(line);
        }
        return builder.toString();
    }
}
