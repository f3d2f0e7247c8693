package com.amazon.mShop.error;

/**
 * Counts the app errors that could not be handled, by the stage that failed: "View" when the error
 * view could not be shown, "Logging" when the error could not be logged.
 */
public final class AppErrorExceptionLogger {

    /**
     * Count key prefix; the stage completes it, e.g. "AppErrExceptionView".
     */
    static final String MN_APP_ERR_EXCEPTION = "AppErrException";

    private static final AppErrorExceptionLogger INSTANCE = new AppErrorExceptionLogger();

    private AppErrorExceptionLogger() {
        // one instance
    }

    public static AppErrorExceptionLogger getLogger() {
        return INSTANCE;
    }

    /**
     * Records one failure of the given stage.
     */
    public void logException(String stage) {
        MinervaAppErrorMetrics.recordCount(MN_APP_ERR_EXCEPTION + stage);
    }
}
