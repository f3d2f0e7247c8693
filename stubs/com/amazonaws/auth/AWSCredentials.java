// Stand-in for the AWS SDK's credentials (README: Stand-ins): the SDK is the maker's own library.
package com.amazonaws.auth;

/** An access key id and its secret key. */
public interface AWSCredentials {
    String getAWSAccessKeyId();

    String getAWSSecretKey();
}
