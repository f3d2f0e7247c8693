package com.amazon.testdrive.sdk.internal.util;

import com.amazonaws.services.testdrive.model.launchTestDriveResult;

/**
 * What a session needs to reach the streaming host that the service launched for it: the host,
 * session id, port and demo duration of the launch result, when the launch was made, and the
 * latency limits that the session is held to.
 */
public class LaunchInfo {
    private final long launchTimeMillis;
    private final int latencyThresholdMillis;
    private final int latencyTimeoutMillis;
    private String fogHost;
    private String fogSessionId;
    private int port;
    private long durationSeconds;

    /**
     * @param launchTimeMillis elapsed real time of the launch
     * @param latencyThresholdMillis the highest latency the stream may have
     * @param latencyTimeoutMillis how often the stream's latency is checked
     */
    public LaunchInfo(long launchTimeMillis, int latencyThresholdMillis, int latencyTimeoutMillis) {
        this.launchTimeMillis = launchTimeMillis;
        this.latencyThresholdMillis = latencyThresholdMillis;
        this.latencyTimeoutMillis = latencyTimeoutMillis;
    }

    /** Takes the host, session id, port and duration of the service's launch result. */
    public void addLaunchResult(launchTestDriveResult result) {
        fogHost = result.getHostName();
        fogSessionId = result.getFogSessionId();
        port = result.getPort() == null ? 0 : result.getPort();
        durationSeconds = result.getDurationSeconds() == null ? 0 : result.getDurationSeconds();
    }

    public long getLaunchTimeMillis() {
        return launchTimeMillis;
    }

    public int getLatencyThresholdMillis() {
        return latencyThresholdMillis;
    }

    public int getLatencyTimeoutMillis() {
        return latencyTimeoutMillis;
    }

    public String getFogHost() {
        return fogHost;
    }

    public String getFogSessionId() {
        return fogSessionId;
    }

    public int getPort() {
        return port;
    }

    public long getDurationSeconds() {
        return durationSeconds;
    }
}
