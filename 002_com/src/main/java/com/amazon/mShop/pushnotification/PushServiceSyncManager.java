package com.amazon.mShop.pushnotification;

import android.content.Context;

import com.amazon.mShop.control.pushnotification.MShopNotificationSubScriber;
import com.amazon.mShop.gno.GNODrawer;
import com.amazon.mShop.kiang.DeviceRegistrationReceiver;
import com.amazon.mShop.net.NetInfo;
import com.amazon.mShop.platform.AppLocale;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.push.registration.utils.NotificationUtil;
import com.amazon.mShop.pushnotification.service.NotificationService;
import com.amazon.mShop.util.BuildUtils;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.LocaleUtils;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.persistence.DataStore;
import com.amazon.rio.j2me.client.services.ServiceCall;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class takes the role of negotiating with the {@link NotificationService}
 * regarding synchronizing the device information and its push notification
 * service registration information.
 * 
 * It provides 3 inter-dependent features:
 * <ul>
 * <li>One-shot single flight (in-progress) policy to prevent potential
 * redundant multi-service call overlap.</li>
 * <li>Retry once the network becomes active after a failure.</li>
 * <li>Continuation chaining: service event-response may imply that next
 * actions need to be performed, whether in same service domain or sibling
 * service domains.</li>
 * </ul>
 * 
 * This class exposes an asynchronous {@link PushServiceSyncManager#sync}
 * method which can be invoked anytime and will opportunistically check the
 * need to perform
 * <ol>
 * <li>Kiang registration and then to</li>
 * <li>Kiang update and then to</li>
 * <li>Session based marketplace-by-marketplace supports notification
 * toggle.</li>
 * </ol>
 * Depending on such needs and arranged relationships, it will perform such
 * operation over server call. It makes no guarantee as to whether it will
 * traverse all 3 stages in one call but guarantees to make opportunistic
 * execution based on needs.
 * 
 * The caller can always invoke sync() again upon successful completion of
 * previously requested sync. Per single-flight policy, if one is in
 * progress, it will not be subsequently executed.
 * 
 * Usage: <code><pre>
 * PushServiceSyncManager.sync(context);
 * </pre></code>
 */
public class PushServiceSyncManager {

    static final String TAG = PushServiceSyncManager.class.getSimpleName();

    /**
     * Single-flight flag. Only sync's compareAndSet sets it, and every callback outcome clears it.
     * A call that never calls back leaves sync inert for the life of the process.
     */
    private static final AtomicBoolean sInProgress = new AtomicBoolean();

    /**
     * Runnable implementation of "again" operation. Separated out as a
     * member const to enable posting of the "again" operation.
     */
    private static final Runnable sRetryRun = new Runnable() {
            @Override
            public void run() {
                Context context = (Context) Platform.Factory.getInstance()
                        .getApplicationContext();
                // The application context is used because the caller's context may be gone by the
                // time this runs.
                sync(context);
            }
        };

    /**
     * Shorthand denoting calling an async request to "again" (!!REENTRANT!!)
     * check current device sync status.
     * 
     * Expecting no further execution after this point. The current thread of
     * execution is busy driving the stage boundary transition. So, explicit
     * post to continue processing sync request again.
     */
    private static void syncAgain() {
        // Post instead of calling directly so as to refrain from recursing
        // into sync while still inside the finishing callback
        Platform.Factory.getInstance().invokeLater(sRetryRun);
    }

    /**
     * Shorthand denoting scheduling async request to "again" (!!REENTRANT!!)
     * check current device sync status when the network configuration changes
     * state to "active".
     */
    private static void scheduleSyncRetryWhenNetworkActive() {
        NetInfo.runOnNextActiveNetwork(sRetryRun);
    }

    /**
     * Check if app registration with {@link NotificationService} is
     * needed.
     * 
     * @param context
     *            {@link Context} package context
     * @return <code>true</code> if app never got registered;
     * <code>false</code> otherwise.
     */
    private static boolean needRegister(Context context) {
        DataStore dataStore = Platform.Factory.getInstance().getDataStore();
        // A missing or empty install id means registration has not yet succeeded. Registration
        // must finish before update or toggle are considered.
        return Util.isEmpty(dataStore
                .getString("applicationInstallId"));
    }

    private static boolean needUpdate(Context context) {
        return BuildUtils.isKiangUpdateNeeded(context);
    }
    
    private static boolean needMSSToggle(Context context){
        return NotificationUtil.isMssToggleNeeded(context);
    }

    /**
     * Performs a check of current device sync state and carry
     * necessary/future actions to remediate the gap of the device state and
     * server state regarding push notification service.
     * 
     * An asynchronous operation. There is no deterministic assessment of
     * whether the requested sync activity will finish synchronously within
     * this call.
     * 
     * @param context
     *            {@link Context} package context.
     */
    public static void sync(Context context) {
        // Check if already in progress
        if (sInProgress.get()) {
            // This is a cheap early exit only. The compareAndSet calls below are what stop two
            // racing callers from both starting a call.
            return;
        }

        // If need registration/update registration
        if (needRegister(context)) {

            // Per our service call policy, there is only a single service
            // call in progress so if registration is needed, we gate block
            // other sync and register the service and return.
            if (sInProgress.compareAndSet(false, true)) {
                // Stages run strictly in order: register, then update, then toggle. One call is
                // made per sync, and the success callback posts another sync to reach the next
                // stage.
                NotificationService
                        .Factory
                        .createNotificationService()
                        .registerApplication(context, new AppRegisterCallback());
            }

            // Return with sInProgress = true, needRegister = true, needUpdate
            // = pending
        } else if (needUpdate(context)) {

            // Proceed with sync only for no in-progress covers over same
            // need.
            if (sInProgress.compareAndSet(false, true)) {
                // The marker is captured before the call and stored only on success. A failed
                // update therefore keeps needUpdate true.
                int marker = BuildUtils.getKiangAppStateMarker(context);
                NotificationService.Factory.createNotificationService()
                        .updateAppInfo(context, new UpdateCallback(marker));
            }

            // Return with sInProgress = true, needRegister = false,
            // needUpdate = true

        } else if(needMSSToggle(context)){
            if (sInProgress.compareAndSet(false, true)) {
                PushNotificationManager notificationManager = PushNotificationManager.getInstance();
                notificationManager.getNewNotificationTarget(null);
                LocaleUtils.getCurrentMarketplaceId();
                new ToggleMarketplaceCallback(NotificationUtil.getMSSNotificationStateMarker(context));
                
                // The callback carries the marker computed now, so it records the locale and
                // account state that was actually toggled.
                NotificationService.Factory.createNotificationService()
                        .toggleNotificationByMarketplace(context,
                                notificationManager.getNewNotificationTarget(null),
                                LocaleUtils.getCurrentMarketplaceId(),
                                true, new ToggleMarketplaceCallback(NotificationUtil.getMSSNotificationStateMarker(context)));
            }
        }
    }

    /**
     * Internal callback implementation typically for registration. It sets
     * the application install ID and disables the device registration
     * receiver upon success. Finally, it swaps out the in_progress flag and
     * posts syncAgain() to sync over other operation (assumed here to be
     * either sync update or toggle).
     */
    private static class AppRegisterCallback implements
    NotificationService.RegistrationCallback {
        @Override
        public void onSuccess(String applicationInstallId) {
            DataStore dataStore = Platform.Factory.getInstance()
                    .getDataStore();
            // Store the application Install ID to the data store
            dataStore.putString(
                    "applicationInstallId",
                    applicationInstallId);

            Context context = (Context) Platform.Factory.getInstance().getApplicationContext();
            // Disable DeviceRegistrationReceiver
            DeviceRegistrationReceiver.disableReceiver(context);

            // The flag must be cleared before posting. Otherwise the reposted sync would see a
            // call in progress and do nothing.
            sInProgress.set(false);
            PushServiceSyncManager.syncAgain();
        }

        @Override
        public void onException(Exception exception) {
            DebugUtil.Log.d(TAG, "Register failure", exception);
            sInProgress.set(false);
            // Failures wait for the next active network rather than retrying at once, which avoids
            // a tight retry loop while offline.
            PushServiceSyncManager.scheduleSyncRetryWhenNetworkActive();
        }
    }

    /**
     * Internal callback implementation typically post AppInfo update The
     * <code><pre>onSuccess()</pre></code> writes down current computed
     * marker state before swapping out in_progress flag and post syncAgain().
     * 
     */
    private static class UpdateCallback implements
            NotificationService.UpdateCallback {
        private final int mMarker;

        /**
         * Construct {@link UpdateCallback} instance with computed marker state
         * of current sync activity over
         * {@link NotificationService#updateAppInfo updateAppInfo}.
         * 
         * @param marker
         *            marker current marker state for current execution.
         */
        public UpdateCallback(int marker) {
            mMarker = marker;
        }

        @Override
        public void onSuccess() {
            BuildUtils.setKiangAppStateMarker(mMarker);
            sInProgress.set(false);
            PushServiceSyncManager.syncAgain();
        }

        @Override
        public void onException(Exception exception) {
            DebugUtil.Log.d(TAG, "Notification service update failure", exception);
            sInProgress.set(false);
            PushServiceSyncManager.scheduleSyncRetryWhenNetworkActive();
        }
    }
    
    private static class ToggleMarketplaceCallback extends MShopNotificationSubScriber{
        private final int mMarker;

        public ToggleMarketplaceCallback(int marker){
            mMarker = marker;
        }
        
        @Override
        public void onMarketplaceToggled(String marketPlaceId,
                boolean isMarketplaceSupportsNotifications) {
            String curLocale = AppLocale.getInstance().getCurrentLocaleName();
            String curMarketplace = AppLocale.getInstance().getMarketPlaceIdByLocale(curLocale);
            // State is saved only if the reply is for the marketplace still current. If the user
            // switched meanwhile, the marker stays stale and the next sync toggles again.
            if(marketPlaceId.equals(curMarketplace)){
                Platform.Factory.getInstance().getDataStore().putBoolean(
                        "isSupportNotifications",
                        isMarketplaceSupportsNotifications);
                NotificationUtil.setMSSNotificationStateMarker(mMarker);
                GNODrawer.getGNOItemAdapter().updateVisibleItems();
            }
            // The flag is cleared whether or not the reply matched, so the follow-up sync can run.
            sInProgress.set(false);
            PushServiceSyncManager.syncAgain();
        }

        @Override
        public void onError(Exception e, ServiceCall sc) {
            DebugUtil.Log.e(TAG, "Marketplace toggle fails", e);
            sInProgress.set(false);
            PushServiceSyncManager.scheduleSyncRetryWhenNetworkActive();
        }
    }
}
