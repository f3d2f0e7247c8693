package com.amazon.mShop.push.registration;

import android.content.Context;
import android.util.Log;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.control.pushnotification.MShopNotificationSubScriber;
import com.amazon.mShop.gno.GNOMenuDataUtils;
import com.amazon.mShop.net.NetInfo;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.push.registration.utils.NotificationUtil;
import com.amazon.mShop.push.subscription.api.PushSubscriptionService;
import com.amazon.mShop.util.BuildUtils;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.Util;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.shopkit.service.localization.Localization;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class deals with the mShop boot strap sequence with Push Notification Service
 * It ensures it register, performs update and toggle notification
 * whenever internet connection is available. Thus if app is launched with no network connection,
 * it will wait until connection is available.
 *
 * {@link #sync} performs register, update or toggle action one by one. Once
 * a call succeeds, it calls to itself again.
 *
 * If a call fails, the retry is attached to {@link NetInfo}, which runs it
 * on the next active network.
 */
public class PushServiceSyncManager {

    final static String TAG = PushServiceSyncManager.class.getSimpleName();

    /**
     * Atomic boolean to ensure that only one call proceeds at a time if there are multiple callers
     */
    private static final AtomicBoolean sInProgress = new AtomicBoolean();

    /**
     * One shared Runnable serves both the immediate re-run and the network retry, so either path
     * simply calls sync again from the top.
     */
    private static final Runnable sRetryRun = new Runnable() {
        @Override
        public void run() {
            sync();
        }
    };

    private static void syncAgain() {
        Platform.Factory.getInstance().invokeLater(sRetryRun);
    }

    /**
     * A failure waits for the next active network instead of retrying at once, so a launch without
     * connectivity does not loop.
     */
    private static void scheduleSyncRetryWhenNetworkActive() {
        NetInfo.runOnNextActiveNetwork(sRetryRun);
    }

    /**
     * An empty stored install id means the app has never registered. AppRegisterCallback stores
     * the id on success, which ends this step.
     */
    private static boolean needRegister() {
        return Util.isEmpty(Platform.Factory.getInstance().getDataStore().getString("applicationInstallId"));
    }

    private static boolean needUpdate(final Context context) {
        return BuildUtils.isKiangUpdateNeeded(context);
    }

    private static boolean needMSSToggle(final Context context) {
        return NotificationUtil.isMssToggleNeeded(context);
    }

    public static void sync() {
        Log.d(TAG, ">>> SM: PushServiceSyncManager.sync()");
        final Context context = ShopKitProvider.getService(ContextService.class).getAppContext();

        // Guard against a call while another call is already in progress
        if (sInProgress.get()) {
            Log.d(TAG, ">>> SM: PushServiceSyncManager.sync() does nothing because sInProgress!");
            return;
        }

        // Steps run in the order register, update, toggle, and only one runs per call. Each
        // success calls sync again for the next step. When no step is needed, the chain stops.
        if (needRegister()) {
            // Two callers can both pass the guard above. Only the one that flips the flag starts
            // the call, and the other returns without doing anything.
            if (sInProgress.compareAndSet(false, true)) {
                final NotificationService.RegistrationCallback registrationCallbak = new AppRegisterCallback();
                NotificationService.Factory.createNotificationService()
                        .registerApplication(context, registrationCallbak);
            }
            return;
        }
        else if (needUpdate(context)) {
            if (sInProgress.compareAndSet(false, true)) {
                // The marker is read before the call and saved only in onSuccess, so a failed
                // update is still needed on the next sync.
                final int marker = BuildUtils.getKiangAppStateMarker(context);
                final UpdateCallback updateCb = new UpdateCallback(marker);
                NotificationService.Factory.createNotificationService()
                        .updateAppInfo(context, updateCb);
            }
            return;
        }
        else if (needMSSToggle(context)) {
            if (sInProgress.compareAndSet(false, true)) {
                final Localization loc = ShopKitProvider.getService(Localization.class);
                PushNotificationManager.getInstance();
                final PushSubscriptionService pushSubscriptionService = ShopKitProvider.getService(PushSubscriptionService.class);
                pushSubscriptionService.autoSubscribeTopics(context,
                        loc.getCurrentMarketplace().getObfuscatedId(),
                        new ToggleMarketplaceCallback(NotificationUtil.getMSSNotificationStateMarker(context), loc));
            }
            return;
        }
    }

    private static class ToggleMarketplaceCallback extends MShopNotificationSubScriber {
        private final int mMarker;
        private final Localization mLocalization;

        public ToggleMarketplaceCallback(final int marker, final Localization loc) {
            super();
            mMarker = marker;
            mLocalization = loc;
        }

        @Override
        public void onMarketplaceToggled(final String marketplaceId, final boolean success) {
            // A result for a marketplace that is no longer current is not stored and its marker is
            // not saved. The flag is still cleared and sync runs again.
            if (marketplaceId.equals(mLocalization.getCurrentMarketplace().getObfuscatedId())) {
                // A toggle that reports success as false still counts as done: false is stored and
                // the marker is saved.
                Platform.Factory.getInstance().getDataStore().
                        putBoolean("isSupportNotifications", success);
                NotificationUtil.setMSSNotificationStateMarker(mMarker);
                GNOMenuDataUtils.updateVisibleItems();
            }
            // The flag must be cleared before syncAgain, or the next sync would return at the
            // in-progress guard and the chain would stall.
            sInProgress.set(false);
            syncAgain();
        }

        @Override
        public void onError(Exception e, ServiceCall serviceCall) {
            DebugUtil.Log.e(TAG, "Marketplace toggle fails", e);
            sInProgress.set(false);
            scheduleSyncRetryWhenNetworkActive();
        }
    }

    /**
     * Call back after Update service finishes
     */
    private static class UpdateCallback implements NotificationService.UpdateCallback {

        private final int mMarker;

        public UpdateCallback(final int marker) {
            mMarker = marker;
        }

        @Override
        public void onSuccess() {
            BuildUtils.setKiangAppStateMarker(mMarker);
            sInProgress.set(false);
            syncAgain();
        }

        @Override
        public void onException(Exception e) {
            DebugUtil.Log.d(TAG, "Notification service update failure", e);
            sInProgress.set(false);
            scheduleSyncRetryWhenNetworkActive();
        }
    }

    /**
     * Call back after Register service finishes
     */
    private static class AppRegisterCallback implements NotificationService.RegistrationCallback {
        @Override
        public void onSuccess(String installId) {
            // Store Install Id so we wont register next time.
            Platform.Factory.getInstance().getDataStore().
                    putString("applicationInstallId", installId);
            sInProgress.set(false);
            syncAgain();
        }

        @Override
        public void onException(Exception e) {
            DebugUtil.Log.d(TAG, "Register failure", e);
            sInProgress.set(false);
            scheduleSyncRetryWhenNetworkActive();
        }
    }
}
