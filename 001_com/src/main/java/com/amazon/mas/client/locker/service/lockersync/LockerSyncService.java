package com.amazon.mas.client.locker.service.lockersync;

import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.android.service.WifiLockIntentService;
import com.amazon.logging.Logger;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import dagger.Lazy;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

import javax.inject.Inject;

/**
 * LockerSyncService dispatches locker synchronization intents to the
 * delegate that handles the received action.
 * <p>
 * The begin and end of locker sync are indicated by the success and failure
 * actions of the {@link LockerSyncType} in use.
 */
public class LockerSyncService extends WifiLockIntentService
{
    /**
     * The Log tag for this class.
     */
    private static final Logger LOG = Logger.getLogger(LockerSyncService.class);

    /**
     * Actions that sync every account, routed to the all-accounts delegate. Each action should
     * appear in only one of these arrays, because dispatch takes the first set that matches.
     */
    private static final String[] LOCKER_SYNC_ALL_ACCOUNTS_ACTIONS = {
            "com.amazon.mas.client.locker.service.lockersync.REQUEST_LOCKER_SYNC",
            "com.amazon.mas.client.locker.service.lockersync.PERIODIC_LOCKER_SYNC"
    };

    /**
     * The action routed to the secondary-account delegate.
     */
    private static final String[] LOCKER_SYNC_SECONDARY_ACCOUNT_ACTIONS = {
        "com.amazon.mas.client.locker.service.lockersync.REQUEST_SECONDARY_ACCOUNT_LOCKER_SYNC"
    };

    /**
     * Actions routed to the decision delegate. Each string must match its sender's action exactly,
     * or the intent falls through to the unrecognized-action log.
     */
    private static final String[] LOCKER_SYNC_DECISION_ACTIONS = {
        "com.amazon.mas.client.serviceconfig.SC_ACTION_CHANGED",
        "com.amazon.intent.SYNC",
        "com.amazon.mas.client.application.events.APPSTORE_FTUE",
        "com.amazon.mas.client.authentication.action.AUTHENTICATION_SUCCESS_ACTION",
        "com.amazon.mas.client.application.SCHEDULE_ALARMS",
        "com.amazon.mas.client.locker.service.lockersync.FORCE_LOCKER_SYNC",
        "com.amazon.mas.client.locker.service.lockersync.RETRY_LOCKER_SYNC"
    };

    /**
     * Sets are built once from the arrays above. contains(null) is false, so an intent with no
     * action reaches the final else branch.
     */
    private static final Collection<String> LOCKER_SYNC_ALL_ACCOUNTS_ACTION_SET =
            new HashSet<String>(Arrays.asList(LOCKER_SYNC_ALL_ACCOUNTS_ACTIONS));

    private static final Collection<String> LOCKER_SYNC_SECONDARY_ACCOUNT_ACTIION_SET =
            new HashSet<String>(Arrays.asList(LOCKER_SYNC_SECONDARY_ACCOUNT_ACTIONS));

    private static final Collection<String> LOCKER_SYNC_DECISION_ACTION_SET =
            new HashSet<String>(Arrays.asList(LOCKER_SYNC_DECISION_ACTIONS));

    /**
     * <p>
     * The different types of Locker Sync that can be performed.
     */
    public static enum LockerSyncType {
        /**
         * Synchronization performed as a result of a customer-initiated
         * operation.
         * <p>
         * Indicates the result of sync operation using the default
         * locker sync complete or failed broadcast intent actions.
         */
        CUSTOMER_INITIATED_SYNC,
        
        /**
         * Synchronization performed as a result of an first-time-use or reset
         * flow.
         * <p>
         * Indicates the result of sync operation using the default
         * locker sync complete or failed broadcast intent actions.
         */
        APPSTORE_FTUE_SYNC,

        /**
         * Synchronization performed as a result of the periodic timers.
         * <p>
         * Indicates the result of sync operation using the default
         * locker sync complete or failed broadcast intent actions.
         */
        PERIODIC_SYNC,

        /**
         * Synchronization performed for non-primary (secondary) accounts.
         */
        SECONDARY_ACCOUNT_SYNC (
                "com.amazon.mas.client.locker.service.lockersync.SECONDARY_ACCOUNT_LOCKER_SYNC_COMPLETE", 
                "com.amazon.mas.client.locker.service.lockersync.SECONDARY_ACCOUNT_LOCKER_SYNC_FAILED"),
        /**
         * Synchronization performed as a result of an unexpected application data change event.
         * <p>
         * Indicates the result of sync operation using the default
         * locker sync complete or failed broadcast intent actions.
         */
        DEFAULT_SYNC,

