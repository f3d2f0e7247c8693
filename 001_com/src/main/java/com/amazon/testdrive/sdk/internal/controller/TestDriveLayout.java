/*
 * Runs one streamed test-drive session. The constructor builds connection details from LaunchInfo,
 * creates the StreamingClientHandler and latency monitor, and sets up a countdown;
 * initializeSession then hands the handler to the AndroidFogClient. sessionStarted starts the
 * countdown, records the first connection in the activity's private preferences and reports
 * CONNECTED; endSession disconnects and reports DISCONNECTED. Latency ratings go to the latency
 * callback, and sustained bad latency reports a stop with BAD_LATENCY. Callback setters and
 * notifications synchronize on this object, so callbacks can be replaced while notifications are
 * being sent.
 */
package com.amazon.testdrive.sdk.internal.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.util.Log;

import com.amazon.fog.rtmp.ConnectionInfo;
import com.amazon.gamestreaming.android.AndroidFogClient;
import com.amazon.gamestreaming.api.StreamingCallbackService;
import com.amazon.gamestreaming.api.StreamingState;
import com.amazon.testdrive.sdk.callbacks.ConnectionCallback;
import com.amazon.testdrive.sdk.callbacks.LatencyCallback;
import com.amazon.testdrive.sdk.callbacks.ServerInitiatedStopCallback;
import com.amazon.testdrive.sdk.callbacks.TimerCallback;
import com.amazon.testdrive.sdk.callbacks.codes.ConnectionCode;
import com.amazon.testdrive.sdk.callbacks.codes.LatencyCode;
import com.amazon.testdrive.sdk.callbacks.codes.StopCode;
import com.amazon.testdrive.sdk.internal.api.PerformanceMonitor;
import com.amazon.testdrive.sdk.internal.util.LaunchInfo;
import com.amazon.testdrive.sonar.NetworkQualifier;

public class TestDriveLayout {

    private final LaunchInfo launchInfo;
    private final String sessionIdentifier;
    private TimerCallback timerCallback;
    private LatencyCallback latencyCallback;
    private ConnectionCallback connectionCallback;
    private ServerInitiatedStopCallback serverStopCallback;
    private final AndroidFogClient androidFogClient;
    private final StreamingClientHandler streamingClientHandler;
    final Context context;
    final SharedPreferences settings;
    /**
     * Fixed at construction from whether the "FRE" key already existed. Writing the key later does
     * not change this field, so a session that first writes the key still reports true with
     * CONNECTED.
     */
    private final boolean isFirstTimeConnection;
    private CountDownTimer countdownTimer;
    /**
     * Set by onUnacceptablePerformance and never cleared, so after the first bad-latency event no
     * further ratings are published by this layout.
     */
    private boolean isBadLatency = false;


    /**
     * The context must be an Activity, because it is cast to reach getPreferences; any other
     * Context fails with ClassCastException here.
     */
    public TestDriveLayout(final String sessionIdentifier, final Context context, LaunchInfo launchInfo, final AndroidFogClient androidFogClient, ConnectionCallback connectionCallback, ServerInitiatedStopCallback stopCallback) {
        this.sessionIdentifier = sessionIdentifier;
        this.launchInfo = launchInfo;
        this.connectionCallback = connectionCallback;
        this.serverStopCallback = stopCallback;
        final ConnectionInfo connectionInfo = getConnectionInfo(launchInfo);

        this.androidFogClient = androidFogClient;
        this.androidFogClient.setCallbackFrequency(StreamingCallbackService.METRICS, 2);

        this.context = context;
        settings = ((Activity)context).getPreferences(Context.MODE_PRIVATE);
        isFirstTimeConnection = !settings.contains("FRE");

        // The handler gets this layout and the latency monitor built below, which is how monitor
        // and connection events reach the callbacks here.
        this.streamingClientHandler = new StreamingClientHandler(this, androidFogClient, connectionInfo, getLatencyMonitor(), stopCallback);
        createCountdownTimer(launchInfo);

    }

    private void createCountdownTimer(final LaunchInfo launchInfo){
        // For example, a 300-second duration gives a 300000 ms countdown that calls onTick about
        // once a second, then onFinish publishes 0 and tells the handler the demo time ran out.
        countdownTimer = new CountDownTimer(launchInfo.getDurationSeconds() * 1000, 1000){
            @Override
            public void onTick(long millisUntilFinished) {
                publishTimerUpdate(millisUntilFinished);
            }
            @Override
            public void onFinish() {
                publishTimerUpdate(0);
                TestDriveLayout.this.streamingClientHandler.demoTimeExpired();
            }
        };
    }

    public synchronized void setTimerCallback(TimerCallback timerCallback) {
        this.timerCallback = timerCallback;
    }

    public synchronized void setLatencyCallback(LatencyCallback latencyCallback) {
        this.latencyCallback = latencyCallback;
    }

    public synchronized void setConnectionCallback(ConnectionCallback connectionCallback) {
        this.connectionCallback = connectionCallback;
    }

    public synchronized void setServerInitiatedStopCallback(ServerInitiatedStopCallback serverInitiatedStopCallback) {
        this.serverStopCallback = serverInitiatedStopCallback;
    }

    private ConnectionInfo getConnectionInfo(LaunchInfo launchInfo) {
        ConnectionInfo connectionInfo = new ConnectionInfo(launchInfo.getFogHost(), launchInfo.getFogSessionId());
        connectionInfo.port = launchInfo.getPort();
        connectionInfo.applicationName = "AppServer";
        connectionInfo.timeout = 20;
        return connectionInfo;
    }

