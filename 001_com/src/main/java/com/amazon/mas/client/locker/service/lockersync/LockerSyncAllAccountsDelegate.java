/*
 * Handles a locker sync intent by syncing the locker for every account the device reports, then
 * broadcasting a success or failure response and keeping the periodic sync schedule up to date.
 * handleIntent drives the flow: it parses the request, announces the start and calls
 * performDigitalLockerSyncForAllAccounts, which hands each customer ID to the injected
 * LockerSyncer in turn. Metrics are recorded for whichever outcome results. Whatever happens,
 * configureDigitalLockerPeriodicSync runs afterwards. It uses an interval stored in
 * LockerSharedPreferences to tell a first sync from later ones and to spot interval changes.
 * createPeriodicSyncIntent builds the intent that the schedule fires.
 */
package com.amazon.mas.client.locker.service.lockersync;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.amazon.android.service.SchedulePeriodicWork;
import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.locker.LockerBroadcaster;
import com.amazon.mas.client.locker.LockerSharedPreferences;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;
import com.amazon.mas.client.locker.service.lockersync.syncer.LockerSyncer;
import com.amazon.mas.client.metrics.records.SizeRecord;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.client.serviceconfig.ServiceConfig;
import com.amazon.mas.client.serviceconfig.ServiceConfigLocator;
import com.amazon.mcc.record.Record;
import com.amazon.mcc.record.android.DeviceContext;
import com.amazon.mcc.record.android.RecordLogger;

import java.util.ArrayList;
import java.util.Collection;

import javax.inject.Inject;

import org.json.JSONException;

/**
 * Delegate that actually syncs the locker.
 * 
 */
@SuppressWarnings({"nls", "javadoc"})
public class LockerSyncAllAccountsDelegate implements IntentHandlerDelegate {
    private static final Logger LOG = Logger.getLogger(LockerSyncAllAccountsDelegate.class);

    // Built in the constructor with a fresh DeviceContext rather than injected. It records the
    // initiated, completed, failure and byte-size metrics for each sync.
    private final RecordLogger recordLogger;

    private final SecureBroadcastManager secureBroadcastManager;
    private final AccountSummaryProvider accountSummaryProvider;
    private final ServiceConfigLocator serviceConfigLocator;
    private final LockerSharedPreferences lockerSharedPrefs;
    private final LockerSyncConfig config;
    private final LockerPolicyProvider lockerPolicyProvider;
    private final LockerSyncer lockerSyncer;


    // Only stores the injected collaborators. No sync or scheduling work starts until handleIntent
    // is called.
    @Inject
    public LockerSyncAllAccountsDelegate(final AccountSummaryProvider accountSummaryProvider,
                                         final SecureBroadcastManager secureBroadcastManager,
                                         final ServiceConfigLocator serviceConfigLocator,
                                         final LockerSharedPreferences lockerSharedPrefs,
                                         final LockerSyncConfig config,
                                         final LockerPolicyProvider lockerPolicyProvider,
                                         final LockerSyncer lockerSyncer)
    {
        this.recordLogger = new RecordLogger(new DeviceContext());

        this.secureBroadcastManager = secureBroadcastManager;
        this.accountSummaryProvider = accountSummaryProvider;
        this.serviceConfigLocator = serviceConfigLocator;
        this.lockerSharedPrefs = lockerSharedPrefs;
        this.config = config;
        this.lockerPolicyProvider = lockerPolicyProvider;
        this.lockerSyncer = lockerSyncer;
    }


