/*
 * Runs install work on one Looper thread, one message at a time, chosen by message code. Code 3
 * installs one request. Code 4 posts a code-3 message for each unfinished row and then a code 5.
 * Code 5 only stops the service for its start id. Each code-3 message holds a Long request id; the
 * request is loaded from InstallQueueProvider and run through the verifying installers, and the
 * thread then waits on a latch with a timeout. queuedRequestIds keeps a code-4 pass from queuing a
 * request that already has a code-3 message waiting.
 */
package com.amazon.mas.client.install.service;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amazon.logging.Logger;
import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.InstallRequestVerifier;
import com.amazon.mas.client.install.InstallResult;
import com.amazon.mas.client.install.InstallTask;
import com.amazon.mas.client.install.Installer;
import com.amazon.mas.client.install.InstallerFactory;
import com.amazon.mas.client.install.SignatureVerificationInstaller;
import com.amazon.mas.client.install.VersionUpgradeVerificationInstaller;
import com.amazon.mas.client.install.listener.BroadcastInstallListener;
import com.amazon.mas.client.install.listener.InstallListenerCollection;
import com.amazon.mas.client.install.listener.InstallQueueListener;
import com.amazon.mas.client.install.listener.LatchInstallListener;
import com.amazon.mas.client.install.listener.MetricsInstallListener;
import com.amazon.mas.client.install.queue.InstallQueueProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class InstallHandler extends Handler {

    private static final Logger LOG = Logger.getLogger("Install", InstallHandler.class);

    private final InstallService service;
    private final InstallerFactory installerFactory;
    private final InstallRequestVerifier verifier;
    /** Request ids of the install messages that are queued and not yet handled, matched by value. */
    private final Set<Object> queuedRequestIds = Collections.synchronizedSet(new HashSet<Object>());

    public InstallHandler(final Looper looper, final InstallService service, final InstallerFactory installerFactory, final InstallRequestVerifier verifier) {
        super(looper);
        this.installerFactory = installerFactory;
        this.service = service;
        this.verifier = verifier;
    }

    /**
     * Handler sends all messages through sendMessageAtTime, so the id of every code-3 message is
     * recorded before that message runs.
     */
    @Override
    public boolean sendMessageAtTime(final Message msg, final long uptimeMillis) {
        if (msg.what == 3) {
            queuedRequestIds.add(msg.obj);
        }
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    @Override
    public void handleMessage(final Message msg) {
        // arg2 carries the service start id, which is copied into every follow-up message this
        // handler posts.
        final int startId = msg.arg2;

        switch (msg.what) {
            case 3:
                // The id leaves the set before the install runs, so a later code-4 pass can queue
                // it again if its row is still unfinished.
                queuedRequestIds.remove(msg.obj);
                processInstall(msg);
                stopSelf(startId);
                break;
            case 4:
                processAllInstalls(msg);
                // The stop message is queued behind the code-3 messages just posted, so it runs
                // only after they have run.
                sendStopSelfMsg(msg);
                break;
            case 5:
                stopSelf(startId);
                break;
            default:
                LOG.w("Ignoring unknown message: " + msg.what);
                stopSelf(startId);
        }
    }

    private void stopSelf(final int startId) {
        LOG.i("InstallService stopSelf(" + startId + ")");
        service.stopSelf(startId);
    }

    private void sendStopSelfMsg(final Message msg) {
        sendMessage(obtainMessage(5, msg.arg1, msg.arg2, msg.obj));
    }

    private void processAllInstalls(final Message msg) {
        LOG.i("Processing all pending installs");
        // For example, if rows 7 and 9 are unfinished and 9 is already queued, only one message is
        // posted, for 7.
        for (final InstallRequest request : InstallQueueProvider.dequeueAll(service)) {
            // need to check for pending requests and avoid reprocessing them
            if (!queuedRequestIds.contains(request.getRequestId())) {
                sendMessage(obtainMessage(3, msg.arg1, msg.arg2, request.getRequestId()));
            } else {
                LOG.i("Request already exits. Skip re-starting request: " + request.getRequestId());
            }
        }
    }

    private void processInstall(final Message msg) {
        // obj must be a boxed Long, or this cast throws.
        final long requestId = (Long) msg.obj;
        LOG.i("Processing install request: " + requestId);
        final CountDownLatch latch = new CountDownLatch(1);

        // The factory's installer is wrapped in SignatureVerificationInstaller, and that in
        // VersionUpgradeVerificationInstaller. process is called on the outermost wrapper.
        final Installer installer = new VersionUpgradeVerificationInstaller(
                new SignatureVerificationInstaller(
                        installerFactory.create()));

        InstallRequest request;
        // A request id of 0 means "process the next pending request"
        if (0L == requestId) {
            request = InstallQueueProvider.dequeueNext(service);
            if (request == null) {
                LOG.i("No pending install requests");
                return;
            }
        } else {
            request = InstallQueueProvider.dequeue(service, requestId);
            if (request == null) {
                LOG.d("No request found for requestId: " + requestId);
                // Returning lets handleMessage still run stopSelf for this start id.
                return;
            }
        }

        // The latch listener holds the same latch this thread waits on below.
        final InstallListenerCollection listeners = new InstallListenerCollection(
            Arrays.asList(
                new Installer.InstallListener[] {
                    new InstallQueueListener(service),
                    new MetricsInstallListener(),
                    new BroadcastInstallListener(service),
                    new LatchInstallListener(latch)
                }
            )
        );
        installer.process(request, listeners);
        try {
            final long timeout = getTimeoutForRequest(request);
            // Blocks this looper thread, so no other message is handled until the latch opens or
            // the timeout passes.
            final boolean unlocked = latch.await(timeout, TimeUnit.MILLISECONDS);
            // The handler handles just one message at the time, so it's likely that if we get a timeout it's
            // because something went wrong with a request.
            if (!unlocked) {
                // After a timeout the method returns normally, so handleMessage still stops the
                // service for this start id.
                handleInstallRequestTimedOut(request, listeners);
            }
        } catch (final InterruptedException e) {
            LOG.e("Interrupted while waiting for install", e);
        }
    }

    /**
     * Requests for the current package wait 15000 ms instead of the default 30000 ms. If the
     * verifier cannot resolve the package, the default is kept.
     */
    private long getTimeoutForRequest(final InstallRequest request) {
        long timeout = 30000L;

        try {
            if (verifier.isForCurrentPackage(request)) {
                timeout = 15000L;
            }
        } catch (final PackageManager.NameNotFoundException e) {
            LOG.w("Could not determine if request is for current package");
        }

        return timeout;
    }

    private void handleInstallRequestTimedOut(final InstallRequest request, final Installer.InstallListener listener) {
        LOG.w("Timed out waiting for install request " + request.getRequestId());
        try {
            // Only requests for the current package get a result on timeout. For any other package
            // the timeout is only logged.
            if (verifier.isForCurrentPackage(request)) {
                final PackageInfo info = verifier.getPackageInfo(request);
                final InstallTask task = new InstallTask(request, info, listener);
                int result = -9000;
                if (request.isUninstall()) {
                    result = -9000;
                }
                // The result is set through an InstallTask that holds the listener collection and
                // uses the package name from the verifier's PackageInfo.
                task.setResult(new InstallResult(request, info.packageName, result));
            }
        } catch (final PackageManager.NameNotFoundException e) {
            LOG.e("Could not get package info to set result", e);
        }
    }

}
