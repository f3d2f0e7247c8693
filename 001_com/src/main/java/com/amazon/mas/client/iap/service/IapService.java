package com.amazon.mas.client.iap.service;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

/**
 * The in-app purchase service. Each started intent (a purchase, a sync, a finished purchase) is
 * handed, in order, to an {@link IapServiceHandler} on the service's own thread, which runs the
 * action's delegate.
 */
public class IapService extends Service {
    private HandlerThread thread;
    private IapServiceHandler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        thread = new HandlerThread("IapService");
        thread.start();
        handler = new IapServiceHandler(thread.getLooper());
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        handler.sendMessage(Message.obtain(handler, startId, intent));
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        thread.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }
}
