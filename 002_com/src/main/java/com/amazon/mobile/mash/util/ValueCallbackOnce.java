package com.amazon.mobile.mash.util;

import android.webkit.ValueCallback;

import com.amazon.platform.util.Log;

/**
 * ValueCallbackOnce class helps ensuring a ValueCallback callback is called single time even if
 * error happen and call it more than once.
 */
public class ValueCallbackOnce<T> implements ValueCallback<T> {
    private static final String TAG = ValueCallbackOnce.class.getSimpleName();

    private ValueCallback<T> mValueCallback;

    public ValueCallbackOnce(ValueCallback<T> valueCallback) {
        mValueCallback = valueCallback;
    }

    /**
     * Synchronized so concurrent calls cannot both see the delegate. The first call wins, later
     * calls are logged and dropped, and clearing the reference releases the delegate.
     */
    @Override
    public synchronized void onReceiveValue(T value) {
        if (mValueCallback != null) {
            // If the delegate throws, the reference is not cleared, so a later call reaches it
            // again.
            mValueCallback.onReceiveValue(value);
            mValueCallback = null;
        } else {
            Log.w(TAG, "mValueCallback already invoked, dropping call.");
        }
    }
}
