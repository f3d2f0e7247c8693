package com.amazon.mShop.pushnotification;

import com.amazon.mShop.android.lib.R;
import com.amazon.platform.extension.weblab.Weblabs;

/**
 * Wrapper class for Push Notification Weblabs. 
 */
public class PushNotificationWeblab {



    /*
     * Returns whether the PUSH_NOTIFICATIONS_STATE_TRACKING Weblab is active
     */
    public boolean isOptOutTrackingWeblabEnabled() {
       // The match is case-sensitive, unlike the Prime Wardrobe check, so "t1" does not count.
       return "T1".equals(Weblabs.getWeblab(R.id.PUSH_NOTIFICATIONS_STATE_TRACKING).getTreatment());
    }



}
