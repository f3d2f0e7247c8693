package com.amazon.CoralAndroidClient.ClientBase;

/**
 * The operation a call names and the JSON body it sends.
 */
public class ClientRequest {

    private final String mOperation;
    private final String mBody;

    public ClientRequest(String operation, String body) {
        mOperation = operation;
        mBody = body;
    }

    public String getOperation() {
        return mOperation;
    }

    public String getBody() {
        return mBody;
    }
}
