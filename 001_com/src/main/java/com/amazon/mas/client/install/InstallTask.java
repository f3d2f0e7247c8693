/*
 * Tracks one request while it runs. It records a start time on creation and forwards every state
 * change to the listener. setResult stamps timing into the result, moves the task to COMPLETE or
 * FAILED, and only then calls onResult, so the listener sees the final state change before the
 * result.
 */
package com.amazon.mas.client.install;

import android.content.pm.PackageInfo;

public class InstallTask {

    private final InstallRequest request;
    private final PackageInfo packageInfo;
    private InstallState state = InstallState.NOT_STARTED;
    private final Installer.InstallListener listener;
    private final long startTime;
    private long endTime;

    public InstallTask(final InstallRequest request, final PackageInfo packageInfo, final Installer.InstallListener listener) {
        this.request = request;
        this.packageInfo = packageInfo;
        this.listener = listener;
        startTime = System.currentTimeMillis();
    }

    public InstallRequest getRequest() {
        return request;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    /**
     * The listener is notified even when the new state equals the old one, and it receives both
     * states.
     */
    public void setState(final InstallState newState) {
        final InstallState previousState = state;
        state = newState;
        listener.onStateChange(request, previousState, newState);
    }

    public void setResult(final InstallResult result) {
        endTime = System.currentTimeMillis();
        // For example, a task created at 1000 ms and finished at 1450 ms records a duration of
        // 450.
        result.setTimingInformation(startTime, endTime, endTime - startTime);
        // result code 1 means success
        if (1 == result.getResultCode()) {
            setState(InstallState.COMPLETE);
        } else {
            setState(InstallState.FAILED);
        }
        listener.onResult(request, result);
    }
}
