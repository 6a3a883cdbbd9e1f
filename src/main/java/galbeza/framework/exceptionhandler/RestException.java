package galbeza.framework.exceptionhandler;

/**
 * A reply with a non-2xx HTTP status.
 */
public class RestException extends Exception {

    private final int httpCode;

    public RestException(int httpCode, String reason) {
        super(reason);
        this.httpCode = httpCode;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
