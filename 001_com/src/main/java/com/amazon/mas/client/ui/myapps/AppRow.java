package com.amazon.mas.client.ui.myapps;

/**
 * One app of a My Apps list: what the locker holds of it and where its download, install or update
 * stands.
 */
public class AppRow {

    private final String asin;
    private String packageName;
    private String appName;
    private String latestVersion;
    private int reasonCode;
    private String reason;
    private AppRowView.UpdateState state;
    private int progress;

    public AppRow(final String asin) {
        this.asin = asin;
    }

    public String getAsin() {
        return asin;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(final String appName) {
        this.appName = appName;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(final String latestVersion) {
        this.latestVersion = latestVersion;
    }

    /**
     * @return the code of the reason its automatic update is stuck (see {@link StuckReasonParser}), -1 for none
     */
    public int getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(final int reasonCode) {
        this.reasonCode = reasonCode;
    }

    /**
     * @return the text of the reason its automatic update is stuck, empty for none
     */
    public String getReason() {
        return reason;
    }

    public void setReason(final String reason) {
        this.reason = reason;
    }

    public AppRowView.UpdateState getState() {
        return state;
    }

    public void setState(final AppRowView.UpdateState state) {
        this.state = state;
    }

    /**
     * @return the percentage of its download done
     */
    public int getProgress() {
        return progress;
    }

    public void setProgress(final int progress) {
        this.progress = progress;
    }
}
