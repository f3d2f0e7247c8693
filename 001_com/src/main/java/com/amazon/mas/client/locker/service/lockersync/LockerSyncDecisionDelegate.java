/*
 * Routes incoming intents by action and decides whether, when and how to start a locker sync
 * through LockerSyncService. The routing uses persisted preference keys as shared state. A sync
 * runs only once the account is ready and present and either a sync was started before or a
 * service config change has been seen. Otherwise the requested sync type is stored as pending and
 * a service config update is broadcast. The first non-empty service config change then replays
 * that pending type, or starts an FTUE sync if FTUE was already recorded. Each started sync writes
 * a start timestamp. Retry decisions compare that timestamp with the success timestamp, and
 * retries held back while offline are rebroadcast as failures with one retry interval consumed.
 */
package com.amazon.mas.client.locker.service.lockersync;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amazon.android.service.SchedulePeriodicWork;
import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.locker.LockerSharedPreferences;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.util.MASArrays;

import javax.inject.Inject;

public class LockerSyncDecisionDelegate implements IntentHandlerDelegate {

    private static final Logger LOG = Logger.getLogger(LockerSyncDecisionDelegate.class);

    /**
     * SharedPreferences key, under which epoch last-sync-start milliseconds (Long) is stored (if
     * at all).
     */
    protected static final String KEY_PREV_SYNC_START_TIMESTAMP_MS = "LockerSyncDecisionDelegate.previousSync";

    /**
     * SharedPreferences key, under which epoch last-sync-success milliseconds (Long) is stored (if
     * at all).
     */
    protected static final String KEY_PREV_SYNC_SUCCESS_TIMESTAMP_MS = "LockerSyncDecisionDelegate.latestSyncSucceeded";

    /**
     * SharedPreferences key, under which the pending locker sync type (String) is stored if a
     * sync is requested before it can be carried out.
     */
    protected static final String KEY_PRIORITY_PENDING_SYNC = "LockerSyncDecisionDelegate.priorityPendingSync";

    /**
     * SharedPreferences key, under which epoch timestamp-in-milliseconds (Long) is stored when an
     * Appstore FTUE intent is received.
     */
    protected static final String KEY_APPSTORE_FTUE = "LockerSyncDecisionDelegate.appstoreFtue";

    /**
     * SharedPreferences key, under which epoch timestamp-in-milliseconds (Long) is stored when the
     * first service config change is detected.
     */
    protected static final String KEY_SERV_CONFIG = "LockerSyncDecisionDelegate.firstServConfigChanged";

    /**
     * Holds every gating key read and written by the handlers below. This is the only state that
     * carries over between intents.
     */
    private final LockerSharedPreferences lockerSharedPrefs;
    private final AccountSummaryProvider accountProvider;
    private final LockerPolicyProvider lockerPolicyProvider;
    private final SecureBroadcastManager secureBroadcastManager;

    @Inject
    public LockerSyncDecisionDelegate(LockerSharedPreferences sharedPrefs,
            AccountSummaryProvider accountProvider, SecureBroadcastManager secureBroadcastManager,
            LockerPolicyProvider lockerPolicyProvider) {
        this.lockerPolicyProvider = lockerPolicyProvider;
        this.accountProvider = accountProvider;
        this.lockerSharedPrefs = sharedPrefs;
        this.secureBroadcastManager = secureBroadcastManager;
    }

