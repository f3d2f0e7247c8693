package com.amazon.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

/**
 * Handles intents one at a time on a worker thread, as an IntentService does, but stays alive for
 * a timeout after the queue empties, so that a burst of intents doesn't create the service again
 * for each one. {@link #beforeFirstHandleIntent} runs once, on the worker thread, before the first
 * intent.
 */
public abstract class IntentTimeoutService extends Service {
    /** How long the service waits idle for another intent before it stops. */
    protected static final long DEFAULT_TIMEOUT_MILLIS = 30000L;

    private final String name;
    private HandlerThread thread;
    private Handler handler;
    private boolean handledFirst;

    protected IntentTimeoutService(String name) {
        this.name = name;
    }

    /** Called once, on the worker thread, before the first intent is handled. */
    protected void beforeFirstHandleIntent(Intent intent) {
    }

    /** Handles one intent on the worker thread. */
    protected abstract void onHandleIntent(Intent intent);

    /** The idle time after which the service stops. */
    protected long getTimeoutMillis() {
        return DEFAULT_TIMEOUT_MILLIS;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        thread = new HandlerThread("IntentTimeoutService[" + name + "]");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    handle((Intent) msg.obj, msg.arg1);
                } else {
                    // Stops only if no intent came after the one that set this timeout.
                    stopSelf(msg.arg1);
                }
            }
        };
    }

    private void handle(Intent intent, int startId) {
        if (!handledFirst) {
            handledFirst = true;
            beforeFirstHandleIntent(intent);
        }
        onHandleIntent(intent);
        handler.removeMessages(1);
        handler.sendMessageDelayed(handler.obtainMessage(1, startId, 0), getTimeoutMillis());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.sendMessage(handler.obtainMessage(0, startId, 0, intent));
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        final Looper looper = thread.getLooper();
        if (looper != null) {
            looper.quit();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
