/*
 * Looks up a latency logger once through reflection and shares that one instance with every
 * caller. getLogger returns null when the logger class or its getInstance method cannot be found,
 * accessed or invoked, since each such failure is only logged.
 */
package com.amazon.platform.ntl;

import android.util.Log;

import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NativeTransitionLatencyLoggerProxy {
    private static final String TAG = NativeTransitionLatencyLoggerProxy.class.getSimpleName();
    
    /**
     * Resolved once during static initialization, so the lookup cost is paid a single time and
     * later getLogger calls just read this field.
     */
    private static final NativeTransitionLatencyLoggerAPI mLogger = getLoggerByReflection();

    @Nullable
    public static NativeTransitionLatencyLoggerAPI getLogger() {
        return mLogger;
    }

    @Nullable
    private static NativeTransitionLatencyLoggerAPI getLoggerByReflection() {
        NativeTransitionLatencyLoggerAPI logger = null;
        try {
            Class<?> mNtlClass = Class.forName("com.amazon.mShop.ntl.NativeTransitionLatencyLogger");
            Method mNtlInstance = mNtlClass.getMethod("getInstance");
            // Passing null as the receiver calls getInstance as a static method.
            logger = (NativeTransitionLatencyLoggerAPI) mNtlInstance.invoke(null);
        } catch (final ClassNotFoundException ex) {
            Log.e(TAG, "com.amazon.mShop.ntl.NativeTransitionLatencyLogger not found", ex);
        } catch (final NoSuchMethodException ex) {
            Log.e(TAG, "com.amazon.mShop.ntl.NativeTransitionLatencyLogger.getInstance not found", ex);
        } catch (final IllegalAccessException ex) {
            Log.e(TAG, "com.amazon.mShop.ntl.NativeTransitionLatencyLogger can't be accessed", ex);
        } catch (final InvocationTargetException ex) {
            Log.e(TAG, "com.amazon.mShop.ntl.NativeTransitionLatencyLogger.getInstance can't be invoked", ex);
        }
        return logger;
    }
}