    @Override
    public void handleIntent(final Context context, final Intent intent)
            throws FatalDelegateException {
        // Read once per intent and passed down, so every timestamp written while handling this
        // intent uses the same value.
        final long currentTime = getCurrentTimeMillis();
        final String action = intent.getAction();
        LOG.i("handling intent action '" + action + "'");
        if ("com.amazon.intent.SYNC".equals(action)) {
            handleCustomerInitiatedSyncIntent(context, currentTime);
        } else if ("com.amazon.mas.client.locker.service.lockersync.FORCE_LOCKER_SYNC".equals(action)) {
            handleForceSyncIntent(context, currentTime);
        } else if ("com.amazon.mas.client.serviceconfig.SC_ACTION_CHANGED".equals(action)) {
            // Empty changes are dropped before handleServiceConfigIntent. This keeps them from
            // setting KEY_SERV_CONFIG or replaying a pending sync.
            final boolean empty = intent.getBooleanExtra(
                    "com.amazon.mas.client.serviceconfig.SC_EXTRA_EMPTY", false);
            if (empty) {
                LOG.i("Ignore empty service config changes.");
            } else {
                handleServiceConfigIntent(context, currentTime);
            }

        } else if ("com.amazon.mas.client.application.events.APPSTORE_FTUE".equals(action)) {
            handleAppstoreFtueIntent(context, currentTime);

        } else if ("com.amazon.mas.client.authentication.action.AUTHENTICATION_SUCCESS_ACTION".equals(action)) {
            handleAuthenticationSuccessIntent(context, intent, currentTime);

        } else if ("com.amazon.mas.client.application.SCHEDULE_ALARMS".equals(action)) {
            handleScheduleAlarms(context, currentTime);

        } else if ("com.amazon.mas.client.locker.service.lockersync.RETRY_LOCKER_SYNC".equals(action)) {
            handleRetrySyncIntent(context, intent, currentTime);

        } else {
            // Unknown actions are only logged. No exception reaches the caller.
            LOG.e("unknown action '" + action + "' encountered");
        }
    }

    // Override-able time source
    long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * A null interval array means the started service intent carries no retry-intervals extra.
     */
    void handleCustomerInitiatedSyncIntent(final Context context, final long currentTimeMS) {
        handleCustomerInitiatedSyncIntent(context, currentTimeMS, null);
    }

    void handleCustomerInitiatedSyncIntent(final Context context, final long currentTimeMS,
            final long[] retryIntervalsMS) {
        handleSyncIntent(context, currentTimeMS, LockerSyncService.LockerSyncType.CUSTOMER_INITIATED_SYNC,
                retryIntervalsMS);
    }

    void handleForceSyncIntent(final Context context, final long currentTimeMS) {
        handleSyncIntent(context, currentTimeMS, LockerSyncService.LockerSyncType.FORCE_SYNC);
    }

    void handleSyncIntent(final Context context, final long currentTimeMS,
            LockerSyncService.LockerSyncType lockerSyncType) {
        handleSyncIntent(context, currentTimeMS, lockerSyncType, null);
    }

    void handleSyncIntent(final Context context, final long currentTimeMS,
            LockerSyncService.LockerSyncType lockerSyncType, final long[] retryIntervalsMS) {
        // The pending check comes first, so while a sync type is stored, later requests are
        // dropped rather than overwriting it, and the first stored type wins.
        if (lockerSharedPrefs.contains(KEY_PRIORITY_PENDING_SYNC)) {
            LOG.i("Digital locker sync already pending. " + "Ignoring customer initiated sync.");
        } else if (!accountProvider.isAccountReady(null)) {
            LOG.i("Customer account is not ready. Add priority pending customer sync.");
            lockerSharedPrefs.putString(KEY_PRIORITY_PENDING_SYNC, lockerSyncType.toString());
        } else {
            AccountSummary account = accountProvider.getAccountSummary();
            if (account == null) {
                LOG.i("No registered customer. Ignoring customer initiated sync.");
            } else if (lockerSharedPrefs.contains(KEY_PREV_SYNC_START_TIMESTAMP_MS)) {
                LOG.i("Digital locker previously sync'd. Initiating digital locker sync with "
                        + "syncType=" + lockerSyncType);
                initiateDigitalLockerSync(context, lockerSyncType, currentTimeMS, retryIntervalsMS);
            } else if (!lockerSharedPrefs.contains(KEY_SERV_CONFIG)) {
                LOG.i("No service config change detected. Initiating service config update.");
                lockerSharedPrefs.putString(KEY_PRIORITY_PENDING_SYNC, lockerSyncType.toString());
                initiateServiceConfigUpdate();
            } else {
                LOG.i("Service config change previously detected. Initiating digital locker"
                        + " sync with syncType=" + lockerSyncType);

                initiateDigitalLockerSync(context, lockerSyncType, currentTimeMS, retryIntervalsMS);
            }
        }
    }