    public void initializeSession() {
        androidFogClient.initialize(streamingClientHandler);
    }

    /**
     * Checks outside the lock to skip locking when no callback is set, then checks again inside,
     * because a setter may clear the callback between the two checks.
     */
    private void publishTimerUpdate(long timeToEndMillis) {

        if (this.timerCallback != null) {
            synchronized(this) {
                if (this.timerCallback != null) {
                    this.timerCallback.onTestDriveTimerChange(sessionIdentifier, timeToEndMillis);
                }
            }
        }
    }

    /**
     * Acts only in the CONNECTED or CONNECTING state; in any other state nothing is disconnected
     * and no DISCONNECTED notice is sent.
     */
    public void endSession() {

        StreamingState streamingState = androidFogClient.getState();
        if (streamingState == StreamingState.CONNECTED || streamingState == StreamingState.CONNECTING) {
            androidFogClient.disconnect();
            sessionEnded();
        }
    }

    public void sessionStarted(){
        // The countdown starts here rather than in the constructor, so demo time is counted from
        // connection.
        countdownTimer.start();
        setFirstTimeConnection();
        if (connectionCallback != null) {
            connectionCallback.onConnectionChange(sessionIdentifier, ConnectionCode.CONNECTED, isFirstTimeConnection);
        }
    }

    private void setFirstTimeConnection() {
        if (isFirstTimeConnection) {
            //first time playing
            SharedPreferences.Editor edit = ((Activity)context).getPreferences(Context.MODE_PRIVATE).edit();
            try {
                // Stores the app's versionCode under the key. Later constructions check only
                // whether the key exists, not its value.
                edit.putInt("FRE", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
                edit.commit();
            } catch (PackageManager.NameNotFoundException e) {
                edit.putInt("FRE", 1);
            }
        }
    }

    private void sessionEnded() {
        // Cancelling stops further ticks and onFinish, so demoTimeExpired is not triggered after
        // an explicit end.
        countdownTimer.cancel();
        if (connectionCallback != null) {
            connectionCallback.onConnectionChange(sessionIdentifier, ConnectionCode.DISCONNECTED, false);
        }
    }

    private PerformanceMonitor getLatencyMonitor() {

        //Monitor latency to stop the test drive on poor latency
        int latencyMaxAllowedVal = launchInfo.getLatencyThresholdMillis();
        int latencyTimeoutVal = launchInfo.getLatencyTimeoutMillis();
        Log.v("TestDriveLayout", "Max Allowed Latency: " + latencyMaxAllowedVal + " Latency Timeout: " + latencyTimeoutVal);

        // Built with the launch's latency threshold and timeout; its listener below turns monitor
        // events into latency ratings and a server stop.
        PerformanceMonitor latency = new LatencyMonitor(latencyMaxAllowedVal, latencyTimeoutVal);

        latency.addListener(new PerformanceMonitor.PerformanceListener() {

            @Override
            public void onUnacceptablePerformance(int timeWeAreInBadLatency, long threshold) {
                // The first bad-latency event publishes rating 0 (VERY_HIGH) once. The flag stops
                // repeated events from sending it again.
                if (TestDriveLayout.this.latencyCallback != null && !isBadLatency) {
                    synchronized(TestDriveLayout.this) {
                        isBadLatency = true;
                        if (TestDriveLayout.this.latencyCallback != null) {
                            sendLatencyToCallback(sessionIdentifier, 0);
                        }
                    }
                }


                //Clear the stored network qualification results
                NetworkQualifier.invalidateResults();

                // The stop is reported on every unacceptable event, whether or not a latency
                // callback is set or the flag was already true.
                serverStopCallback.onTestDriveStop(StopCode.BAD_LATENCY);
                isBadLatency = true;

            }

            @Override
            public void onAcceptablePerformance(int sumPassedRangeAfterFailure, long waitingForTime){
                //Nothing to do when acceptable performance
            }

            @Override
            public void onPublishPerformance(int value) {
                // Ratings are forwarded only until bad latency has been reported, using the same
                // check-then-lock-then-recheck pattern as the timer.
                if (TestDriveLayout.this.latencyCallback != null && !isBadLatency) {
                    synchronized(TestDriveLayout.this) {
                        if (TestDriveLayout.this.latencyCallback != null) {
                            sendLatencyToCallback(sessionIdentifier, value);
                        }
                    }
                }
            }
        });

        return latency;

    }

    private void sendLatencyToCallback(String sessionIdentifier, long latencyValue) {


        // Only ratings 0 through 4 map to a code. For example, 5 or -1 is logged and dropped
        // without calling the callback.
        if (latencyValue < 0 || latencyValue > 4) {
            Log.e("TestDriveLayout","Latency value received that is beyond acceptable range.  Value: " + latencyValue);
            return;
        }

        LatencyCode latencyCode;
        // A higher rating means lower latency: 0 is VERY_HIGH, 2 is MEDIUM and 4 is VERY_LOW.
        if (latencyValue == 0) {
            latencyCode = LatencyCode.VERY_HIGH;
        } else if (latencyValue == 1) {
            latencyCode = LatencyCode.HIGH;
        } else if (latencyValue == 2) {
            latencyCode = LatencyCode.MEDIUM;
        } else if (latencyValue == 3) {
            latencyCode = LatencyCode.LOW;
        } else {
            latencyCode = LatencyCode.VERY_LOW;
        }

        // Both callers hold this object's lock and have checked that latencyCallback is non-null,
        // so a setter cannot clear it during this call.
        latencyCallback.onTestDriveLatencyChange(sessionIdentifier, latencyCode);

    }

}
