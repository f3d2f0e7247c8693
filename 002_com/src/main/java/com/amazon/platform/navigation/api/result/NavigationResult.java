package com.amazon.platform.navigation.api.result;

import android.os.Bundle;

/**
 * The result of a navigation for result, kept under its request id until a screen takes it.
 */
public class NavigationResult {

    private final String mRequestId;
    private final int mResultCode;
    private final Bundle mData;

    public NavigationResult(final String requestId, final int resultCode, final Bundle data) {
        mRequestId = requestId;
        mResultCode = resultCode;
        mData = data;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public Bundle getData() {
        return mData;
    }
}
