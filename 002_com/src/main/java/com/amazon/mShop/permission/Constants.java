package com.amazon.mShop.permission;

/**
 * Names of one SharedPreferences file and its keys; changing a value makes counts already stored
 * on devices unreachable.
 */
public class Constants {

    /**
     * Name used to access MShopPermissionService's SharedPreferences
     */
    public static final String SHARED_PREFS_NAME = "PermissionService";

    /**
     * Name of key used to access system permission dialog impressions count from the SharedPreferences
     */
    public static final String SHARED_PREFS_SYSTEM_DIALOG_IMPRESSIONS_COUNT = "SystemDialogImpressionsCount";

    /**
     * Name of key used to access android settings impressions count from the SharedPreferences
     */
    public static final String SHARED_PREFS_ANDROID_SETTINGS_IMPRESSIONS_COUNT = "AndroidSettingsImpressionsCount";
}
