package com.amazon.mShop.gno;

import android.app.Activity;

import com.amazon.mShop.AmazonActivity;

/**
 * Native browse: the menu's shop by department list in place of the web browse page.
 */
public final class GNOBrowseUtils {

    private GNOBrowseUtils() {
    }

    /**
     * Opens the activity's menu on its shop by department list.
     *
     * @return true if the menu showed it; false when the activity has no menu or the menu holds
     * no shop by department item, so the caller shows the web page
     */
    public static boolean startNativeBrowse(final Activity activity) {
        return activity instanceof AmazonActivity && ((AmazonActivity) activity).getGNODrawer().navigateToSBD();
    }
}
