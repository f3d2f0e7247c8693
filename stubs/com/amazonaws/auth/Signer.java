// Stand-in for the AWS SDK's signer (README: Stand-ins): the SDK is the maker's own library.
package com.amazonaws.auth;

import com.amazonaws.Request;

/** Signs a request before it is sent. */
public interface Signer {
    void sign(Request<?> request, AWSCredentials credentials);
}
