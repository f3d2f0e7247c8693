package com.amazon.mcc.crashreporter;

import com.amazon.mcc.crashreporter.formatter.JSONFormatter;

import java.util.HashMap;
import java.util.Map;

/**
 * One crash of one package: its report type and its details by field name ("packageName",
 * "stackTrace", "crashTime" and what the decorators add).
 */
public class CrashReport {
    private final ReportType reportType;
    private final HashMap<String, String> details;

    CrashReport(final ReportType reportType, final Map<String, String> details) {
        this.reportType = reportType;
        this.details = new HashMap<String, String>(details);
    }

    public ReportType getReportType() {
        return reportType;
    }

    public String getPackageName() {
        return details.get("packageName");
    }

    /** A null value removes the field. */
    public void putField(final String key, final String value) {
        if (value == null) {
            details.remove(key);
        } else {
            details.put(key, value);
        }
    }

    public HashMap<String, String> getDetails() {
        return details;
    }

    public String getFormatted(final JSONFormatter formatter) {
        return formatter.format(this);
    }

    /**
     * Makes reports from the fields of a crash, as a parser or the global exception handler found them.
     */
    public static final class Builder {
        private Builder() {
        }

        public static CrashReport create(final ReportType reportType, final Map<String, String> details) {
            return new CrashReport(reportType, details);
        }

        /** A crash that the app's own exception handler caught and saved. */
        public static CrashReport createFromSelfCaught(final Map<String, String> details) {
            return new CrashReport(ReportType.SelfCaught, details);
        }
    }
}