    void handleServiceConfigIntent(final Context context, final long currentTimeMS) {
        // Only the first change acts. KEY_SERV_CONFIG is written before the branches below, so
        // later changes are ignored even when this one starts no sync.
        if (lockerSharedPrefs.contains(KEY_SERV_CONFIG)) {
            LOG.i("Service config change previously detected. Ignoring.");
        } else {
            LOG.i("1st service config change detected.");
            lockerSharedPrefs.putLong(KEY_SERV_CONFIG, currentTimeMS);
            if (lockerSharedPrefs.contains(KEY_PRIORITY_PENDING_SYNC)) {
                // The pending key is removed before the sync starts, so the same pending type is
                // never replayed twice. DEFAULT_SYNC is the fallback type string if the read
                // returns nothing stored.
                String pendingSyncType = lockerSharedPrefs
                        .getString(KEY_PRIORITY_PENDING_SYNC,
                                LockerSyncService.LockerSyncType.DEFAULT_SYNC.toString());
                LOG.i("Digital locker sync is pending. Initiating digital locker sync."
                        + " Locker sync type of " + pendingSyncType);
                lockerSharedPrefs.remove(KEY_PRIORITY_PENDING_SYNC);
                initiateDigitalLockerSync(context,
                        LockerSyncService.LockerSyncType.valueOf(pendingSyncType), currentTimeMS);
            } else if (lockerSharedPrefs.contains(KEY_APPSTORE_FTUE)) {
                LOG.i("Appstore FTUE requirements met. Initiating digital locker sync.");
                initiateDigitalLockerSync(context,
                        LockerSyncService.LockerSyncType.APPSTORE_FTUE_SYNC, currentTimeMS);
            } else {
                LOG.i("Awaiting Appstore FTUE intent prior to syncing locker. Ignoring.");
            }
        }
    }

    void handleAppstoreFtueIntent(final Context context, final long currentTimeMS) {
        // Only the first FTUE counts. Its timestamp is recorded before the checks below, so
        // handleServiceConfigIntent and handleAuthenticationSuccessIntent can see it whichever way
        // this call ends.
        if (lockerSharedPrefs.contains(KEY_APPSTORE_FTUE)) {
            LOG.i("Appstore FTUE previously detected. Ignoring.");
        } else {
            LOG.i("1st Appstore FTUE detected.");
            lockerSharedPrefs.putLong(KEY_APPSTORE_FTUE, currentTimeMS);
            if (lockerSharedPrefs.contains(KEY_PREV_SYNC_START_TIMESTAMP_MS)) {
                LOG.i("Digital locker previously sync'd. Ignoring Appstore FTUE.");
            } else if (lockerSharedPrefs.contains(KEY_PRIORITY_PENDING_SYNC)) {
                LOG.i("Digital locker sync already pending. Ignoring Appstore FTUE.");
            } else if (!lockerSharedPrefs.contains(KEY_SERV_CONFIG)) {
                LOG.i("No service config change detected. Initiating service config update.");
                lockerSharedPrefs.putString(KEY_PRIORITY_PENDING_SYNC,
                        LockerSyncService.LockerSyncType.APPSTORE_FTUE_SYNC.toString());
                initiateServiceConfigUpdate();
            } else {
                LOG.i("Appstore FTUE requirements met. Initiating digital locker sync with syncType="
                        + LockerSyncService.LockerSyncType.APPSTORE_FTUE_SYNC);
                initiateDigitalLockerSync(context,
                        LockerSyncService.LockerSyncType.APPSTORE_FTUE_SYNC, currentTimeMS);
            }
        }
    }

    void initiateDigitalLockerSync(final Context context,
            final LockerSyncService.LockerSyncType syncType, final long currentTimeMS) {
        initiateDigitalLockerSync(context, syncType, currentTimeMS, null);
    }

