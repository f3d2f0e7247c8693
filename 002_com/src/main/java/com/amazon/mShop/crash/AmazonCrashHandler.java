package com.amazon.mShop.crash;

import android.content.Context;

/**
 * The app's innermost crash handler: it saves the weblabs of a startup crash and lets the crash
 * loop detector clear storage in a crash loop, then hands the crash to the system's handler.
 */
public final class AmazonCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final AmazonCrashHandler INSTANCE = new AmazonCrashHandler();

    /**
     * The default handler found when this one was set up: the system's.
     */
    Thread.UncaughtExceptionHandler mSysUncaughtExceptionHandler;

    /**
     * Null once crash manager setup is complete; the steps then fall back to the app context.
     */
    private volatile Context mContext;

    private AmazonCrashHandler() {
    }

    public static AmazonCrashHandler getInstance() {
        return INSTANCE;
    }

    public void setContext(final Context context) {
        mContext = context;
    }

    /**
     * Makes this the default uncaught exception handler, once.
     */
    public void setupCrashHandler() {
        final Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mSysUncaughtExceptionHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable exception) {
        final Context context = mContext;
        CrashWeblabSnapshotHelper.saveWeblabsSnapshotOnAppStartCrash(exception, context);
        CrashLoopDetector.onHandlerPreCompleted(context, thread, exception);
        if (mSysUncaughtExceptionHandler != null) {
            mSysUncaughtExceptionHandler.uncaughtException(thread, exception);
        }
    }
}
