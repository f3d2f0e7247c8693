/*
 * Holds one session's state in plain fields, one per Session property, with no validation. Every
 * setter stores what it gets, null included, and every getter returns the stored reference. All
 * fields start as null except the cancelled flag, which starts false. The only locking is on the
 * cancelled flag, whose getter and setter both synchronize on the instance, so a cancel set on one
 * thread is seen by a later isCancelled call on another.
 */
package com.amazon.testdrive.sdk.internal.api;

import android.content.Context;

import com.amazon.gamestreaming.android.AndroidFogClient;
import com.amazon.testdrive.sdk.callbacks.ConnectionCallback;
import com.amazon.testdrive.sdk.callbacks.ReservationCallback;
import com.amazon.testdrive.sdk.callbacks.ServerInitiatedStopCallback;
import com.amazon.testdrive.sdk.callbacks.codes.ReservationCode;
import com.amazon.testdrive.sdk.internal.controller.TestDriveLayout;
import com.amazon.testdrive.sdk.internal.util.LaunchInfo;

public class TestDriveSession implements Session {
    private Context context;
    private String asin;
    private LaunchInfo launchInfo;
    private ReservationCode reservationCode;
    private TestDriveLayout layout;
    private ReservationCallback reservationCallback;
    private ConnectionCallback connectionCallback;
    private ServerInitiatedStopCallback serverInitiatedStopCallback;
    private String uniqueId;
    /**
     * Starts false, so a new session counts as not cancelled until setCancelled(true) is called.
     */
    private boolean isCancelled = false;
    private AndroidFogClient client;

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public String getAsin() {
        return asin;
    }

    @Override
    public void setAsin(String asin) {
        this.asin = asin;
    }
    @Override
    public void setLaunchInfo(LaunchInfo launchInfo) {
        this.launchInfo = launchInfo;
    }

    @Override
    public LaunchInfo getLaunchInfo() {
        return launchInfo;
    }

    @Override
    public ReservationCode getReservationCode() {
        return reservationCode;
    }
    @Override
    public void setLayout(TestDriveLayout layout) {
        this.layout = layout;
    }

    @Override
    public TestDriveLayout getLayout() {
        return layout;
    }
    @Override
    public void setReservationCallback(ReservationCallback reservationCallback) {
        this.reservationCallback = reservationCallback;
    }

    @Override
    public ReservationCallback getReservationCallback() {
        return reservationCallback;
    }
    @Override
    public void setConnectionCallback(ConnectionCallback connectionCalback) {
        this.connectionCallback = connectionCalback;
    }
    @Override
    public ConnectionCallback getConnectionCallback() {
        return connectionCallback;
    }
    @Override
    public void setServerInitiatedStopCallback(ServerInitiatedStopCallback stopCallback) {
        this.serverInitiatedStopCallback = stopCallback;
    }
    @Override
    public ServerInitiatedStopCallback getServerInitatedStopCallback() {
        return serverInitiatedStopCallback;
    }
    @Override
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
    @Override
    public String getUniqueId() {
        return uniqueId;
    }
    @Override
    public void setReservationCode(ReservationCode reservationCode) {
        this.reservationCode = reservationCode;
    }
    /**
     * The client is held by reference; setting a new one simply replaces the field and does
     * nothing to the previous instance.
     */
    @Override
    public void setStreamingClient(AndroidFogClient client) {
        this.client = client;
    }
    @Override
    public AndroidFogClient getStreamingClient() {
        return client;
    }
    /**
     * Synchronized with setCancelled on this instance, so this read sees the latest value written
     * under the same lock from any thread.
     */
    @Override
    public synchronized boolean isCancelled() {
        return this.isCancelled;
    }
    /**
     * Writes under the instance lock; the other setters take no lock, so only this flag gets
     * cross-thread visibility from this class.
     */
    @Override
    public synchronized void setCancelled(boolean cancelled) {
        this.isCancelled = cancelled;
    }

}
