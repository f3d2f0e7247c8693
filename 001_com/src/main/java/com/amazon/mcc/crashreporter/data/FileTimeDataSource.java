package com.amazon.mcc.crashreporter.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.mcc.crashreporter.ReportType;

/**
 * Keeps, in a preferences file, the time of the last report read of each type, so that each crash
 * is reported once.
 */
public class FileTimeDataSource {
    private final SharedPreferences times;

    public FileTimeDataSource(final Context context) {
        times = context.getSharedPreferences("com.amazon.mcc.crashreporter.times", Context.MODE_PRIVATE);
    }

    /** @return the time in milliseconds of the last report read, 0 before the first */
    public long getLastReportTime(final ReportType reportType) {
        return times.getLong(reportType.name(), 0L);
    }

    public void setLastReportTime(final ReportType reportType, final long timeMillis) {
        times.edit().putLong(reportType.name(), timeMillis).apply();
    }
}
