/*
 * Carries the outcome of one request: the request, the affected package name and an integer result
 * code, plus optional timing that InstallTask sets. toIntent builds a broadcast Intent on a copy
 * of the request's intent, so the request's extras travel along with the result extras.
 */
package com.amazon.mas.client.install;

import android.content.Intent;

/**
 * Represents the result of an {@link Installer}
 * {@link com.amazon.mas.client.install.Installer#process} request. Pass or
 * Fail values can be retrieved via {@link #getResultCode()}.
 */
public class InstallResult {
    private final int resultCode;
    /**
     * -1 marks timing as unset. toIntent adds timing extras only when all three values are
     * non-negative, so a result that never passed through InstallTask.setResult carries none.
     */
    private long startTime = -1;
    private long endTime = -1;
    private long duration = -1;
    private final String packageName;
    private final InstallRequest request;

    public InstallResult(final InstallRequest request, final String packageName,
            final int resultCode) {
        this.request = request;
        this.packageName = packageName;
        this.resultCode = resultCode;
    }

    public InstallResult(final InstallRequest request, final int resultCode) {
        this(request, null, resultCode);
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setTimingInformation(final long start, final long end, final long timeTaken) {
        startTime = start;
        endTime = end;
        duration = timeTaken;
    }

    /**
     * @param action value for the intent action
     * @return convert this result into an intent
     */
    public Intent toIntent(final String action) {
        // Working on a copy means the action and extras set below leave the request's own intent
        // unchanged.
        Intent intent = new Intent(request.getIntent());
        intent.setAction(action);
        intent.putExtra("com.amazon.mas.client.install.request_id", request.getRequestId());
        intent.putExtra("com.amazon.mas.client.install.install_type", request.getInstallType().name());
        // packageName may be null, for example when BaseInstaller.setResult had no package info
        // for a non-uninstall request.
        intent.putExtra("MACS.install.result.packageName", packageName);
        intent.putExtra("MACS.install.result.resultCode", resultCode);
        if (startTime >= 0 && endTime >= 0 && duration >= 0) {
            intent.putExtra("MACS.install.result.startTime", startTime);
            intent.putExtra("MACS.install.result.endTime", endTime);
            intent.putExtra("MACS.install.result.duration", duration);
        }

        return intent;
    }

}