    // Any exception from parsing, the start broadcast or the sync is caught and turned into a
    // failure response. The outcome therefore ends in a response broadcast instead of propagating,
    // unless the schedule update in the finally block throws first.
    @Override
    public void handleIntent(final Context context,
                             final Intent intent)
        throws FatalDelegateException
    {
        LOG.i("Received a digital locker sync intent");

        recordLogger.record(new Record("Appstore.Recorder.Metrics.Event.Locker.Load.Initiated"));
        // Starts as null so the finally block can tell whether parsing succeeded. If fromIntent or
        // anything before it throws, rescheduling treats the sync as not periodic.
        LockerSyncRequest request = null;
        LockerSyncResponse response;
        try {
            // When we start syncing, make sure to record the start timestamp
            // on the LockerSyncer.
            lockerSyncer.setSyncStartTimestampMillis(System.currentTimeMillis());

            request = LockerSyncRequest.fromIntent(intent);

            // The start broadcast goes out only after the request has parsed, so a malformed
            // intent produces a failure response with no start notice before it.
            LockerBroadcaster.notifyActionWithOriginalIntent(this.secureBroadcastManager,
                                                             "com.amazon.mas.client.locker.service.lockersync.LOCKER_SYNC_STARTED", intent);

            response = performDigitalLockerSyncForAllAccounts(context, request, intent);

            recordLogger.record(new Record("Appstore.Recorder.Metrics.Event.Locker.Load.Completed"));
            LOG.i("Locker sync completed successfully - totalBytes sent / received = " + request.getTotalBytes());
            // The byte count is read back from the request after the sync. That same request
            // object was passed to every per-account sync call and to the post-sync cleanup.
            recordLogger.record(new SizeRecord("Appstore.Metrics.Locker.Sync.Bytes", request.getTotalBytes()));

            LOG.d("Updating SHARED_PREF_LONG_LATEST_SYNC_SUCCEEDED");
            // The success timestamp is written only when every account synced without throwing. A
            // failed sync leaves the previous value in place.
            lockerSharedPrefs.putLong("LockerSyncDecisionDelegate.latestSyncSucceeded", System
                    .currentTimeMillis());
        }
        catch (final Exception e) {
            // The exception's toString is attached to the failure metric, so the record carries
            // the exception class name and its message.
            recordLogger.record(Record.build("Appstore.Recorder.Metrics.Event.Locker.Load.Failure",
                                             "Appstore.Recorder.Metrics.Event.Locker.Load.Failure").with("exception",
                                                                                                       e.toString())
                    .create());
            LOG.e("Failed to handle locker sync request", e);
            // Failure responses use the LOCKER_SYNC_FAILED action and the retry intervals from
            // LockerSyncConfig, which are 5, 10 and 20 minutes when no config value is set.
            response = LockerSyncResponse.fromThrowable(e, "com.amazon.mas.client.locker.service.lockersync.LOCKER_SYNC_FAILED", config
                    .getRetryIntervals());
        }
        finally {
            // Regardless of success or failure, update the periodic sync schedule.
            configureDigitalLockerPeriodicSync(context, request != null
                && request.getSyncType() == LockerSyncService.LockerSyncType.PERIODIC_SYNC);
        }

        // The response intent is built from the incoming intent's extras. It is sent through the
        // secure broadcast manager only after the periodic schedule has been updated.
        final Intent responseIntent = response.toIntent(intent.getExtras());
        this.secureBroadcastManager.sendBroadcast(responseIntent);
    }

    // Package-private, not private. It checks that the account is ready, then syncs each customer
    // ID with the LockerSyncer in order and finally runs onPostSync. An exception from any account
    // stops the loop, skips onPostSync and propagates to handleIntent, which reports it as a
    // failure.
    LockerSyncResponse performDigitalLockerSyncForAllAccounts(final Context context,
                                                                final LockerSyncRequest request,
                                                                final Intent originalIntent)
        throws RemoteException, OperationApplicationException, JSONException,
        MasDsException
    {
        // The content resolver comes from the application context, not the caller's context. The
        // same resolver is shared by every per-account sync and by the post-sync cleanup.
        ContentResolver cr = context.getApplicationContext().getContentResolver();
        Assert.notNull("cr", cr);

        // Readiness is checked with a null argument. An account that is not ready throws here, and
        // handleIntent turns that into a failure response with retry intervals.
        if (!accountSummaryProvider.isAccountReady(null)) {
            throw new IllegalStateException("Customer account is not ready!");
        }
        
        LockerSyncResponse response = null;

        Collection<AccountSummary> accounts = accountSummaryProvider.getAccountSummaries();
        // Customer IDs are collected into a list before any sync begins, so all summaries are read
        // and null-checked up front. A null summary fails the Assert before any account has been
        // synced.
        ArrayList<String> ecids = new ArrayList<String>();
        for (AccountSummary accountSummary : accounts) {
            Assert.notNull("accountSummary", accountSummary);
            String ecid = accountSummary.getAmznCustomerId();
            LOG.v("Locker sync prefetch customerID='" + ecid + "'");
            ecids.add(ecid);
        }
        // The logged count is the number of summaries, which equals the size of ecids because each
        // summary adds exactly one entry.
        LOG.i("Starting locker sync for " + accounts.size() + " customer IDs");
        
        // Now sync each account with Locker service
        for (String customerID : ecids) {
            // Each call overwrites response, so only the last account's response reaches the
            // caller. With no accounts the loop never runs and null is returned.
            response = this.lockerSyncer.digitalLockerSync(context, cr, originalIntent, request, customerID);
        }
        
        // Do post sync service delegate cleanup.
        lockerSyncer.onPostSync(context, cr, request);
        
        return response;
    }

