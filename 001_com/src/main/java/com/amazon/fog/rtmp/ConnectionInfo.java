package com.amazon.fog.rtmp;

/**
 * Convenience class to manage a Handler's exchange information (i.e. when the
 * reserver is done, it posts a new ConnectionInfo object as a message).
 *
 */
public class ConnectionInfo {
    public String host;
    public String fogSessionId;
    public int port;
    public int timeout;
    public String applicationName;
    public int initialFps;
    public int initialBitrate;

    public ConnectionInfo(String host, String fogSessionId) {
        // Defaults are bitrate 3000, 30 fps, timeout 30, port 1935 and application "AppServer".
        this(host, fogSessionId, 3000, 30, 30);
    }

    public ConnectionInfo(String host, String fogSessionId, int initialBitRate, int initialFps, int timeout) {
        this(host, fogSessionId, initialBitRate, initialFps, timeout, 1935, "AppServer");
    }

    /**
     * Argument order is bitrate before fps, the reverse of the field order, so callers must match
     * the parameters and not the fields.
     */
    public ConnectionInfo(String host, String fogSessionId, int initialBitRate,
            int initialFps, int timeout, int port, String applicationName) {
        this.host = host;
        this.fogSessionId = fogSessionId;
        this.port = port;
        this.timeout = timeout;
        this.applicationName = applicationName;
        this.initialBitrate = initialBitRate;
        this.initialFps = initialFps;
    }
}
