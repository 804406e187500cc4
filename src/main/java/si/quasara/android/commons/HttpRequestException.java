/*
 * statusCode and errorMessage are set only by the three-argument constructor, which
 * HttpRequest.send uses with the HTTP code and response body; otherwise both stay null.
 */
package si.quasara.android.commons;

public class HttpRequestException extends Exception {
    private Integer statusCode;

    private String errorMessage;

    public HttpRequestException(Throwable cause) {
        super(cause);
    }

    public HttpRequestException(String message) {
        super(message);
    }

    public HttpRequestException(String message, Integer statusCode, String errorMessage) {
        super(message);

        this.statusCode = statusCode;
        this.errorMessage = errorMessage;
    }

    public HttpRequestException(String message, Throwable cause) {
        super(message, cause);
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
