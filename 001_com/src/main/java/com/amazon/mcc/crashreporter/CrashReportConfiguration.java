package com.amazon.mcc.crashreporter;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONObject;

/**
 * The crash reporting settings, kept as the JSON object that the service receives in its intent.
 * A setting that is missing reads as false, 0 or an empty list.
 */
public class CrashReportConfiguration {

    /**
     * The settings, each stored under its own name.
     */
    public enum Setting {
        Enabled,
        ReportTypes,
        CollectForAppstore,
        CollectFor3rdParty,
        CollectForPackageNames,
        NeverCollectForPackageNames,
        NumReportsPerCollection,
        NumReportsPerTask,
        ReportOnDropboxEntry,
        WakeupOnSchedule,
        Period;

        public String getKey() {
            return name();
        }
    }

    private final JSONObject config;

    public CrashReportConfiguration(final JSONObject config) {
        this.config = config;
    }

    public JSONObject getConfigJSONObject() {
        return config;
    }

    public boolean getBoolean(final Setting setting) {
        return config.optBoolean(setting.getKey());
    }

    public int getInt(final Setting setting) {
        return config.optInt(setting.getKey());
    }

    public long getLong(final Setting setting) {
        return config.optLong(setting.getKey());
    }

    /** The setting's comma-separated values, trimmed, without empty ones. */
    public List<String> getCommaDelimitedStringList(final Setting setting) {
        final List<String> values = new ArrayList<String>();
        for (String value : config.optString(setting.getKey()).split(",")) {
            if (value.trim().length() > 0) {
                values.add(value.trim());
            }
        }
        return values;
    }

    /** The report types named in ReportTypes; unknown names are skipped. */
    public EnumSet<ReportType> getReportTypes() {
        final EnumSet<ReportType> types = EnumSet.noneOf(ReportType.class);
        for (String name : getCommaDelimitedStringList(Setting.ReportTypes)) {
            for (ReportType type : ReportType.values()) {
                if (type.name().equals(name)) {
                    types.add(type);
                }
            }
        }
        return types;
    }

    public static String toCommaDelimitedString(final EnumSet<ReportType> reportTypes) {
        final StringBuilder out = new StringBuilder();
        for (ReportType type : reportTypes) {
            if (out.length() > 0) {
                out.append(',');
            }
            out.append(type.name());
        }
        return out.toString();
    }
}
