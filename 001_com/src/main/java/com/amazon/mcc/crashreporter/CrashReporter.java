package com.amazon.mcc.crashreporter;

import com.amazon.mcc.crashreporter.data.DropboxDataSource;
import com.amazon.mcc.crashreporter.data.FileTimeDataSource;
import com.amazon.mcc.crashreporter.details.DetailsDecorator;
import com.amazon.mcc.crashreporter.parser.CrashReportParser;
import com.amazon.mcc.crashreporter.parser.CrashReportParserFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the crashes of one report type that the system logged since the last read, parses them
 * into reports and adds the decorators' details.
 */
public class CrashReporter {
    public static final String TAG = "CrashReporter";

    private final ReportType reportType;
    private final DropboxDataSource rawReports;
    private final FileTimeDataSource reportTimes;
    private final List<DetailsDecorator> decorators;

    CrashReporter(final Builder builder) {
        this.reportType = builder.reportType;
        this.rawReports = builder.rawReports;
        this.reportTimes = builder.reportTimes;
        this.decorators = new ArrayList<DetailsDecorator>(builder.decorators);
    }

    /**
     * @return up to maxReports reports logged after the last one read, oldest first; the last one
     *         returned becomes the last one read
     */
    public List<CrashReport> getNewReports(final int maxReports)
            throws CrashReportParserFactory.UnsupportedReportType {
        final CrashReportParser parser = CrashReportParserFactory.getParser(reportType);
        final List<CrashReport> reports = new ArrayList<CrashReport>();
        long lastTime = reportTimes.getLastReportTime(reportType);
        for (DropboxDataSource.RawReport raw : rawReports.getReportsSince(reportType, lastTime, maxReports)) {
            final CrashReport report = parser.parse(reportType, raw.getText(), raw.getTimeMillis());
            for (DetailsDecorator decorator : decorators) {
                decorator.decorate(report);
            }
            reports.add(report);
            lastTime = raw.getTimeMillis();
        }
        reportTimes.setLastReportTime(reportType, lastTime);
        return reports;
    }

    /**
     * Collects the report type, the data sources and the decorators of a reporter.
     */
    public static class Builder {
        private ReportType reportType;
        private DropboxDataSource rawReports;
        private FileTimeDataSource reportTimes;
        private final List<DetailsDecorator> decorators = new ArrayList<DetailsDecorator>();

        public Builder setReportType(final ReportType reportType) {
            this.reportType = reportType;
            return this;
        }

        public Builder setRawReportsDataSource(final DropboxDataSource rawReports) {
            this.rawReports = rawReports;
            return this;
        }

        public Builder setReportTimeDataSource(final FileTimeDataSource reportTimes) {
            this.reportTimes = reportTimes;
            return this;
        }

        public Builder addDecorator(final DetailsDecorator decorator) {
            decorators.add(decorator);
            return this;
        }

        public CrashReporter create() {
            return new CrashReporter(this);
        }
    }
}
