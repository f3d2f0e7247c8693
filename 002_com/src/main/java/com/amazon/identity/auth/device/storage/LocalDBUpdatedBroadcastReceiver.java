/*
 * Reacts to broadcasts by recording a metric and reading the sender's process id from the intent.
 * Broadcasts from this process or carrying no id are logged and dropped. For any other sender, the
 * LocalDataStorage instance's cache is cleared on the receiving thread and a reload is handed to
 * ThreadHelper to run asynchronously.
 */
package com.amazon.identity.auth.device.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.amazon.identity.auth.device.AppLogger;
import com.amazon.identity.auth.device.MetricsRecorder;
import com.amazon.identity.auth.device.ThreadHelper;

/**
 * BroadcastReceiver that clears the LocalDataStorage cache when the local database has been updated from another process.
 */
public class LocalDBUpdatedBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        MetricsRecorder.incrementCounterAndRecord("LocalDBUpdatedBroadcast_Received");

        final Integer processId = intent.getIntExtra("key_process_id", 0);
        // A missing extra yields the default 0, so id-less broadcasts are skipped too; e.g. id
        // 1234 received in process 1234 returns here without touching the cache.
        if (getProcessId().equals(processId) || processId == 0) {
            AppLogger.log("LocalDBUpdatedBroadcastReceiver");
            return;
        }

        final LocalDataStorage localDataStorage = getLocalDataStorage(context);
        localDataStorage.clearCache();

        runInBackground(new Runnable() {
            @Override
            public void run() {
                localDataStorage.reloadCache();
            }
        });
    }

    void runInBackground(Runnable runnable) {
        ThreadHelper.executeAsync(runnable);
    }

    public LocalDataStorage getLocalDataStorage(Context context) {
        return LocalDataStorage.getInstance(context);
    }

    public Integer getProcessId() {
        return Process.myPid();
    }
}
