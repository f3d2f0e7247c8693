/*
 * Bridges streaming-client callbacks to the demo session. When the client becomes ready it
 * connects once with the stored connection info. It maps fatal errors, server disconnects, a
 * return to the home screen and demo expiry to stop codes on the stop callback. It tells the
 * layout when the first video frame arrives and hands each metrics sample to the performance
 * monitor with a timestamp.
 */
package com.amazon.testdrive.sdk.internal.controller;

import android.os.SystemClock;
import android.util.Log;

import com.amazon.fog.rtmp.ConnectionInfo;
import com.amazon.gamestreaming.api.AndroidStreamingClient;
import com.amazon.gamestreaming.api.StreamingClientCallback;
import com.amazon.gamestreaming.api.StreamingEvent;
import com.amazon.gamestreaming.api.StreamingState;
import com.amazon.streaming.metrics.StreamingStats;
import com.amazon.testdrive.sdk.callbacks.ServerInitiatedStopCallback;
import com.amazon.testdrive.sdk.callbacks.codes.StopCode;
import com.amazon.testdrive.sdk.internal.api.PerformanceMonitor;

/** Handles callbacks from the streaming client.
 */
public class StreamingClientHandler implements StreamingClientCallback {
    private final AndroidStreamingClient streamingClient;
    private final ServerInitiatedStopCallback serverStopCallback;
    private final PerformanceMonitor latencyMonitor;
    private final TestDriveLayout tdLayout;
    /**
     * Not final because it is consumed by the first connect.
     */
    private ConnectionInfo connectionInfo;

    public StreamingClientHandler(TestDriveLayout tdLayout, AndroidStreamingClient streamingClient, ConnectionInfo connectionInfo,
            PerformanceMonitor latencyMonitor, ServerInitiatedStopCallback serverStopCallback) {
        this.streamingClient = streamingClient;
        this.connectionInfo = connectionInfo;
        this.latencyMonitor = latencyMonitor;
        this.serverStopCallback = serverStopCallback;
        this.tdLayout = tdLayout;
    }

    @Override
    public void stateChanged(StreamingState status) {
        Log.v("StreamingClientHandler", "StatusChanged: " + status.name());
        switch (status) {
            case READY_TO_CONNECT:
                if (connectionInfo != null) {
                    streamingClient.connect(connectionInfo);
                    // Cleared after use, so a later READY_TO_CONNECT does not connect a second
                    // time.
                    connectionInfo = null;
                }

                break;
            case FATAL_ERROR:
                Log.e("StreamingClientHandler", "Error while streaming. " + streamingClient.popFatalError().toString());
                // Any fatal streaming error ends the session as an internal error.
                serverStopCallback.onTestDriveStop(StopCode.INTERNAL_ERROR);
                break;
            default:
        }
    }

    public void demoTimeExpired() {
        // Demo expiry goes through the same stop callback as server-side stops, with its own code.
        serverStopCallback.onTestDriveStop(StopCode.DEMO_TIME_EXPIRED);
    }

    @Override
    public void dispatchEvent(StreamingEvent event) {
        Log.v("StreamingClientHandler", "DispatchEvent: " + event.type.name());
        switch (event.type) {
            case HOME_SCREEN_ENTERED:
                // The user leaving to the home screen is reported as a user stop rather than an
                // error.
                serverStopCallback.onTestDriveStop(StopCode.USER_INITIATED_VIA_SERVER);
                break;
            case SERVER_INITIATED_DISCONNECTION:
                // A disconnect initiated by the server is reported as an internal error.
                serverStopCallback.onTestDriveStop(StopCode.INTERNAL_ERROR);
                break;
            case FIRST_VIDEO_FRAME_RECEIVED:
                Log.i("StreamingClientHandler", "video frame received");
                Log.i("StreamingClientHandler", " startTestDriveSession finish: " + System.currentTimeMillis());
                // The first decoded frame, not the connect call, marks the session as started on
                // the layout.
                tdLayout.sessionStarted();
                break;
        }
    }

    @Override
    public void updateMetrics(StreamingStats metrics) {
        // SystemClock.elapsedRealtime counts milliseconds since boot and is unaffected by
        // wall-clock changes, so the monitor's timeout arithmetic stays consistent.
        latencyMonitor.updatePerformance(metrics, SystemClock.elapsedRealtime());
    }
}
