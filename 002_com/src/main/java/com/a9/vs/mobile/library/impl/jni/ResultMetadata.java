package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the visual search engine's native bindings: what the server sent with a result.
 */
public class ResultMetadata {
    private final String mQueryID;
    private final String mMobileDecorator;
    private final boolean mIsFinalAccumulation;

    public ResultMetadata(String queryID, String mobileDecorator, boolean isFinalAccumulation) {
        mQueryID = queryID;
        mMobileDecorator = mobileDecorator;
        mIsFinalAccumulation = isFinalAccumulation;
    }

    public String getQueryID() {
        return mQueryID;
    }

    public String getMobileDecorator() {
        return mMobileDecorator;
    }

    public boolean getIsFinalAccumulation() {
        return mIsFinalAccumulation;
    }
}
