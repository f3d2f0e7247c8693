/*
 * A schedulable task whose result is the connection produced by its establisher. On cleanup it
 * waits for that result and disconnects it. Waiting can block, so a cleanup requested on the main
 * thread is moved to a new background thread.
 */
package com.amazon.mobile.mash.connections;

import android.os.Looper;

import com.amazon.mobile.mash.scheduling.AbandonableTask;
import com.amazon.platform.util.Log;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class ConnectionTask extends AbandonableTask<EstablishedHttpURLConnection> {

    private static final String TAG = ConnectionTask.class.getSimpleName();

    private final ConnectionEstablisher mConnectionEstablisher;

    ConnectionTask(ConnectionEstablisher connectionEstablisher) {
        super(connectionEstablisher);
        mConnectionEstablisher = connectionEstablisher;
    }

    @Override
    public EstablishedHttpURLConnection get() throws InterruptedException, ExecutionException {
        return super.get();
    }

    @Override
    public EstablishedHttpURLConnection get(long timeout, TimeUnit timeUnit)
            throws InterruptedException, ExecutionException, TimeoutException {

        return super.get(timeout, timeUnit);
    }

    @Override
    protected void onCleanup() {

        // Comparing against the main looper's thread detects the UI thread, where blocking on
        // superGet could freeze the interface.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runCleanup();
                }
            }).start();
        } else {
            runCleanup();
        }
    }

    private void runCleanup() {
        try {
            // Blocks until establishment finishes; if it failed, the ExecutionException is logged
            // and there is no connection to disconnect.
            EstablishedHttpURLConnection establishedHttpURLConnection = superGet();

            HttpURLConnection connection = establishedHttpURLConnection.getConnection();
            connection.disconnect();

        } catch (InterruptedException exception) {
            Log.e(TAG, "Interrupted waiting for stream", exception);
        } catch (ExecutionException exception) {
            Log.e(TAG, "Execution exception waiting for stream", exception);
        }
    }
}
