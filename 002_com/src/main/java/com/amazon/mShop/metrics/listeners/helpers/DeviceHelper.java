package com.amazon.mShop.metrics.listeners.helpers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.amazon.mShop.associatetag.AssociateTagUtils;
import com.amazon.mShop.metrics.services.MShopLicencingService;
import com.amazon.mShop.platform.Platform;
import com.google.gson.Gson;

import java.io.File;
import java.security.SecureRandom;

/**
 * Helper class for reading device state for the event.
 */
public final class DeviceHelper {

    /** Places where an su binary is found on a rooted device. */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};

    private DeviceHelper() {}

    /**
     * @param eventTag Event tag on getter.
     * @return the device's model name, sent to the proxy as its device model.
     */
    public static String getDeviceType(final String eventTag) {
        return GetterValueHelper.supplyValueSafely(() -> Build.MODEL, "", eventTag, "type");
    }

    /**
     * @param eventTag Event tag on getter.
     * @return the device's brand.
     */
    public static String getDeviceBrand(final String eventTag) {
        return GetterValueHelper.supplyValueSafely(() -> Build.BRAND, "", eventTag, "deviceBrand");
    }

    /**
     * @param eventTag Event tag on getter.
     * @return the device's industrial design name.
     */
    public static String getDeviceModel(final String eventTag) {
        return GetterValueHelper.supplyValueSafely(() -> Build.DEVICE, "", eventTag, "deviceModel");
    }

    /**
     * @param eventTag Event tag on getter.
     * @return the build type, e.g. user or userdebug.
     */
    public static String getDeviceBuildType(final String eventTag) {
        return GetterValueHelper.supplyValueSafely(() -> Build.TYPE, "", eventTag, "deviceBuildType");
    }

    /**
     * @param context Android context.
     * @param eventTag Event tag on getter.
     * @return true if the app is installed in the system image.
     */
    public static Boolean isAppInstalledInRom(final Context context, final String eventTag) {
        return GetterValueHelper.supplyValueSafely(
                () -> (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0,
                false, eventTag, "appPreinstalledInRom");
    }

    /**
     * @param eventTag Event tag on getter.
     * @return true if the build is signed with test keys or an su binary is present.
     */
    public static Boolean isDeviceRooted(final String eventTag) {
        return GetterValueHelper.supplyValueSafely(() -> {
            if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
                return true;
            }
            for (String path : SU_PATHS) {
                if (new File(path).exists()) {
                    return true;
                }
            }
            return false;
        }, false, eventTag, "deviceRooted");
    }

    /**
     * Asks the licensing service about this app and gives its signed answer.
     *
     * @param context Android context.
     * @param eventTag Event tag on getter.
     * @return JSON with the signed data and signature of the licensing answer.
     */
    public static String checkLicense(final Context context, final String eventTag) {
        return GetterValueHelper.supplyValueSafely(
                () -> new MShopLicencingService(new SecureRandom().nextLong(), context).getLVLResult(),
                "", eventTag, "deviceLvl");
    }

    /**
     * @param context Android context.
     * @param eventTag Event tag on getter.
     * @return JSON with the charging mode and battery level.
     */
    public static String getDeviceData(final Context context, final String eventTag) {
        return GetterValueHelper.supplyValueSafely(
                () -> new Gson().toJson(BatteryStatusHelper.addBatteryData(context, eventTag)),
                "", eventTag, "deviceData");
    }

    /**
     * @param eventTag Event tag on getter.
     * @return the associate tag of a preloaded install, or null.
     */
    public static String getPreloadAssociateTag(final String eventTag) {
        return GetterValueHelper.supplyValueSafely(() -> AssociateTagUtils.getPreloadAssociateTag(
                (Context) Platform.Factory.getInstance().getApplicationContext(), false),
                null, eventTag, "preloadAssociateTag");
    }
}
