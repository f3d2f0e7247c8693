// Stand-in for the AWS SDK's execution context (README: Stand-ins): the SDK is the maker's own library.
package com.amazonaws.http;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.Signer;
import com.amazonaws.handlers.RequestHandler;

import java.util.List;

/** What one call needs besides its request: handlers, signer and credentials. */
public class ExecutionContext {
    private final List<RequestHandler> requestHandlers;
    private Signer signer;
    private AWSCredentials credentials;

    public ExecutionContext(List<RequestHandler> requestHandlers) {
        this.requestHandlers = requestHandlers;
    }

    public List<RequestHandler> getRequestHandlers() {
        return requestHandlers;
    }

    public Signer getSigner() {
        return signer;
    }

    public void setSigner(Signer signer) {
        this.signer = signer;
    }

    public AWSCredentials getCredentials() {
        return credentials;
    }

    public void setCredentials(AWSCredentials credentials) {
        this.credentials = credentials;
    }
}