    /**
     * Call this method to set up or update our periodic locker sync alarm based on
     * currently-configured intervals
     * 
     * @param isPeriodicSync
     */
    private void configureDigitalLockerPeriodicSync(final Context context,
                                                    final boolean isPeriodicSync) {
        // A first sync is detected by the absence of the stored interval key, which only this
        // method writes. Once that key exists, a later non-periodic sync skips all scheduling
        // here.
        final boolean isFirstLockerSync =
                !lockerSharedPrefs.contains("LockerSyncDelegate.periodicSyncInterval");

        // Only attempt to reschedule the locker sync if the previous locker sync was
        // a periodic sync (in which case the scheduled sync completed so it needs to be
        // rescheduled) or this is the initial locker sync (in which case we need to kick
        // off the periodic sync)
        // If the previous sync was a manual, interactive sync then the periodic intent
        // is already scheduled so no need to schedule it again.
        if (isPeriodicSync || isFirstLockerSync) {
            // The poll interval is read from the getLocker entry of the mas-device-service config
            // on every call, so a changed value is picked up on the next periodic sync.
            final ServiceConfig serviceConfig = serviceConfigLocator.getByName("mas-device-service", "getLocker");
            final long pollIntervalMillis = serviceConfig.getPollIntervalMillis();
            final long pollJitterMillis = serviceConfig.getPollJitterMillis();
            LOG.v("pollIntervalMillis=" + pollIntervalMillis);
            LOG.v("pollJitterMillis=" + pollJitterMillis + "; currently ignored");

            final long currentIntervalMillis = pollIntervalMillis;
            LOG.v("currentIntervalMillis=" + currentIntervalMillis);

            // One intent built here is passed to every SchedulePeriodicWork call below.
            final Intent periodicSyncIntent = createPeriodicSyncIntent(context, lockerPolicyProvider);

            // A periodic sync reports its scheduled work as complete before any scheduling
            // happens. When a sync is both periodic and first, completion is reported and then the
            // work is scheduled.
            if (isPeriodicSync) {
                SchedulePeriodicWork.workComplete(context, periodicSyncIntent);
            }
            // On the first sync the interval is stored before scheduling, which makes every later
            // call take the else branch. The same interval is passed for both time arguments.
            if (isFirstLockerSync) {
                // The following SHD be called once at initial startup
                LOG.i("Scheduling inexact repeating alarm for periodic locker sync.");
                lockerSharedPrefs.putLong("LockerSyncDelegate.periodicSyncInterval",
                                          currentIntervalMillis);
                SchedulePeriodicWork.scheduleWork(context, periodicSyncIntent,
                                                  currentIntervalMillis, currentIntervalMillis);
            }
            else {
                // The default of 0 only matters if the key is missing, and this branch runs only
                // when the key exists.
                final long previousIntervalMillis =
                    lockerSharedPrefs.getLong("LockerSyncDelegate.periodicSyncInterval", 0L);
                LOG.v("previousIntervalMillis=" + previousIntervalMillis);

                // Rescheduling happens only when the configured interval has changed. For example,
                // a stored 86400000 and a configured 43200000 differ, so 43200000 is stored and
                // the work is force-rescheduled. Equal values leave the schedule untouched.
                if (previousIntervalMillis != currentIntervalMillis) {
                    LOG.i("Change in periodic locker sync interval detected.");
                    lockerSharedPrefs.putLong("LockerSyncDelegate.periodicSyncInterval",
                                              currentIntervalMillis);
                    SchedulePeriodicWork.forceRescheduleWork(context,
                                                             periodicSyncIntent, currentIntervalMillis,
                                                             currentIntervalMillis);
                }
            }
        }
    }

    /**
     * Creates a periodic sync intent, using the given context.
     * @param context
     * @return the intent. Must not be null.
     */
    static Intent createPeriodicSyncIntent(final Context context, final LockerPolicyProvider lockerPolicyProvider) {
        // Static and package-private, so the intent can be built without a delegate instance. The
        // intent targets LockerSyncService explicitly with the periodic action. It carries the
        // current sort column from the policy provider, PERIODIC_SYNC as a string in the syncType
        // extra, and a doNotRetry extra holding a text value.
        final Intent periodicSyncIntent = new Intent(context, LockerSyncService.class);
        periodicSyncIntent.setAction("com.amazon.mas.client.locker.service.lockersync.PERIODIC_LOCKER_SYNC");
        periodicSyncIntent.putExtra("lockerSync.sort", lockerPolicyProvider.getLockerSortColumn());
        periodicSyncIntent.putExtra("lockersync.syncType",
                                    LockerSyncService.LockerSyncType.PERIODIC_SYNC.toString());
        periodicSyncIntent.putExtra("lockerSync.doNotRetry", "Do not retry periodic sync (for simplicity)");
        return periodicSyncIntent;
    }
}
