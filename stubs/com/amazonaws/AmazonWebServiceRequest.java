// Stand-in for the AWS SDK's request base (README: Stand-ins): the SDK is the maker's own library.
package com.amazonaws;

import com.amazonaws.auth.AWSCredentials;

/** The base of every service request: it may carry credentials of its own. */
public abstract class AmazonWebServiceRequest {
    private AWSCredentials credentials;

    public AWSCredentials getRequestCredentials() {
        return credentials;
    }

    public void setRequestCredentials(AWSCredentials credentials) {
        this.credentials = credentials;
    }
}
