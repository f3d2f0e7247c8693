package com.amazon.mShop.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.amazon.client.metrics.MetricEvent;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.firedevicecontext.FireDeviceContextService;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.module.PhoneLibModule;
import com.amazon.mShop.platform.AppLocale;
import com.amazon.mShop.search.ResultItemListener;
import com.amazon.mShop.search.SearchContext;
import com.amazon.mShop.sso.SSOUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * This is an entry point class for invoking all FireLib methods
 */
public class FireOSUtil {

    private static final String TAG = FireOSUtil.class.getSimpleName();

    /**
     * @param searchContext  provides context needed for
     * local search results triggered by long press on hardware search button.
     * @see ResultItemListener instance keeps track of search results
     * for local search
     * ResultItemListener
     * @return instantiate fire os search result listener instance.
     * By passing in the search activity through the constructor of
     * ResultItemListener instance, ResultItemListener keeps track of
     * the search results for creating StartActivityObject
     */
    public static ResultItemListener newFireOSSearchResultListener(SearchContext searchContext) {
        // Stays null when the class is absent or construction fails, so callers must handle a null
        // listener.
        ResultItemListener l = null;
        try {
            // Loaded by name so this class needs no compile-time link to the FireOS module; a
            // missing class ends in the catch below.
            Class<ResultItemListener> clazz = (Class <ResultItemListener>)Class.forName("com.amazon.mShop.fos.search.FireOSSearchResultListener");
            // The listener takes the search screen that hands in the search context (such as
            // SearchSsnapActivity), found by its class; a screen it has no constructor for ends in
            // the catch below and null is returned.
            Context activity = searchContext.getContext();
            Constructor<ResultItemListener> ctor = clazz.getConstructor(activity.getClass());

            l = ctor.newInstance(activity);
        } catch (Exception e) {
            Log.e(TAG, "Error trying to instantiate: com.amazon.mShop.fos.search.FireOSSearchResultListener", e);
        }
        return l;
    }

    /**
     * Forced sign-in depends only on whether this is a Fire device.
     */
    public static boolean forceSignInEnabled() {
        FireDeviceContextService fireDeviceContextService = PhoneLibModule.getModuleContext()
                .<FireDeviceContextService>getPlatformService(FireDeviceContextService.class);
        return fireDeviceContextService.isFireDevice();
    }

    /**
     * This method calls the handleFireOSLink method in FireOSInterception
     * to handle fosIntent interception
     *
     * @param view the WebView that is initiating the callback.
     * @param url  the url to be loaded.
     */
    public static boolean handleFireOSLink(final WebView view, final String url) {
        FireDeviceContextService fdcs = PhoneLibModule.getModuleContext().getPlatformService(FireDeviceContextService.class);

        // Non-Fire devices return false without any reflective lookup.
        if (!fdcs.isFireDevice()) {
            return false;
        }

        boolean result = false;

        try {
            Class<?> clazz = Class.forName("com.amazon.mShop.fos.web.FireOSInterception");
            Method method = clazz.getMethod("handleFireOSLink", WebView.class, String.class);
            // Static method, so the receiver is null. A missing class or method, an exception
            // thrown inside, or a null result all end as false.
            Boolean res = (Boolean) method.invoke(null, view, url);
            result = res.booleanValue();
        } catch (Exception e) {
            Log.e(TAG, "Failed to call interception in FireLib", e);
        }

        return result;
    }

    /**
     * Order: locale mapped from the PFM marketplace, then the trimmed raw default_locale resource,
     * then the AppLocale default. If the result is empty or unsupported, "en_US" is used, so the
     * return value is never empty.
     */
    public static String getDefaultLocaleForCurrentPfm(final Context context) {
    	//first try to get the locale from PFM
    	String locale = null;
    	String pfm = SSOUtil.peekCustomerAttribute(context, "PFM");
    	String platformDefaultLocale = null;
    	
    	//if pfm is there get the corresponding locale
    	if(!TextUtils.isEmpty(pfm)) {
    		locale = AppLocale.getInstance().getLocaleByMarketPlaceId(pfm);
    		Log.d(TAG, "App locale from PFM: " + locale);
    	}
    	
    	if (TextUtils.isEmpty(locale)) {
    		String defaultLocale = AttributionUtils.readStringFromRawResourceFile(context, R.raw.default_locale);
    		if (null != defaultLocale) {
    			// Trims surrounding whitespace, such as a trailing newline in the resource file;
    			// an all-blank file becomes empty and falls back to "en_US".
    			platformDefaultLocale = defaultLocale.trim();
    		} else {
    			platformDefaultLocale = AppLocale.getInstance().getDefaultLocale();
    		}
    		locale = platformDefaultLocale;
    		Log.d(TAG, "App locale from default: " + locale);
    	}
    	
    	//did we get a reasonable locale?
        if (TextUtils.isEmpty(locale) || !LocaleUtils.isSupported(locale)) {
        	locale = "en_US";
        	Log.d(TAG, "PFM locale not supported. Falling back to EN_US");
        }
        return locale;
    }

    /**
     * Log fluidity metrics for a given asin
     *
     * @param asin The asin on which the metrics are to be recorded
     */
    public static void logFluidityMetrics(String asin, long searchStartTime, long searchEndTime) {
        MetricEvent mEvent = MetricsDcmWrapper.getInstance().createMetricEvent("mw_fluidity");
        mEvent.addString("asin", asin);
        // Duration is end minus start, e.g. 1000 and 1450 record 450 in the callers' unit; swapped
        // arguments give a negative value.
        mEvent.addTimer("fluidity", searchEndTime - searchStartTime);
        MetricsDcmWrapper.getInstance().logMetricEvent(mEvent);
    }
}
