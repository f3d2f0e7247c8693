/*
 * Registers one receiver with the app-wide local broadcast manager when the window attaches and
 * unregisters it when the window detaches; a null context field marks the receiver as not
 * registered, so repeated attach or detach calls do nothing. Each received intent has its type and
 * detail extras read and handed, as event name and JSON payload, to every receiver extension the
 * manager holds. The two managers arrive through setters; without a chrome extension manager
 * events are dropped, as they are when the activity is finishing.
 */
package com.amazon.mShop.chrome.extensions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.core.services.context.ContextService;
import com.amazon.mobile.mash.event.AmazonMASHNotificationReceiver;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Passes the events that web pages broadcast through MASH on to every
 * {@link MashEventBroadcastReceiverExtension} of the activity, while the activity's window is
 * attached and the activity is not finishing.
 */
@Keep
public class MashEventBroadcasterExtension implements ChromeExtensionManager.ChromeExtensionManagerAware,
        ChromeExtensionManager.ActivityManagerForChromeExtensionsAware,
        ChromeExtensionActivityCallbacks.OnAttachedToWindow, ChromeExtensionActivityCallbacks.OnDetachedFromWindow {

    private ChromeExtensionManager mChromeExtensionManager;
    private ActivityManagerForChromeExtensions mActivityManager;
    private Context mContext;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A missing activity manager does not block delivery; only an activity known to be
            // finishing does.
            if (mChromeExtensionManager == null || (mActivityManager != null && mActivityManager.isActivityFinishing())) {
                return;
            }
            // Either extra may be absent, in which case null is passed on for it.
            final String type = intent.getStringExtra(AmazonMASHNotificationReceiver.EXTRA_TYPE);
            final String detail = intent.getStringExtra(AmazonMASHNotificationReceiver.EXTRA_DETAIL);
            mChromeExtensionManager.execute(MashEventBroadcastReceiverExtension.class,
                    extension -> extension.onReceiveMashEvent(type, detail));
        }
    };

    @Override
    public void setChromeExtensionManager(final ChromeExtensionManager chromeExtensionManager) {
        mChromeExtensionManager = chromeExtensionManager;
    }

    @Override
    public void setActivityManagerForChromeExtensions(final ActivityManagerForChromeExtensions activityManager) {
        mActivityManager = activityManager;
    }

    /**
     * Starts passing events on; the receiver is registered with the application's broadcaster.
     */
    public void onAttachedToWindow() {
        if (mContext == null) {
            // Storing the context also marks the receiver as registered, guarding against a second
            // registration.
            mContext = ShopKitProvider.getService(ContextService.class).getAppContext();
            LocalBroadcastManager.getInstance(mContext)
                    .registerReceiver(mReceiver, AmazonMASHNotificationReceiver.MASH_EVENT_INTENT_FILTER);
        }
    }

    public void onDetachedFromWindow() {
        if (mContext != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
            // Clearing the field lets a later attach register the receiver again.
            mContext = null;
        }
    }

    @Override
    public String toString() {
        return MashEventBroadcasterExtension.class.getName();
    }
}
