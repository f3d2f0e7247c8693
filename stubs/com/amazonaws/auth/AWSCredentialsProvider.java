// Stand-in for the AWS SDK's credentials provider (README: Stand-ins): the SDK is the maker's own library.
package com.amazonaws.auth;

/** Hands out the credentials that requests are signed with. */
public interface AWSCredentialsProvider {
    AWSCredentials getCredentials();

    void refresh();
}
