package com.amazon.mcc.crashreporter.parser;

import com.amazon.mcc.crashreporter.ReportType;

/**
 * Gives the parser of the entries that the system logs for a report type.
 */
public final class CrashReportParserFactory {

    private CrashReportParserFactory() {
    }

    /**
     * @throws UnsupportedReportType for JavaScript and self-caught reports, which the system does not log
     */
    public static CrashReportParser getParser(final ReportType reportType) throws UnsupportedReportType {
        if (reportType == ReportType.Js || reportType == ReportType.SelfCaught) {
            throw new UnsupportedReportType(reportType);
        }
        return new CrashReportParser();
    }

    /**
     * A report type that has no parser.
     */
    public static class UnsupportedReportType extends Exception {
        public UnsupportedReportType(final ReportType reportType) {
            super("No parser for " + reportType);
        }
    }
}
