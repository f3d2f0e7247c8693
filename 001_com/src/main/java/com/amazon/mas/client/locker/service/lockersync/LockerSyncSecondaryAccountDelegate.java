/*
 * Handles a secondary account locker sync intent. It records a start metric, builds a
 * LockerSyncRequest from the intent, and broadcasts a started action. It then has LockerSyncer
 * sync the locker for the customer ID carried in the intent and run its post-sync step, and
 * finally broadcasts the resulting LockerSyncResponse as an intent. Any exception along the way
 * becomes a failure response that carries the configured retry intervals. Its failure action is
 * one that LockerSyncResponseBroadcastReceiver reacts to when scheduling retries. Only the success
 * path stores a completion time in shared preferences.
 */
package com.amazon.mas.client.locker.service.lockersync;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.locker.LockerBroadcaster;
import com.amazon.mas.client.locker.LockerSharedPreferences;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.mas.client.locker.service.lockersync.syncer.LockerSyncer;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mcc.record.Record;
import com.amazon.mcc.record.android.DeviceContext;
import com.amazon.mcc.record.android.RecordLogger;

import javax.inject.Inject;

import org.json.JSONException;

/**
 * Called when we receive the secondary account locker sync intent.
 */
class LockerSyncSecondaryAccountDelegate implements IntentHandlerDelegate {
    private static final Logger LOG =
        Logger.getLogger(LockerSyncSecondaryAccountDelegate.class);

    /**
     * Created for each delegate instance with its own DeviceContext, rather than being injected.
     */
    private final RecordLogger recordLogger = new RecordLogger(new DeviceContext());

    private final SecureBroadcastManager secureBroadcastManager;

    private final LockerSharedPreferences lockerSharedPrefs;

    private final LockerSyncer lockerSyncer;

    private final LockerSyncConfig config;

    @Inject
    LockerSyncSecondaryAccountDelegate (final SecureBroadcastManager secureBroadcastManager,
            final LockerSharedPreferences lockerSharedPrefs,
            final LockerSyncConfig config,
            final LockerSyncer lockerSyncer) {
        super();
        this.secureBroadcastManager = secureBroadcastManager;
        this.lockerSharedPrefs = lockerSharedPrefs;
        this.lockerSyncer = lockerSyncer;
        this.config = config;
    }

    @Override
    public void handleIntent(final Context context, final Intent intent)
            throws FatalDelegateException {
        LOG.i("Received a secondary account digital locker sync intent");
        recordLogger.record(new Record("Appstore.Recorder.Metrics.Event.Locker.Load.Initiated"));

        LockerSyncResponse response;
        try {
            // The start time goes to the syncer before the intent is parsed, so it is set even if
            // fromIntent throws.
            final long startSyncTimestampMillis = System.currentTimeMillis();
            lockerSyncer.setSyncStartTimestampMillis(startSyncTimestampMillis);

            // fromIntent throws IllegalArgumentException for an empty sort or sync type. The catch
            // below turns that into a failure broadcast.
            final LockerSyncRequest request =
                LockerSyncRequest.fromIntent(intent);

            // Some high level broadcast to signal the sync.
            LockerBroadcaster.notifyActionWithOriginalIntent(
                    secureBroadcastManager,
                    "com.amazon.mas.client.locker.service.lockersync.SECONDARY_ACCOUNT_LOCKER_SYNC_STARTED",
                    intent);

            // The started broadcast above always goes out before the sync itself begins.
            response =
                performSecondaryAccountDigitalLockerSync(context, request, intent);
            recordLogger.record(new Record("Appstore.Recorder.Metrics.Event.Locker.Load.Completed"));
            LOG.i("Secondary account locker sync completed successfully.");
            LOG.d("updating SHARED_PREF_LONG_LATEST_SYNC_SUCCEEDED");
            // Written only when the sync and post-sync steps return without throwing, so the
            // stored time marks the latest successful sync.
            lockerSharedPrefs.putLong(
                    "LockerSyncDecisionDelegate.latestSyncSucceeded",
                    System.currentTimeMillis());

        } catch (final Exception e) {
            // Catching Exception covers checked and runtime exceptions from every step above, so
            // they end in a failure broadcast instead of propagating out of handleIntent.
            recordLogger.record(Record.build("Appstore.Recorder.Metrics.Event.Locker.Load.Failure",
                    "Appstore.Recorder.Metrics.Event.Locker.Load.Failure")
                    .with("exception", e.toString())
                    .create());
            LOG.e("Failed to handle a secondary account locker sync request", e);
            // LockerSyncResponse copies the config's intervals. toIntent places them on the intent
            // only when it has neither retry intervals nor a doNotRetry mark yet.
            response = LockerSyncResponse.fromThrowable(e,
                    "com.amazon.mas.client.locker.service.lockersync.SECONDARY_ACCOUNT_LOCKER_SYNC_FAILED",
                    config.getRetryIntervals());
        }
        // The original extras are copied into the result, so a retry keeps the sort, cursor, sync
        // type and customer ID. Example: a first failure with config intervals {a, b} carries {a,
        // b}. The retried intent already carries {a, b}, so its next failure carries {b}.
        final Intent broadcast = response.toIntent(intent.getExtras());
        secureBroadcastManager.sendBroadcast(broadcast);
    }

    /**
     * Sync the digital locker with the server.
     *
     * @param applicationContext
     *            the application context
     * @param originalIntent
     *            the intent requesting the sync
     * @param request
     *            the digital locker sync request
     */
    private LockerSyncResponse performSecondaryAccountDigitalLockerSync(final Context applicationContext,
            final LockerSyncRequest request,
            final Intent originalIntent)
                    throws RemoteException,
                    JSONException,
                    MasDsException,
                    OperationApplicationException {
        // The application context supplies the content resolver, while the syncer receives the
        // context that was passed in.
        final Context appContext = applicationContext.getApplicationContext();
        final ContentResolver cr = appContext.getContentResolver();
        Assert.notNull("cr", cr);
        final String customerID = originalIntent.getStringExtra("lockersync.customerID");
        // The ID goes to the syncer as a separate argument. The request's own customer ID is not
        // set here, so its JSON has no ecid unless something else sets it.
        Assert.notEmpty("customerID",customerID);
        final LockerSyncResponse response = lockerSyncer.digitalLockerSync(
                applicationContext,
                cr,
                originalIntent,
                request,
                customerID);

        // Runs only after digitalLockerSync returns. If onPostSync throws, the response already
        // obtained is dropped and handleIntent broadcasts a failure instead.
        lockerSyncer.onPostSync(applicationContext, cr, request);
        return response;
    }
}
