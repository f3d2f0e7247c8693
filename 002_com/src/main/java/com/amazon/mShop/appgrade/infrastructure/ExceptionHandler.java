/*
 * Routes caught exceptions by build mode: debug builds rethrow so the failure surfaces at once,
 * while other builds report it to the crash helper and carry on.
 */
package com.amazon.mShop.appgrade.infrastructure;

import com.amazon.device.crashmanager.CrashDetectionHelper;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

public class ExceptionHandler {
    private final CrashDetectionHelper crashDetectionHelper;
    private final boolean isDebug;

    @SuppressFBWarnings(justification = "generated code")
    public ExceptionHandler(CrashDetectionHelper crashDetectionHelper, boolean isDebug) {
        this.crashDetectionHelper = crashDetectionHelper;
        this.isDebug = isDebug;
    }

    public void handleException(Exception ex) {
        if (isDebug) {
            // Wrapping in RuntimeException lets a checked exception escape without a throws
            // clause.
            throw new RuntimeException(ex);
        } else {
            // The exception is only reported, not rethrown, so the caller continues after this
            // returns.
            crashDetectionHelper.reportCrash(ex);
        }
    }
}
