package com.amazon.vsearch.packagexray.shippinglabel.utils;

/**
 * Class Name : PackageXRayConstants
 *
 * Description : This class will hold the Shared Preference File Name and the key value using which other classes will initialize
 * shared preferences
 */
public class PackageXRayConstants {
    public static String SHARED_PREFERENCES_FILE = "a9vs_modes_package_xray.pref";
    /**
     * Keep both names unchanged, or values stored under the old names will no longer be read.
     */
    public static String FIRST_TIME_FEATURE_ACESSS = "first_time_feature_access";

}
