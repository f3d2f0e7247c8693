// Stand-in for the AWS SDK's request handler (README: Stand-ins): the SDK is the maker's own library.
package com.amazonaws.handlers;

import com.amazonaws.Request;

/** Sees each request before it is sent. */
public interface RequestHandler {
    void beforeRequest(Request<?> request);
}