    void initiateDigitalLockerSync(final Context context,
            final LockerSyncService.LockerSyncType syncType, final long currentTimeMS,
            final long[] retryIntervalsMS) {
        final Intent service = new Intent(context, LockerSyncService.class);

        // PERIODIC_SYNC gets its own action. Every other type shares the request action and is
        // told apart by the syncType extra.
        if (syncType == LockerSyncService.LockerSyncType.PERIODIC_SYNC) {
            service.setAction("com.amazon.mas.client.locker.service.lockersync.PERIODIC_LOCKER_SYNC");
        } else {
            service.setAction("com.amazon.mas.client.locker.service.lockersync.REQUEST_LOCKER_SYNC");
        }
        service.putExtra("lockerSync.sort",
                lockerPolicyProvider.getLockerSortColumn());
        service.putExtra("lockersync.syncType", syncType.toString());
        if (retryIntervalsMS != null) {
            service.putExtra("lockerSync.retryIntervalsMS", retryIntervalsMS);
        }
        // Written before startService, so isLockerSyncRetryNeeded treats this sync as outstanding
        // until a success timestamp at least as late is stored.
        lockerSharedPrefs.putLong(KEY_PREV_SYNC_START_TIMESTAMP_MS, currentTimeMS);

        context.startService(service);
    }

    /**
     * Only broadcasts the request. Callers store the pending type first so the resulting config
     * change has something to replay.
     */
    void initiateServiceConfigUpdate() {
        final Intent intent = new Intent("com.amazon.mas.client.locker.service.lockersync.REQUEST_SERVICE_CONFIG_UPDATE");
        secureBroadcastManager.sendBroadcast(intent);
    }

    void handleAuthenticationSuccessIntent(final Context context, final Intent intent,
            final long currentTimeMS) {
        final String customerId = intent
                .getStringExtra("com.amazon.mas.client.authentication.key.AUTHENTICATED_CUSTOMERID");
        Assert.notEmpty("ecid", customerId);

        final String directedId = intent.getStringExtra("com.amazon.mas.client.authentication.key.DIRECTEDID");
        Assert.notEmpty("directedID", directedId);

        LOG.v("Received authentication success intent for customerID='" + customerId
                + "' directedID='" + directedId + "'");

        // Only non-primary accounts are synced here. Unlike handleSyncIntent, nothing is stored as
        // pending, so a secondary sync refused for missing FTUE or service config is not replayed
        // later.
        if (accountProvider.isPrimaryAccount(directedId)) {
            LOG.v("Primary customerID='" + customerId + "' directedID='" + directedId
                    + "' detected.  Ignoring.");

        } else if (!lockerSharedPrefs.contains(KEY_APPSTORE_FTUE)) {
            LOG.i("Awaiting Appstore FTUE intent prior to syncing secondary account"
                    + " locker. Ignoring.");

        } else if (!lockerSharedPrefs.contains(KEY_SERV_CONFIG)) {
            LOG.i("No service config change detected. Not performing secondary locker sync.");

        } else {
            LOG.v("Appstore FTUE requirements met. Initiating secondary account locker sync"
                    + " for customerID='" + customerId + "' directedID='" + directedId + "'");

            initiateSecondaryAccountDigitalLockerSync(context,
                    LockerSyncService.LockerSyncType.SECONDARY_ACCOUNT_SYNC, customerId,
                    currentTimeMS);
        }
    }

    void initiateSecondaryAccountDigitalLockerSync(final Context context,
            final LockerSyncService.LockerSyncType syncType, String customerId,
            final long currentTimeMS) {
        initiateSecondaryAccountDigitalLockerSync(context, syncType, customerId, currentTimeMS, null);
    }

    /**
     * Same as initiateDigitalLockerSync, except it always uses the secondary-account action and
     * adds the customer ID extra. It writes the same shared start timestamp, so a secondary sync
     * also counts as outstanding for the retry check.
     */
    void initiateSecondaryAccountDigitalLockerSync(final Context context,
            final LockerSyncService.LockerSyncType syncType, String customerId,
            final long currentTimeMS, final long[] retryIntervalsMS) {
        final Intent service = new Intent(context, LockerSyncService.class);
        service.setAction("com.amazon.mas.client.locker.service.lockersync.REQUEST_SECONDARY_ACCOUNT_LOCKER_SYNC");
        service.putExtra("lockerSync.sort",
                lockerPolicyProvider.getLockerSortColumn());
        service.putExtra("lockersync.syncType", syncType.toString());
        service.putExtra("lockersync.customerID", customerId);
        if (retryIntervalsMS != null) {
            service.putExtra("lockerSync.retryIntervalsMS", retryIntervalsMS);
        }

        lockerSharedPrefs.putLong(KEY_PREV_SYNC_START_TIMESTAMP_MS, currentTimeMS);

        context.startService(service);
    }

