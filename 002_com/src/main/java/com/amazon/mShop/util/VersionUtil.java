/*
 * Works out, on first use, which distribution channel this build targets and caches the answer as
 * two flags. It does this by loading a build-configuration class by name through reflection and
 * reading its channel string. Each public accessor calls init before reading a flag, so the lookup
 * happens on the first call. If the class or its method can't be reached, both flags stay false.
 */
package com.amazon.mShop.util;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VersionUtil {

    /**
     * Set after the lookup even when it fails, so a failed lookup is not retried and the flags
     * keep their false defaults.
     */
    private static boolean sInitialized    = false;
    private static boolean sIsLiteVersion  = false;
    private static boolean sIsFOSBuild     = false;

    /*
     * Distribution channels
     */
    private static final String DISTRIBUTION_CHANNEL_GOOGLE_PLAY = "GOOGLE_PLAY";
    private static final String DISTRIBUTION_CHANNEL_FIRE_OS = "FIRE_OS";
    private static final String MSHOP_BUILD_CONFIG_IMPL_CLASS = "com.amazon.mShop.config.MShopBuildConfigurationImpl";

    private static void init() {
        if (!sInitialized) {

            try {

                // The class is loaded by name at runtime, so this class compiles without it; a
                // missing class is only logged.
                Class<?> mShopBuildInfo = Class.forName(MSHOP_BUILD_CONFIG_IMPL_CLASS);
                Constructor<?> constructor = mShopBuildInfo.getConstructor();
                Object mShopBuildInfo_Instance = constructor.newInstance();
                Method getDistributionChannel =  mShopBuildInfo.getMethod("getDistributionChannel");
                // Matching uses contains, so a channel string that holds both constant names sets
                // both flags.
                Object invoke = getDistributionChannel.invoke(mShopBuildInfo_Instance);

                //If the distribution channel is Google Play it's the lite version
                if(invoke.toString().contains(DISTRIBUTION_CHANNEL_GOOGLE_PLAY)) {

                    sIsLiteVersion = true;
                }

                // Check if distribution channel indicates this is for FOS
                if(invoke.toString().contains(DISTRIBUTION_CHANNEL_FIRE_OS)) {
                    sIsFOSBuild = true;
                }

            }  catch(ClassNotFoundException e) {
                Log.e("VersionUtil", "Can't find MShopBuildConfigurationImpl class");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            sInitialized = true;
        }
    }

    /**
     *
     * @return true if this is the mShop lite version distributed on Google Play.
     */
    public static boolean isLiteVersion() {
        init();
        return sIsLiteVersion;
    }

    public static boolean isFOSBuild() {
        init();
        return sIsFOSBuild;
    }

    public static String getLiteTokenPrefix() {
        // Lite builds get the "lite.m2b." prefix and all others get an empty string, so callers
        // can always concatenate the result.
        return VersionUtil.isLiteVersion() ? "lite.m2b." : "";
    }
}
