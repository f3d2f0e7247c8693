package com.amazon.mcc.crashreporter.details;

import com.amazon.mcc.crashreporter.CrashReport;

/**
 * Adds details to a crash report.
 */
public interface DetailsDecorator {
    void decorate(CrashReport report);
}