    void handleScheduleAlarms(final Context context, final long currentTimeMS) {
        LOG.i("Handling broadcast 'com.amazon.mas.client.application.SCHEDULE_ALARMS'");

        // A missed or failed sync is retried as DEFAULT_SYNC before periodic work is rescheduled.
        // It goes through the usual gating, so it may only become pending.
        if (isLockerSyncRetryNeeded()) {
            handleSyncIntent(context, currentTimeMS, LockerSyncService.LockerSyncType.DEFAULT_SYNC);
        }

        // This key is only read in this file. Its presence is taken to mean a periodic interval
        // was saved by an earlier sync.
        boolean firstLockerSync = !lockerSharedPrefs
                .contains("LockerSyncDelegate.periodicSyncInterval");

        if (firstLockerSync) {
            LOG.i("Ignoring 'com.amazon.mas.client.application.SCHEDULE_ALARMS' "
                    + "broadcast since locker has not been synced yet.");
        } else {
            long previousIntervalMS = lockerSharedPrefs.getLong(
                    "LockerSyncDelegate.periodicSyncInterval",
                    86400000L);
            LOG.i("Locker has previously synced.  Calling SchedulePeriodicWork.scheduleWork()"
                    + " with previousIntervalMillis=" + previousIntervalMS);
            // Reschedules periodic sync with the saved interval rather than a fresh one.
            Intent intent = LockerSyncAllAccountsDelegate.createPeriodicSyncIntent(context, lockerPolicyProvider);
            SchedulePeriodicWork.scheduleWork(context, intent,
                    previousIntervalMS);
        }
    }

    void handleRetrySyncIntent(final Context context, final Intent intent, final long currentTime) {

        // Retries are dropped, not stored as pending, when no retry is needed or the account is
        // missing or not ready.
        if (!isLockerSyncRetryNeeded()) {
            LOG.i("Ignoring 'com.amazon.mas.client.locker.service.lockersync.RETRY_LOCKER_SYNC "
                    + "'broadcast; retry not needed.");

        } else if (!accountProvider.isAccountReady(null)) {
            LOG.i("Customer account is not ready. Dropping locker sync retry attempt. ");

        } else {
            AccountSummary account = accountProvider.getAccountSummary();

            if (account == null) {
                LOG.i("No registered customer.  Dropping locker sync retry attempt. ");
            } else {
                // A missing or unrecognised syncType extra falls back to DEFAULT_SYNC instead of
                // failing.
                LockerSyncService.LockerSyncType retrySyncType = LockerSyncService.LockerSyncType.DEFAULT_SYNC;
                final String syncTypeExtra = intent
                        .getStringExtra("lockersync.syncType");

                if (syncTypeExtra != null) {
                    try {
                        retrySyncType = LockerSyncService.LockerSyncType.valueOf(syncTypeExtra);
                    } catch (IllegalArgumentException iae) {
                        LOG.w("Invalid EXTRA_LOCKER_SYNC_TYPE: " + syncTypeExtra
                                + "; falling back to DEFAULT_SYNC.");
                    }
                }

                if (isNetworkConnected(context)) {
                    final long[] retryIntervals = intent
                            .getLongArrayExtra("lockerSync.retryIntervalsMS");
                    // A secondary retry with a customer ID restarts that account's sync directly.
                    // Without the ID it falls back to the customer-initiated path. Every other
                    // type re-enters handleSyncIntent and its gating. The received intervals are
                    // passed on in all three cases.
                    switch (retrySyncType) {
                        case SECONDARY_ACCOUNT_SYNC:
                            final String customerId = intent
                                    .getStringExtra("lockersync.customerID");

                            if (customerId == null) {
                                LOG.i("Cannot retry a secondary account locker sync. "
                                        + "No customer id extra. Retrying full sync.");
                                handleCustomerInitiatedSyncIntent(context, currentTime,
                                        retryIntervals);
                            } else {
                                initiateSecondaryAccountDigitalLockerSync(context,
                                        LockerSyncService.LockerSyncType.SECONDARY_ACCOUNT_SYNC, customerId,
                                        currentTime, retryIntervals);
                            }
                            break;
                        default:
                            handleSyncIntent(context, currentTime, retrySyncType, retryIntervals);
                            break;
                    }
                } else {
                    LOG.i("Network not connected; cannot retry now.  Rebroadcasting"
                            + " as failure for later retrial. ");

                    // While offline, the retry is reposted as a failure broadcast carrying all the
                    // original extras, with one retry interval consumed, so the failure handler
                    // can schedule the next attempt.
                    Intent repostFailureIntent = new Intent();

                    if (LockerSyncService.LockerSyncType.SECONDARY_ACCOUNT_SYNC == retrySyncType) {
                        repostFailureIntent
                                .setAction("com.amazon.mas.client.locker.service.lockersync.SECONDARY_ACCOUNT_LOCKER_SYNC_FAILED");
                    } else {
                        repostFailureIntent.setAction("com.amazon.mas.client.locker.service.lockersync.LOCKER_SYNC_FAILED");
                    }

                    repostFailureIntent.putExtras(intent.getExtras());
                    processRetryIntervalsExtra(repostFailureIntent);
                    secureBroadcastManager.sendBroadcast(repostFailureIntent);
                }
            }
        }
    }

