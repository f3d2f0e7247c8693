package com.amazon.traffic.automation.notification.scheduler.data;

/**
 * When a scheduled push is to be handled (UTC, "yyyy-MM-dd HH:mm:ss"), the callback type and action
 * that handle it then, and whether it shows only then ("only") or also at once.
 */
public class ScheduleData {
    private final String mTime;
    private final String mType;
    private final String mAction;
    private final boolean mOnly;

    public ScheduleData(String time, String type, String action, boolean only) {
        mTime = time;
        mType = type;
        mAction = action;
        mOnly = only;
    }

    public String getTime() {
        return mTime;
    }

    public String getType() {
        return mType;
    }

    public String getAction() {
        return mAction;
    }

    public boolean getsOnly() {
        return mOnly;
    }
}
