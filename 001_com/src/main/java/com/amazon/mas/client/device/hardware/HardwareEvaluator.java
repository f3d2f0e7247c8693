package com.amazon.mas.client.device.hardware;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;

import java.util.List;

/**
 * Read-only view of device hardware and build facts. Several getters return null on older API
 * levels, as noted beside them.
 */
public interface HardwareEvaluator {

    // Amazon devices
    boolean isAmazonDevice();

    /**
     * Each check matches a single device by model, product or device name; isAmazonDevice is true
     * when any of them matches.
     */
    boolean isKindleFire();

    boolean isTate();

    boolean isOtter2();

    boolean isJem();

    boolean isJemWan();

    boolean isSoho();

    boolean isThor();

	boolean isApollo();
		
	boolean isAriel();
				
	boolean isAston();
					
	boolean isSaturn();
	
	boolean isKodiak();

    // Determine whether device is an Android emulator
    boolean isEmulator();

    String getAndroidId(); // Method for retrieving the ANDROID_ID, which is an 8-byte value that is randomly generated on first boot

    int getApiLevel();

    String getReleaseVersion();

    String getBrand();

    String getDisplay();

    String getManufacturer();

    String getModel();

    String getCpuAbi();

    String getFingerprint();

    String getProduct();

    String getBoard();

    String getCpuAbi2();

    String getDevice();

    String getHardware();

    String getId();

    /**
     * In BasicHardwareEvaluator this is null at API level 8 or lower.
     */
    String getSerial();

    /**
     * Pixel size of the default display.
     */
    int getWidthDisplay();

    int getHeightDisplay();

    String getCurrentSizeRangeSmallest(); // null if API level <=15

    String getCurrentSizeRangeLargest(); // null if API level <=15

    Configuration getResourceConfiguration();

    DisplayMetrics getDisplayMetrics(); // null if the metrics can't be read

    DisplayMetrics getRealDisplayMetrics(); // null if API level <=13

    Display getLogicalDisplay(); // The default display of the window manager

    /**
     * Returns the matching Configuration constant name, or a *_UNDEFINED name for unmapped values.
     * The same holds for the keyboard, navigation and screen-layout getters.
     */
    String getTouchscreenConfiguration();

    List<String> getSystemAvailableFeatures(); // Names of the system's available features; empty if none are reported

    String getKeyboardConfiguration();

    String getNavigationConfiguration();

    String getScreenLayoutConfiguration();

}