    /**
     * doNotRetry replaces the intervals with an empty array. Otherwise a non-empty array is
     * replaced by the copy from index 1 that MASArrays.copyOfStartingAt returns, so each
     * rebroadcast uses up the head interval. A null or empty array is left as it is.
     */
    void processRetryIntervalsExtra(Intent intent) {

        if (intent.hasExtra("lockerSync.doNotRetry")) {
            LOG.d("Do not retry this request.");
            intent.putExtra("lockerSync.retryIntervalsMS", new long[0]);
        } else if (intent.hasExtra("lockerSync.retryIntervalsMS")) {
            long[] retryIntervals = intent
                    .getLongArrayExtra("lockerSync.retryIntervalsMS");

            if (retryIntervals != null && retryIntervals.length > 0) {
                intent.putExtra("lockerSync.retryIntervalsMS",
                        MASArrays.copyOfStartingAt(retryIntervals, 1));
            }
        }
    }

    /**
     * Example: start 1000 and success 900 gives true, start 1000 and success 1200 gives false, and
     * equal values of 1000 give true. No start at all means false, and a start with no success
     * means true.
     */
    boolean isLockerSyncRetryNeeded() {
        boolean retryNeeded = true;

        if (!lockerSharedPrefs.contains(KEY_PREV_SYNC_START_TIMESTAMP_MS)) {
            LOG.i("Locker sync has not yet been attempted.");
            retryNeeded = false;
        } else if (!lockerSharedPrefs.contains(KEY_PREV_SYNC_SUCCESS_TIMESTAMP_MS)) {
            LOG.i("Locker sync has never succeeded.");
            retryNeeded = true;
        } else {
            // Both keys are known to exist here, so the 0L defaults do not affect the comparison.
            long prevSyncStartTimsamp = lockerSharedPrefs.getLong(
                    KEY_PREV_SYNC_START_TIMESTAMP_MS, 0L);
            long prevSyncSuccessTimestamp = lockerSharedPrefs.getLong(
                    KEY_PREV_SYNC_SUCCESS_TIMESTAMP_MS, 0L);

            retryNeeded = prevSyncStartTimsamp >= prevSyncSuccessTimestamp;
        }

        return retryNeeded;
    }

    private boolean isNetworkConnected(final Context context) {
        final ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        // No active network, for example in airplane mode, counts as not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

}
