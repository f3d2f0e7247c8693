/*
 * Answers HardwareEvaluator queries from android.os.Build fields, the application context's
 * resource configuration, system settings, and the window, telephony and package manager services.
 * The only instance state is the application context taken at construction, and every query reads
 * the platform again rather than caching. Model checks compare Build strings against fixed names,
 * configuration ints are turned into names through three static lookup maps with an UNDEFINED
 * fallback, and display queries tied to an API level return null below it instead of calling.
 */
package com.amazon.mas.client.device.hardware;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.amazon.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class BasicHardwareEvaluator implements HardwareEvaluator {
    
    /**
     * Used only by getDisplayMetrics, to log the exception it swallows.
     */
    private static final Logger LOG = Logger.getLogger(BasicHardwareEvaluator.class);

    /**
     * Holds the application context rather than the one passed in, so a shorter-lived context such
     * as an activity is not kept reachable by this object.
     */
    private final Context context;
    /**
     * Filled once in the static block below and only read afterwards, through
     * getMappedConfigValue; keys are Configuration int constants and values are their constant
     * names.
     */
    private static final Map<Integer, String> KEYBOARD_CONFIG_MAP = new HashMap<Integer, String>();
    private static final Map<Integer, String> TOUCHSCREEN_CONFIG_MAP = new HashMap<Integer, String>();
    private static final Map<Integer, String> NAVIGATION_CONFIG_MAP = new HashMap<Integer, String>();
    
    static {
        KEYBOARD_CONFIG_MAP.put(Configuration.KEYBOARD_12KEY, "KEYBOARD_12KEY");
        KEYBOARD_CONFIG_MAP.put(Configuration.KEYBOARD_QWERTY, "KEYBOARD_QWERTY");
        KEYBOARD_CONFIG_MAP.put(Configuration.KEYBOARD_NOKEYS, "KEYBOARD_NOKEYS");
        
        TOUCHSCREEN_CONFIG_MAP.put(Configuration.TOUCHSCREEN_FINGER, "TOUCHSCREEN_FINGER");
        TOUCHSCREEN_CONFIG_MAP.put(Configuration.TOUCHSCREEN_NOTOUCH, "TOUCHSCREEN_NOTOUCH");
        TOUCHSCREEN_CONFIG_MAP.put(Configuration.TOUCHSCREEN_STYLUS, "TOUCHSCREEN_STYLUS");
        
        NAVIGATION_CONFIG_MAP.put(Configuration.NAVIGATION_WHEEL, "NAVIGATION_WHEEL");
        NAVIGATION_CONFIG_MAP.put(Configuration.NAVIGATION_DPAD, "NAVIGATION_DPAD");
        NAVIGATION_CONFIG_MAP.put(Configuration.NAVIGATION_NONAV, "NAVIGATION_NONAV");
        NAVIGATION_CONFIG_MAP.put(Configuration.NAVIGATION_TRACKBALL, "NAVIGATION_TRACKBALL");
    }

    @Inject
    public BasicHardwareEvaluator(Context context) {
        // Both checks throw IllegalArgumentException during construction, so later methods use
        // context without null checks; a context whose getApplicationContext returns null is
        // rejected as well.
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }

        this.context = context.getApplicationContext();

        if (this.context == null) {
            throw new IllegalArgumentException("Context.getApplicationContext must not return null");
        }
    }

    @Override
    public boolean isAmazonDevice() {
        // True when any of the twelve checks matches, evaluated left to right and stopping at the
        // first hit; the checks differ in whether they read Build.MODEL, PRODUCT or DEVICE.
        return isKindleFire() || isTate() || isOtter2() || isJem() || isJemWan() || isSoho()
                || isThor() || isApollo() || isAriel() || isAston() || isSaturn() || isKodiak();
    }

    @Override
    public boolean isKindleFire() {
        // MODEL checks are exact and case-sensitive; with the literal first, a null Build.MODEL
        // gives false instead of throwing.
        return "Kindle Fire".equals(Build.MODEL);
    }

    @Override
    public boolean isTate() {
        return "KFTT".equals(Build.MODEL) || "blaze".equals(Build.MODEL);
    }

    @Override
    public boolean isOtter2() {
        return "KFOT".equals(Build.MODEL) || "Bowser".equals(Build.MODEL);
    }

    @Override
    public boolean isJem() {
        return "KFJWI".equals(Build.MODEL) || "blaze2".equals(Build.MODEL)
                || "Jem".equals(Build.MODEL);
    }

    @Override
    public boolean isJemWan() {
        return "KFJWA".equals(Build.MODEL) || "blaze2plus".equals(Build.MODEL);
    }

    @Override
    public boolean isSoho() {
        // PRODUCT checks ignore case, so "SOHO" or "Soho" also match; isKodiak below applies the
        // same rule to Build.DEVICE.
        return "soho".equalsIgnoreCase(Build.PRODUCT);
    }

    @Override
    public boolean isThor() {
        return "thor".equalsIgnoreCase(Build.PRODUCT);
    }

    @Override
    public boolean isApollo() {
        return "apollo".equalsIgnoreCase(Build.PRODUCT);
    }

    @Override
    public boolean isAriel() {
        return "full_ariel".equalsIgnoreCase(Build.PRODUCT);
    }

    @Override
    public boolean isAston() {
        return "full_aston".equalsIgnoreCase(Build.PRODUCT);
    }

    @Override
    public boolean isSaturn() {
        return "saturn".equalsIgnoreCase(Build.PRODUCT);
    }

    @Override
    public boolean isKodiak() {
        return "kodiak".equalsIgnoreCase(Build.DEVICE);
    }

    @Override
    public boolean isEmulator() {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        String tel = null;
        try {
            tel = telephonyManager.getLine1Number();
        } catch (SecurityException exception) {
            // The phone number can't be read; treat the device as not an emulator
            return false;
        }
        return tel != null && tel.startsWith("1555521"); // Emulator phone
                                                         // numbers have this
                                                         // format
    }

    @Override
    public String getAndroidId() {
        // A missing ANDROID_ID setting comes back as the string "unknown", so this method never
        // returns null.
        String str = Settings.System.getString(context.getContentResolver(),
                Settings.System.ANDROID_ID);
        if (str == null) {
            str = "unknown";
        }
        return str;
    }

    @Override
    public String getTouchscreenConfiguration() {
        // Example: a touchscreen field of Configuration.TOUCHSCREEN_FINGER maps to
        // "TOUCHSCREEN_FINGER"; TOUCHSCREEN_UNDEFINED and any other unmapped value are absent from
        // the map and yield "TOUCHSCREEN_UNDEFINED".
        int configValue = context.getResources().getConfiguration().touchscreen;
        return this.getMappedConfigValue(TOUCHSCREEN_CONFIG_MAP, configValue,
                "TOUCHSCREEN_UNDEFINED");
    }

    @Override
    public List<String> getSystemAvailableFeatures() {
        // A null feature array yields an empty list; otherwise names are added in array order, and
        // an entry whose name is null adds null.
        List<String> result = new ArrayList<String>();
        PackageManager pm = context.getPackageManager();
        FeatureInfo[] featureInfo = pm.getSystemAvailableFeatures();
        if (featureInfo != null) {
            for (FeatureInfo info : featureInfo) {
                result.add(info.name);
            }
        }
        return result;
    }

    @Override
    public String getKeyboardConfiguration() {
        int configValue = context.getResources().getConfiguration().keyboard;
        return this.getMappedConfigValue(KEYBOARD_CONFIG_MAP, configValue,
                "KEYBOARD_UNDEFINED");
    }
    
    /**
     * The int key is boxed for the lookup, so an unmapped key gives null; TextUtils.isEmpty treats
     * null and an empty string alike, and both fall back to defaultString.
     */
    private String getMappedConfigValue(final Map<Integer, String> map, int key, String defaultString) {
        
        String result = map.get(key);
        
        return (!TextUtils.isEmpty(result) ? result : defaultString);
        
    }

    @Override
    public String getNavigationConfiguration() {
        int configValue = context.getResources().getConfiguration().navigation;
        return this.getMappedConfigValue(NAVIGATION_CONFIG_MAP, configValue,
                "NAVIGATION_UNDEFINED");
    }

    @Override
    public String getScreenLayoutConfiguration() {
        // The mask keeps only the size bits of screenLayout, so a large screen with other layout
        // flags set still returns SCREENLAYOUT_SIZE_LARGE; SCREENLAYOUT_SIZE_UNDEFINED and any
        // unlisted size go to the default.
        switch (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) {
        case Configuration.SCREENLAYOUT_SIZE_LARGE:
            return "SCREENLAYOUT_SIZE_LARGE";
        case Configuration.SCREENLAYOUT_SIZE_NORMAL:
            return "SCREENLAYOUT_SIZE_NORMAL";
        case Configuration.SCREENLAYOUT_SIZE_SMALL:
            return "SCREENLAYOUT_SIZE_SMALL";
        case Configuration.SCREENLAYOUT_SIZE_XLARGE:
            return "SCREENLAYOUT_SIZE_XLARGE";
        default:
            return "SCREENLAYOUT_SIZE_UNDEFINED";
        }        
    }

    @Override
    public DisplayMetrics getDisplayMetrics() {
        
        DisplayMetrics displayMetrics = null;
        
        // Any exception while getting the window manager or display, including one from a null
        // service, is logged and turned into a null result, so callers must check for null.
        try {
        
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
        
        } catch (Exception ex) {

            LOG.e("Exception caught while trying to retrieve displayMetrics", ex);
            displayMetrics = null;

        }
        
        return displayMetrics;
    }

    @Override
    public Display getLogicalDisplay() {
        // Asks the window manager for the default display on every call; the width, height and
        // size range methods all go through here.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display;
    }

    @Override
    public DisplayMetrics getRealDisplayMetrics() {

        DisplayMetrics displayMetrics = null;
        // Below the tested level the method returns null without touching the window manager;
        // otherwise the real metrics are read into a new object.
        if (Build.VERSION.SDK_INT > 13) // Ice Cream Sandwich is 14... This actual call is API level 17
        {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(displayMetrics);
        }

        return displayMetrics;
    }

    @Override
    public int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public String getReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getBrand() {
        return Build.BRAND;
    }

    @Override
    public String getDisplay() {
        return Build.DISPLAY;
    }

    @Override
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    @Override
    public String getCpuAbi() {
        return Build.CPU_ABI;
    }

    @Override
    public String getFingerprint() {
        return Build.FINGERPRINT;
    }

    @Override
    public String getProduct() {
        return Build.PRODUCT;
    }

    @Override
    public String getBoard() {
        return Build.BOARD;
    }

    @Override
    public String getCpuAbi2() {
        return Build.CPU_ABI2;
    }

    @Override
    public String getDevice() {
        return Build.DEVICE;
    }

    @Override
    public String getHardware() {
        return Build.HARDWARE;
    }

    @Override
    public String getId() {
        return Build.ID;
    }

    @Override
    public String getSerial() {
        // SERIAL is read only when the API level is above 8; on older levels the method returns
        // null.
        return Build.VERSION.SDK_INT > 8 ? Build.SERIAL : null;
    }

    @Override
    public int getWidthDisplay() {
        // Both branches give the logical display width in pixels, through a Point at level 13 and
        // above or the older getter below it; the initial zero is overwritten either way, and
        // getHeightDisplay mirrors this for y.
        Display display = getLogicalDisplay();

        int width = 0;
        // getWidth and getHeight deprecated in API 13
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth(); // deprecated
        }
        return width;
    }

    @Override
    public int getHeightDisplay() {
        Display display = getLogicalDisplay();

        int height = 0;
        // getWidth and getHeight deprecated in API 13
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            display.getSize(size);
            height = size.y;
        } else {
            height = display.getHeight(); // deprecated
        }
        return height;
    }

    @Override
    public String getCurrentSizeRangeSmallest() {
        // Formats the smallest size as "x , y"; a smallest size of 800 by 1216 gives "800 , 1216".
        // At level 15 and below the result stays null.
        String result = null;
        if (Build.VERSION.SDK_INT > 15) // getCurrentSizeRange needs API level 16
        {
            Point smallestSize = new Point();
            Point largestSize = new Point();
            getLogicalDisplay().getCurrentSizeRange(smallestSize, largestSize);
            result = (smallestSize.x + " , " + smallestSize.y);
        }
        return result;
    }

    @Override
    public String getCurrentSizeRangeLargest() {
        // Same as the smallest-range method but using largestSize; the two methods each query the
        // display separately.
        String result = null;
        if (Build.VERSION.SDK_INT > 15) // getCurrentSizeRange needs API level 16
        {
            Point smallestSize = new Point();
            Point largestSize = new Point();
            getLogicalDisplay().getCurrentSizeRange(smallestSize, largestSize);
            result = (largestSize.x + " , " + largestSize.y);
        }
        return result;
    }

    @Override
    public Configuration getResourceConfiguration() {
        // Returns the current configuration of the application resources, the same source the
        // keyboard, touchscreen, navigation and screen layout methods read from.
        Configuration configuration = context.getResources().getConfiguration();
        return configuration;
    }

}
