/*
 * Runs a delegate on an executor thread with start and finish logs and catches any Throwable it
 * raises. Afterwards it posts itself to the given handler so its owner can drop it; the name
 * argument is not kept.
 */
package com.amazon.mas.client.iap.service;

import android.os.Handler;
import android.os.Message;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.IapLogger;

class IapServiceWorker implements Runnable {
    private static final Logger LOG = IapLogger.getLogger(IapServiceWorker.class);
    private final Runnable delegate;
    private final Handler handler;

    IapServiceWorker(final String name, final Runnable delegate, final Handler handler) {
        this.delegate = delegate;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            LOG.i("Started");
            delegate.run();
            LOG.i("Finished");
        } catch (final Throwable t) {
            LOG.e("Failed", t);
        } finally {
            // In finally, so the completion message is sent even when the delegate fails.
            handler.sendMessage(Message.obtain(handler, 0, this));
        }
    }
}
