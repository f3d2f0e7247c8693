package aapi.client.mobile.framework.exception;

/**
 * Describes exception occurred while processing AAPI request
 */
public class AmazonAPIException extends Exception {

    private String mExceptionType;

    public AmazonAPIException(String message, Throwable cause) {
        super(message, cause);
        // A null cause throws NullPointerException here, so callers must always pass one.
        mExceptionType = cause.getClass().getSimpleName();
    }

}
