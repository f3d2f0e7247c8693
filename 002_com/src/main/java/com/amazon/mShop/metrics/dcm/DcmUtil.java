package com.amazon.mShop.metrics.dcm;

import android.content.Context;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.mShop.firedevicecontext.FireDeviceContextService;
import com.amazon.mShop.module.PhoneLibModule;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.platform.AppLocale;

/**
 * Util class containing functions required to setup and initialize the DCM.
 */
public class DcmUtil {

    /**
     * Initialize the DCM for non-fire devices.
     * @param context
     *           current application context
     * @param dcmDeviceType
     *           the dcmDeviceType to be logged by DCM
     */
    public static void initializeDcm(Context context, String dcmDeviceType) {
        // Fire devices skip every setting below, so the metrics SDK keeps its own defaults there.
        FireDeviceContextService contextService = PhoneLibModule.getModuleContext().getPlatformService(FireDeviceContextService.class);

        // Set OAuth helper, device type, device id and marketplace on non-fire devices only
        if (!contextService.isFireDevice()) {
            AndroidMetricsFactoryImpl.setOAuthHelper(context, new DcmOAuthHelper());
            AndroidMetricsFactoryImpl.setDeviceType(context, dcmDeviceType);
            AndroidMetricsFactoryImpl.setDeviceId(context, AndroidPlatform.getInstance().getDeviceId());
            // This call repeats the Fire check itself, because the method is public and can also
            // be called on its own.
            updatePreferredMarketplace(context);
        }
    }

    /**
     * Updates the preferred marketplace to the metrics SDK.
     * @param context
     *           the context object
     */
    public static void updatePreferredMarketplace(Context context) {
        FireDeviceContextService contextService = PhoneLibModule.getModuleContext().getPlatformService(FireDeviceContextService.class);
        if (!contextService.isFireDevice()) {
            String currentLocaleName = AppLocale.getInstance().getCurrentLocaleName();
            String currentMarketplace = AppLocale.getInstance().getMarketPlaceIdByLocale(currentLocaleName);
            // A null or empty marketplace id skips the call, so any marketplace set earlier stays
            // in place.
            if (currentMarketplace != null && !currentMarketplace.isEmpty()) {
                AndroidMetricsFactoryImpl.setPreferredMarketplace(context, currentMarketplace);
            }
        }
    }

    /**
     * Get the MetricsFactory instance to emit the metrics.
     * @return the MetricsFactory instance
     */
    public static MetricsFactory getDcmMetricsFactory() {
        // This always uses the application context from AndroidPlatform, so no caller context is
        // needed.
        return AndroidMetricsFactoryImpl.getInstance(
                AndroidPlatform.getInstance().getApplicationContext());
    }

    /**
     * Get the third party MetricsFactory instance of the context, for the callers that record
     * through the third party metrics API.
     * @return the third party MetricsFactory instance
     */
    public static com.amazon.client.metrics.thirdparty.MetricsFactory getDcmMetricsFactory(Context context) {
        return com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl.getInstance(context);
    }

    /**
     * @return the app's user agent, which clickstream events carry
     */
    public static String getUserAgent() {
        return AndroidPlatform.getInstance().getUserAgent();
    }
}
