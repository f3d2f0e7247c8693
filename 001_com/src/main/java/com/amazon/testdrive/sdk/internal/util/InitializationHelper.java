package com.amazon.testdrive.sdk.internal.util;

import android.os.Handler;
import android.os.Looper;

import com.amazon.testdrive.sdk.internal.controller.TestDriveApplication;
import com.amazon.testdrive.sdk.internal.controller.TestDriveService;

/**
 * Asks the test drive service to start on the main thread (its start runs an AsyncTask) and asks
 * again every minute until it is unregistered, which TestDriveApplication does once the service
 * answers.
 */
public class InitializationHelper {
    static final long RETRY_INTERVAL_MS = 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable attempt = new Runnable() {
        @Override
        public void run() {
            TestDriveService service = TestDriveApplication.getTestDriveService();
            if (service != null) {
                service.tryToStart();
            }
            handler.postDelayed(this, RETRY_INTERVAL_MS);
        }
    };

    public void runAndRegister() {
        handler.post(attempt);
    }

    public void unregister() {
        handler.removeCallbacks(attempt);
    }
}
