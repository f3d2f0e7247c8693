/*
 * Holds static locale state and hands out the per-locale feature config loaded by
 * ARViewConfigDownloaderUtil. downloadJSONConfig creates the single instance and stores the
 * context, and on every call asks the downloader to reload the config. setLocale stores the locale
 * and recomputes the country from the current marketplace, not from the passed locale.
 */
package com.a9.fez.helpers.config;

import android.content.Context;

import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.util.Locale;

public class ARViewConfigProvider {

    private static ARViewConfigProvider sInstance;

    private static Context mContext;
    private static String mCurrentCountry = "";
    private static Locale mCurrentLocale;

    /**
     * Returns an instance of this class.
     * Also creates the ARViewConfigDownloaderUtil if it's null and
     * starts to download the JSON file.
     */
    public static synchronized ARViewConfigProvider downloadJSONConfig(Context context) {
        if (sInstance == null) {
            sInstance = new ARViewConfigProvider(context);
        }

        ARViewConfigDownloaderUtil.getInstance(context).loadJSONConfigFile();

        return sInstance;
    }

    private ARViewConfigProvider(Context context){
		mContext = context;
	}

    public static void setLocale(Locale locale){
        mCurrentLocale = locale;
        setCountry();
    }

    private static void setCountry(){
        mCurrentCountry = ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getPrimaryLocale().getCountry();
    }

    /**
     * This stays empty until setLocale runs. The downloader reads it once, when first constructed.
     */
    public static String getCountry(){
        return mCurrentCountry;
    }

    /**
     * This returns null until downloadJSONConfig has stored a context, so that call must come
     * first.
     */
    public static ARLocaleFeatures getARLocaleFeaturesConfig() {
        if (mContext == null) {
            return null;
        }
        return ARViewConfigDownloaderUtil.getInstance(mContext).getARLocaleFeaturesConfig();
    }
}
