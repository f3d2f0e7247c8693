/*
 * Picks string resource ids for web page URLs. Tablet variants are chosen when the device has a
 * large screen and the matching weblab treatment is "T1". The screen size is measured once, when
 * the class loads, and kept in a static field. Each tablet check reads its weblab through
 * getTreatmentAndRecordTrigger, so calling a getter can record a weblab trigger as a side effect.
 * The getGatewayUrl and getLocalizationSettingsUrl methods resolve their ids into address strings
 * through the platform application context.
 */
package com.amazon.mShop.util;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.weblab.Weblab;

/**
 * Util class to get the correct url id
 */
public class HtmlUrlUtil {
    /**
     * Set during class initialization, so the platform application context must already be
     * available when the class is first used; it does not change afterwards, even on rotation.
     */
    private final static boolean bIsLargeScreenDevice = isLargeScreenDevice();

    private static boolean isRequestTabletGatewayUrl() {
        // The && short-circuits, so on a phone the weblab is not read and no trigger is recorded;
        // the same holds for the three checks below.
        return  bIsLargeScreenDevice && "T1".equalsIgnoreCase(Weblab.GELFLING_URL_GATEWAY.getWeblab().getTreatmentAndRecordTrigger().getTreatment());
    }

    private static boolean isRequestTabletDetailPageUrl() {
        return bIsLargeScreenDevice && "T1".equalsIgnoreCase(Weblab.GELFLING_URL_UDP.getWeblab().getTreatmentAndRecordTrigger().getTreatment());
    }

    private static boolean isRequestTabletYbhUrl() {
        return bIsLargeScreenDevice && "T1".equalsIgnoreCase(Weblab.GELFLING_URL_YBH.getWeblab().getTreatmentAndRecordTrigger().getTreatment());
    }

    private static boolean isRequestTabletCsUrl() {
        return bIsLargeScreenDevice && "T1".equalsIgnoreCase(Weblab.GELFLING_URL_CS.getWeblab().getTreatmentAndRecordTrigger().getTreatment());
    }

    public static boolean isRequestTabletOlpUrl() {
        boolean alwaysUseOlpV2 = ConfigUtils.isEnabledForApp(AndroidPlatform.getInstance().getApplicationContext(), R.bool.config_always_use_olpv2);
        // always evaluated so that the weblab trigger is recorded
        boolean weblabUseOlpV2 = "T1".equalsIgnoreCase(Weblab.GELFLING_URL_OLP.getWeblab().getTreatmentAndRecordTrigger().getTreatment());
        // A true config flag selects the OLP v2 URL even on phones. Otherwise both a large screen
        // and a T1 treatment are needed.
        return alwaysUseOlpV2 || (bIsLargeScreenDevice && weblabUseOlpV2);
    }

    /**
     * Return true if device is tablet
     *
     * @return true if the smaller screen dimension in dip reaches the tablet minimum
     */
    private static boolean isLargeScreenDevice() {
        Context context = (Context) Platform.Factory.getInstance().getApplicationContext();
        DisplayMetrics metrics = new DisplayMetrics();

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics reports the full display size, including areas taken by system bars.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);

        // The shorter side is used so the result is the same in portrait and landscape. For
        // example, 1200x1920 pixels at density 2.0 gives min(1200, 1920)/2.0 = 600 dip; the int
        // cast truncates any fraction.
        int screenWidthInDip = (int)(Math.min(metrics.widthPixels, metrics.heightPixels)/metrics.density);

        // phone:0, tablet:1
        int nDeviceType = screenWidthInDip >= context.getResources().getInteger(R.integer.minimum_screen_width_for_tablet) ? 1 : 0;

        boolean bIsLargeScreenDevice= (nDeviceType == 1);

        return bIsLargeScreenDevice;
    }

    public static int getGateWayUrlId() {
        return isRequestTabletGatewayUrl() ? R.string.gateway_web_page_url_tablet : R.string.gateway_web_page_url;
    }

    /**
     * @return the address of the gateway (home) page for this device
     */
    public static String getGatewayUrl() {
        final Context context = (Context) Platform.Factory.getInstance().getApplicationContext();
        return context.getString(getGateWayUrlId());
    }

    /**
     * @return the address of the web page where the customer picks the language, currency and store
     */
    public static String getLocalizationSettingsUrl() {
        final Context context = (Context) Platform.Factory.getInstance().getApplicationContext();
        return context.getString(R.string.localization_settings_web_page_url);
    }

    public static int getDetailUrlId() {
        return isRequestTabletDetailPageUrl() ? R.string.product_details_web_page_url_tablet : R.string.product_details_web_page_url;
    }

    public static int getYourAccountUrlId() {
        // The account and orders URLs both follow the CS weblab, so they switch to the tablet
        // version together.
        return  isRequestTabletCsUrl() ? R.string.your_account_web_page_url_tablet : R.string.your_account_web_page_url;
    }

    public static int getYourOrdersUrlId() {
        return  isRequestTabletCsUrl() ? R.string.your_orders_web_page_url_tablet : R.string.your_orders_web_page_url;
    }

    public static int getYourViewedHistoryUrlId() {
        int yourViewedHistoryUrlId = R.string.history_url;
        // A T1 treatment selects the universal history URL on any screen size. The tablet check is
        // reached only when the treatment is not T1.
        if ("T1".equalsIgnoreCase(Weblab.GELFLING_URL_YBH.getWeblab().getTreatmentAndRecordTrigger().getTreatment()))
        {
            yourViewedHistoryUrlId = R.string.history_universal_url;
        } else if (isRequestTabletYbhUrl()) {
            yourViewedHistoryUrlId = R.string.history_url_tablet;
        }
        return yourViewedHistoryUrlId;
    }

    public static int getOlpUrlId() {
        // Returns the same id on every device. The isRequestTabletOlpUrl method is a separate
        // check and is not consulted here.
        return  R.string.olp_web_page_url;
    }

    /**
     * @return the address of the buy-again page of the current marketplace, which its bottom tab shows
     */
    public static String getBuyAgainUrlForBottomTabs() {
        // Starts from the mShop base URL and replaces only its path with /buy-again. The scheme,
        // host and any query string are kept.
        return Uri.parse(CookieBridge.getMShopURL(null)).buildUpon().path("/buy-again").build().toString();
    }
}
