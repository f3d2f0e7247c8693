package com.amazon.search.resources.log;

/**
 * Settings that the search loggers add to every event they create.
 */
public class LogSettings {
    private String appVersion;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