        /**
         * Synchronization performed when syncing is forced
         * <p>
         * Indicates the result of sync operation using the default
         * locker sync complete or failed broadcast intent actions.
         */
        FORCE_SYNC;
                
        /**
         * Broadcast Intent Action that is broadcast when the sync request has 
         * succeeded to indicate the status of the operation to a receiver.
         */
        private final String syncSuccessAction;

        /**
         * Broadcast Intent Action that is broadcast when the sync request has
         * failed to indicate the status of the operation to a receiver.
         */
        private final String syncFailureAction;

        /**
         * Private constructor to initialize the success and failure actions to the default
         * locker sync broadcast intent values.
         */
        private LockerSyncType() {
            // These default result actions are shared by every type except SECONDARY_ACCOUNT_SYNC,
            // so receivers cannot tell those types apart by action.
            syncSuccessAction = "com.amazon.mas.client.locker.service.lockersync.LOCKER_SYNC_COMPLETE";
            syncFailureAction = "com.amazon.mas.client.locker.service.lockersync.LOCKER_SYNC_FAILED";
        }

        /**
         * Used only by SECONDARY_ACCOUNT_SYNC, whose results go out on their own actions and never
         * reach receivers of the defaults.
         */
        private LockerSyncType(String syncSuccessAction, String syncFailureAction) {
            this.syncSuccessAction = syncSuccessAction;
            this.syncFailureAction = syncFailureAction;
        }

        /**
         * Get the intent action broadcast on completion of a locker sync.
         * 
         * @return the intent action broadcast when sync request has succeeded.
         */
        public String getSyncSuccessAction() {
            return syncSuccessAction;
        }

        /**
         * Get the intent action broadcast on failure of a locker sync.
         * 
         * @return the intent action broadcast when sync request has failed.
         */
        public String getSyncFailureAction() {
            return syncFailureAction;
        }
    };
    
    /**
     * Lazy: a delegate is created on its first get(), so only delegates for actions actually
     * received are built. The fields are package-visible so the inject adapter can assign them.
     */
    @Inject
    Lazy<LockerSyncAllAccountsDelegate> lockerSyncAllAccountsDelegateLazy;

    @Inject
    Lazy<LockerSyncSecondaryAccountDelegate> lockerSyncSecondaryAccountDelegateLazy;

    @Inject
    Lazy<LockerSyncDecisionDelegate> lockerSyncDecisionDelegateLazy;

    @Inject
    Lazy<LockerSyncNetworkListenerEnabledSettingDelegate> lockerSyncNetworkListenerEnabledSettingDelegateLazy;

    /**
     * Default constructor.
     */
    public LockerSyncService() {
        super("MASClientLocker.LockerSyncService");
    }

    /*
     * (non-Javadoc)
     * @see android.app.IntentService#onHandleIntent(android.content.Intent)
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // The scope is closed in the finally block, so timing is recorded on every path after this
        // line.
        ProfilerScope methodScoep = Profiler.methodScopeStart(      // $NON-NLS-1$
                LockerSyncService.class, "onHandleIntent");         // $NON-NLS-1$

        // This must run before any lazy field is read. It sits outside the try, so an injection
        // failure propagates instead of being logged.
        DaggerAndroid.inject(this);

        try {
            // A null intent throws here and is caught and logged below.
            final String action = intent.getAction();
            // Checked in this order; the first match wins.
            if (LOCKER_SYNC_ALL_ACCOUNTS_ACTION_SET.contains(action)) {
                lockerSyncAllAccountsDelegateLazy.get().handleIntent(this, intent);
            } else if (LOCKER_SYNC_SECONDARY_ACCOUNT_ACTIION_SET.contains(action)) {
                lockerSyncSecondaryAccountDelegateLazy.get().handleIntent(this, intent);
            } else if (LOCKER_SYNC_DECISION_ACTION_SET.contains(action)) {
                lockerSyncDecisionDelegateLazy.get().handleIntent(this, intent);
            } else if ("com.amazon.mas.client.locker.service.lockersync.lockerSyncNetworkListenerChangeState".equals(action)) {
                // This single action is compared with equals rather than through a set.
                lockerSyncNetworkListenerEnabledSettingDelegateLazy.get().handleIntent(this, intent);
            } else {
                // Unknown actions are only logged; nothing is rethrown.
                LOG.e("Received unrecognized intent action='" + action + "'. Ignoring.");
            }

        } catch (final Exception ex) {
            // Delegate exceptions are logged and swallowed, so a failing intent does not propagate
            // out of onHandleIntent. getMessage() may be null.
            LOG.e(ex.getMessage(), ex);
        } finally {
            Profiler.scopeEnd(methodScoep);
        }
    }


}
