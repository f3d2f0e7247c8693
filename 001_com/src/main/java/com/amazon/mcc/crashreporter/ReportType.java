package com.amazon.mcc.crashreporter;

/**
 * Different types of crash report sources that CrashReporter can handle.
 */
public enum ReportType {
    /**
     * Constant names are sent as measurement names, so renaming one changes the metric.
     */
    SystemJvm,
    DataJvm,
    SystemAnr,
    DataAnr,
    SystemTombstone,
    DataTombstone,
    Js,

    /**
     * Indicates that this exception was caught by our global
     * exception handler.
     */
    SelfCaught
}
