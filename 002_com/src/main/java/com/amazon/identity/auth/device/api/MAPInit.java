package com.amazon.identity.auth.device.api;

import android.content.Context;

import com.amazon.identity.auth.map.device.utils.MAPLog;

/**
 * Stand-in for the sign-in service's initializer. The sign-in service is not part of this program,
 * so there is no library state to start: initializing only records, once for the process, that
 * the app asked for it.
 */
public final class MAPInit {

    private static MAPInit sInstance;

    private final Context mContext;
    private volatile boolean mInitialized;

    private MAPInit(final Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized MAPInit getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new MAPInit(context);
        }
        return sInstance;
    }

    public synchronized void initialize() {
        if (!mInitialized) {
            mInitialized = true;
            MAPLog.i("MAPInit", "Sign-in library initialized for " + mContext.getPackageName());
        }
    }
}
