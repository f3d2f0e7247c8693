package com.amazon.CoralAndroidClient.Exception;

/**
 * The service answered with an error type the client does not know; the raw answer is kept.
 */
public class CoralUnknownException extends CoralException {

    private static final long serialVersionUID = 1L;

    private final String mType;
    private final String mBody;

    public CoralUnknownException(String type, String body) {
        super(type + ": " + body);
        mType = type;
        mBody = body;
    }

    public String getType() {
        return mType;
    }

    public String getBody() {
        return mBody;
    }
}
