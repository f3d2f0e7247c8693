package com.amazon.mobile.kam.event;

import com.amazon.mobile.kam.api.EventType;

/**
 * An event of the know-app metrics. The app and OS versions and the remote configuration source
 * are those of the run the event belongs to; unset, the current ones are used.
 */
public class BaseMetricEvent {
    private final EventType mType;
    private String mAppVersion;
    private String mOsVersion;
    private String mStagedConfigSource;

    public BaseMetricEvent(EventType type) {
        mType = type;
    }

    public EventType getType() {
        return mType;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }

    public String getOsVersion() {
        return mOsVersion;
    }

    public void setOsVersion(String osVersion) {
        mOsVersion = osVersion;
    }

    public String getStagedConfigSource() {
        return mStagedConfigSource;
    }

    public void setStagedConfigSource(String stagedConfigSource) {
        mStagedConfigSource = stagedConfigSource;
    }
}
