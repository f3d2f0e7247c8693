package com.amazon.mcc.crashreporter.formatter;

import com.amazon.mcc.crashreporter.CrashReport;

import org.json.JSONObject;

/**
 * Writes a report as one JSON object: its details and its report type.
 */
public class JSONFormatter {

    public String format(final CrashReport report) {
        final JSONObject out = new JSONObject(report.getDetails());
        try {
            out.put("reportType", report.getReportType().name());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }
}
