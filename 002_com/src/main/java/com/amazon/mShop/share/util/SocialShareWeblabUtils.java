package com.amazon.mShop.share.util;

import com.amazon.core.services.weblab.Weblab;
import com.amazon.mShop.android.socialshare.R;
import com.amazon.platform.extension.weblab.Weblabs;

public class SocialShareWeblabUtils {

    /**
     * Check if the native share weblab is enabled
     *
     * @return true if enabled; false otherwise
     */
    public static boolean isNativeShareEnabled() {
        boolean isNativeShareEnabled = false;
        try {
            Weblab nativeShareWeblab = Weblabs.getWeblab(R.id.SOCIAL_SHARE_ANDROID_NATIVE);
            // Only treatment "T1" enables native share; control and every other treatment return
            // false.
            isNativeShareEnabled = "T1".equals(nativeShareWeblab.triggerAndGetTreatment());
        } catch (Exception e) {
            // A failed lookup or trigger is counted and leaves the result false, so callers never
            // see the exception.
            SocialShareMetricUtils.logCounter("GetWeblabFailed", 1);
        }
        return isNativeShareEnabled;
    }

    /**
     * Check if the file sharing weblab is enabled
     *
     * @return true if enabled; false otherwise
     */
    public static boolean isFileSharingEnabled() {
        boolean isFileSharingEnabled = false;
        try {
            Weblab fileSharingWeblab = Weblabs.getWeblab(R.id.MASH_ANDROID_FILE_SHARING);
            // File sharing needs "T2", unlike the "T1" check above; any other treatment returns
            // false.
            isFileSharingEnabled = "T2".equals(fileSharingWeblab.triggerAndGetTreatment());
        } catch (Exception e) {
            SocialShareMetricUtils.logCounter("GetWeblabFailed", 1);
        }
        return isFileSharingEnabled;
    }
}
