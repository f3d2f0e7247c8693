package com.amazon.mShop.bottomsheetframework.caf.pushNotifications;

import android.content.SharedPreferences;

import com.amazon.mShop.bottomsheetframework.caf.CafSsnapBottomSheetLauncher;
import com.amazon.mShop.push.registration.api.PushRegistrationService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Asks a Consult A Friend customer, once, to turn push notifications on so that the friends'
 * feedback can reach them.
 */
public class PushNotificationSettingsHelper {

    /** Counted up by the launcher each time the push permission sheet has been shown. */
    static final String PROMPT_COUNT_KEY = "axf_caf_push_notification_prompt";

    private PushNotificationSettingsHelper() {
    }

    /**
     * Shows the push permission sheet when notifications are off and the sheet has not been shown
     * before. Without preferences (no current activity) nothing is shown.
     */
    public static void promptEnablePushSettings(SharedPreferences preferences) {
        if (preferences == null || preferences.getInt(PROMPT_COUNT_KEY, 0) > 0) {
            return;
        }
        PushRegistrationService pushRegistrationService = ShopKitProvider.getServiceOrNull(PushRegistrationService.class);
        if (pushRegistrationService != null && pushRegistrationService.areNotificationsEnabled()) {
            return;
        }
        CafSsnapBottomSheetLauncher.launchSsnapBottomSheet("axfconsultafriend", "pushpermission", "cafpp", null);
    }
}
