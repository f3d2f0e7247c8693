package com.amazon.vsearch.galleryshare;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Offers visual search in the system's share sheet ({@link GalleryShareActivity}, which takes shared
 * images) only where the current marketplace has visual search. Set up at start and again after each
 * marketplace switch.
 */
public class GalleryShareUtil {

    private static GalleryShareUtil sInstance;

    private GalleryShareUtil() {
    }

    public static synchronized GalleryShareUtil getInstance() {
        if (sInstance == null) {
            sInstance = new GalleryShareUtil();
        }
        return sInstance;
    }

    /**
     * Turns the gallery share entry on or off for the current marketplace. The app keeps running.
     */
    public void initGalleryShare() {
        final Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
        final int state = ActivityUtils.isFlowEnabled()
                ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, GalleryShareActivity.class), state, PackageManager.DONT_KILL_APP);
    }
}
