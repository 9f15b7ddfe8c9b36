/*
 * Holds an HTTP-style status code and response body; only the body can be read back, and toString
 * returns that body.
 */
package app.search;

public class ApiResponse {
    private final int code;
    private final String body;

    public ApiResponse(final int code, final String body) {
        this.code = code;
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return getBody();
    }
}
