package com.amazon.mcc.crashreporter.data;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.DropBoxManager;

import com.amazon.mcc.crashreporter.ReportType;

import java.util.ArrayList;
import java.util.List;

/**
 * The crashes that the system logs in its DropBox, under one tag per report type. Reading them
 * needs the READ_LOGS permission.
 */
public class DropboxDataSource {
    private static final String[][] TAGS = {
            { "system_app_crash", "SystemJvm" },
            { "data_app_crash", "DataJvm" },
            { "system_app_anr", "SystemAnr" },
            { "data_app_anr", "DataAnr" },
            { "system_app_native_crash", "SystemTombstone" },
            { "data_app_native_crash", "DataTombstone" },
    };

    private final DropBoxManager dropBox;

    public DropboxDataSource(final DropBoxManager dropBox) {
        this.dropBox = dropBox;
    }

    /** @return the report type of a DropBox tag, or null for a tag that holds no crashes */
    public static ReportType getReportType(final String tag) {
        for (String[] entry : TAGS) {
            if (entry[0].equals(tag)) {
                return ReportType.valueOf(entry[1]);
            }
        }
        return null;
    }

    static String getTag(final ReportType reportType) {
        for (String[] entry : TAGS) {
            if (entry[1].equals(reportType.name())) {
                return entry[0];
            }
        }
        return null;
    }

    public boolean canReadDropbox(final Context context) {
        return dropBox != null && context.checkCallingOrSelfPermission(Manifest.permission.READ_LOGS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @return up to maxReports entries of the type logged after sinceMillis, oldest first
     */
    public List<RawReport> getReportsSince(final ReportType reportType, final long sinceMillis, final int maxReports) {
        final List<RawReport> reports = new ArrayList<RawReport>();
        final String tag = getTag(reportType);
        long time = sinceMillis;
        while (tag != null && reports.size() < maxReports) {
            final DropBoxManager.Entry entry = dropBox.getNextEntry(tag, time);
            if (entry == null) {
                break;
            }
            try {
                time = entry.getTimeMillis();
                reports.add(new RawReport(entry.getText(Integer.MAX_VALUE), time));
            } finally {
                entry.close();
            }
        }
        return reports;
    }

    /**
     * The text of one DropBox entry and when it was logged.
     */
    public static final class RawReport {
        private final String text;
        private final long timeMillis;

        RawReport(final String text, final long timeMillis) {
            this.text = text;
            this.timeMillis = timeMillis;
        }

        public String getText() {
            return text;
        }

        public long getTimeMillis() {
            return timeMillis;
        }
    }
}
