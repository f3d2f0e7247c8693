// Stand-in for the AWS SDK's client exception (README: Stand-ins): the SDK is the maker's own library.
package com.amazonaws;

/** A request could not be sent, or its answer could not be read. */
public class AmazonClientException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public AmazonClientException(String message) {
        super(message);
    }

    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
