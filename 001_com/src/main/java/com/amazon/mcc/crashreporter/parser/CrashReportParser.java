/*
 * Splits an entry's text at its first blank line into a header and a stack trace. Each header line
 * that has a colon becomes a detail. The parser then adds the package name, the trace and the
 * logging time before building the report.
 */
package com.amazon.mcc.crashreporter.parser;

import com.amazon.mcc.crashreporter.CrashReport;
import com.amazon.mcc.crashreporter.ReportType;

import java.util.HashMap;
import java.util.Map;

/**
 * Parses the system's crash, ANR and native crash entries. Each starts with "Name: value" header
 * lines ("Process", "Package", "Build", ...) and, after an empty line, holds the stack trace.
 */
public class CrashReportParser {

    public CrashReport parse(final ReportType reportType, final String text, final long timeMillis) {
        final Map<String, String> details = new HashMap<String, String>();
        final String body = text == null ? "" : text;
        // Only the first blank line splits the text, so later blank lines stay inside the trace;
        // with none, the whole text is header and the trace is empty.
        final int end = body.indexOf("\n\n");
        final String header = end < 0 ? body : body.substring(0, end);
        for (String line : header.split("\n")) {
            final int colon = line.indexOf(':');
            if (colon > 0) {
                details.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        String packageName = details.get("Process");
        final String packageLine = details.get("Package");
        if (packageLine != null && packageLine.length() > 0) {
            // A Package line wins over Process, and only its first space-separated word is kept:
            // "com.example v3" gives com.example.
            packageName = packageLine.split(" ")[0];
        }
        if (packageName != null) {
            details.put("packageName", packageName);
        }
        details.put("stackTrace", end < 0 ? "" : body.substring(end + 2));
        details.put("crashTime", String.valueOf(timeMillis));
        return CrashReport.Builder.create(reportType, details);
    }
}
