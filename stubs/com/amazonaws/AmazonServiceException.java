// Stand-in for the AWS SDK's service exception (README: Stand-ins): the SDK is the maker's own library.
package com.amazonaws;

/** The service answered a request with an error. */
public class AmazonServiceException extends AmazonClientException {
    private static final long serialVersionUID = 1L;

    private String errorCode;
    private int statusCode;
    private String serviceName;

    public AmazonServiceException(String message) {
        super(message);
    }

    public AmazonServiceException(String message, Exception cause) {
        super(message, cause);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    @Override
    public String getMessage() {
        return super.getMessage() + " (Service: " + serviceName + "; Status Code: " + statusCode
                + "; Error Code: " + errorCode + ")";
    }
}
