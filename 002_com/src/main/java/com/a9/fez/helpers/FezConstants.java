package com.a9.fez.helpers;

import com.amazon.mShop.util.BuildUtils;
import com.amazon.vsearch.config.VSearchApp;

/**
 * Values that the AR view's requests share.
 */
public final class FezConstants {

    private FezConstants() {
    }

    /** The app's version name, which the product service's requests carry. */
    public static String getAppVersion() {
        return BuildUtils.getVersionName(VSearchApp.getInstance().getContext());
    }
}
