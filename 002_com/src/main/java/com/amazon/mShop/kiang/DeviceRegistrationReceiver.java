/*
 * Registers the device with the notification service when a connectivity-change broadcast arrives
 * while a Wifi network is connected; any other broadcast or network state is only logged, and
 * registration waits for a later broadcast. Two static helpers switch this receiver component on
 * or off through PackageManager, and enabling only happens under the debug flag.
 */
package com.amazon.mShop.kiang;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.net.NetInfo;
import com.amazon.mShop.push.registration.utils.NotificationUtil;
import com.amazon.mShop.push.registration.NotificationService;
import com.amazon.mShop.util.DebugUtil;

/**
 * The purpose of this class is to listen to the changed network status and trigger device registration
 * over Wifi network.
 */
public class DeviceRegistrationReceiver extends BroadcastReceiver
{
    private static final String TAG = DeviceRegistrationReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        // A null intent or any action other than a connectivity change is ignored, so registration
        // is tied to network-change broadcasts only.
        if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
        {
            // Both checks must pass: a network must be connected and its type string must equal
            // exactly "Wifi", case-sensitive.
            if (NetInfo.hasNetworkConnection() && "Wifi".equals(NetInfo.getNetworkType()))
            {
                DebugUtil.Log.i(TAG, "Start to register device.");
                // The application context outlives this onReceive call, so registration code can
                // keep it.
                final Context appContext = context.getApplicationContext();
                NotificationService notificationService = NotificationService.Factory.createNotificationService();
                notificationService.registerApplication(appContext, NotificationUtil
                        .createDefaultNotificationServiceRegistrationCallback());
            }
            else
            {
                DebugUtil.Log.i(TAG, "There is no Wifi network at this moment. Will try to register this device next time.");
            }
        }
        else
        {
            DebugUtil.Log.i(TAG, "Not registered device because did not receive the expected intent.");
        }
    }

    /**
     * Enables the receiver; only takes effect when debugging is enabled.
     *
     * @param context    The context
     */
    public static void enableReceiver(final Context context)
    {
        // With the debug flag off, the call does nothing and the receiver keeps its current
        // enabled state.
        if (DebugSettings.DEBUG_ENABLED)
        {
            DebugUtil.Log.i(TAG, String.format("Enabling %s.", TAG));
            final PackageManager pm = context.getPackageManager();
            final ComponentName receiver = new ComponentName(context, DeviceRegistrationReceiver.class);
            // The DEFAULT state restores the enabled setting declared in the manifest rather than
            // forcing it on, and DONT_KILL_APP keeps the running process alive.
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                    PackageManager.DONT_KILL_APP);
            DebugUtil.Log.i(TAG, String.format("Enabled %s.", TAG));
        }
    }

    /**
     * Disables the receiver.
     *
     * @param context    The context
     */
    public static void disableReceiver(final Context context)
    {
        DebugUtil.Log.i(TAG, String.format("Disabling %s.", TAG));
        final PackageManager pm = context.getPackageManager();
        final ComponentName receiver = new ComponentName(context, DeviceRegistrationReceiver.class);
        // Unlike enableReceiver, this runs whatever the debug flag says, and the disabled state
        // persists until enableReceiver resets it.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        DebugUtil.Log.i(TAG, String.format("Disabled %s.", TAG));
    }
}
