/*
 * Sits between the install service's start commands and the install thread: it does the queue
 * writes itself and forwards the rest as messages to installHandler. The start flags and start id
 * travel with each message, so whichever side finishes a command can pass the id to stopSelf. Each
 * branch here that ends a command without forwarding it calls stopSelf with that command's start
 * id.
 */
package com.amazon.mas.client.install.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amazon.logging.Logger;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.queue.InstallQueueProvider;

/**
 * Runs on the install service's intent thread. An install request (message 1) is put in the install
 * queue, {@code ENQUEUED} is broadcast and the request goes to the install thread; a remove request
 * (2) drops a queued request; the other messages (3 next, 4 all, 5 stop) go to the install thread
 * as they are. Arguments: arg1 the start flags, arg2 the start id, obj the intent.
 */
class IntentHandler extends Handler {

    private static final Logger LOG = Logger.getLogger("Install", IntentHandler.class);

    private final InstallService service;
    private final SoftwareEvaluator software;
    private final Handler installHandler;

    IntentHandler(final Looper looper, final InstallService service, final SoftwareEvaluator software,
            final Handler installHandler) {
        super(looper);
        this.service = service;
        this.software = software;
        this.installHandler = installHandler;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1:
                enqueue(msg, (Intent) msg.obj);
                break;
            case 2:
                remove(msg.arg2, (Intent) msg.obj);
                break;
            default:
                // A new message is obtained because msg is recycled once handleMessage returns, so
                // it can't be handed on to another handler.
                installHandler.sendMessage(installHandler.obtainMessage(msg.what, msg.arg1, msg.arg2, msg.obj));
        }
    }

    private void enqueue(final Message msg, final Intent intent) {
        final long requestId;
        try {
            // Parsing the intent or inserting the row can throw; either way the caller gets
            // ENQUEUE_FAILED with its own intent and this start id is released.
            requestId = InstallQueueProvider.enqueue(service, InstallRequest.fromIntent(intent));
        } catch (final RuntimeException e) {
            LOG.e("Could not queue the install request", e);
            service.broadcast(intent, "com.amazon.mas.client.install.ENQUEUE_FAILED");
            service.stopSelf(msg.arg2);
            return;
        }
        // A row id of 0 is handled the same way as an exception, as a request that was not queued.
        if (requestId == 0) {
            service.broadcast(intent, "com.amazon.mas.client.install.ENQUEUE_FAILED");
            service.stopSelf(msg.arg2);
            return;
        }
        // The new id goes into the intent before it is stored and broadcast, so the stored copy,
        // the ENQUEUED broadcast and a later remove request all name the same row.
        intent.putExtra("com.amazon.mas.client.install.request_id", requestId);
        InstallQueueProvider.setIntent(service, requestId, intent);
        service.broadcast(intent, "com.amazon.mas.client.install.ENQUEUED");
        if (software.isBackgroundInstallSupported() || software.isForegroundInstallSupported()) {
            // The install thread gets message 3 with the request id as obj, not the intent.
            installHandler.sendMessage(installHandler.obtainMessage(3, msg.arg1, msg.arg2, requestId));
        } else {
            // Without any installer the request is left in the queue and only this command's start
            // id is released.
            LOG.w("No installer on this device; request " + requestId + " stays queued");
            service.stopSelf(msg.arg2);
        }
    }

    private void remove(final int startId, final Intent intent) {
        final long requestId = intent.getLongExtra("com.amazon.mas.client.install.request_id", -1);
        // A missing id (-1) skips the provider entirely; the removal counts only when at least one
        // row was deleted, e.g. an id with no row gives 0 and REMOVE_FAILED.
        final boolean removed = requestId != -1 && InstallQueueProvider.removeRequest(service, requestId) > 0;
        service.broadcast(intent, removed ? "com.amazon.mas.client.install.REMOVED"
                : "com.amazon.mas.client.install.REMOVE_FAILED");
        service.stopSelf(startId);
    }
}
