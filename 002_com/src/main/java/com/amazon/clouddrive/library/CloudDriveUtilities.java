/*
 * Answers device, package and marketplace questions for the cloud drive library, and shows a
 * notification and toggles broadcast receivers. The constructor must run first. It stores the
 * context in the static mContext that the instance methods read, and registers a marketplace
 * switch listener that forwards switches to the library's identity manager. It also turns on debug
 * logging when the host reports a debug build, and stores a random device UUID if none exists. The
 * Snuffy methods all walk one fixed package-name set, and the reflective lookups of host classes
 * fall back to false when anything in the reflection fails.
 */
package com.amazon.clouddrive.library;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;

import com.amazon.clouddrive.library.android.AndroidDevice;
import com.amazon.clouddrive.library.utils.Log;
import com.amazon.clouddrive.uploadlibrary.R;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.android.platform.content.ProxyBroadcastReceiver;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class CloudDriveUtilities
{
    /**
     * Because mContext is static, constructing a new instance replaces the context used by every
     * existing instance as well.
     */
    public CloudDriveUtilities(Context context, CloudDrivePreferencesManager prefsMgr)
    {
        getService(Localization.class).registerMarketplaceSwitchListener(new CloudDriveMarketplaceSwitchListener());
        mContext = context;

        if (isDebugBuild())
        {
            Log.isDebug = true;
        }

        // Runs after mContext is assigned; it reads and writes only through prefsMgr, not through
        // the context.
        setDeviceUuidIfNecessary(prefsMgr);
    }

    public boolean isThisAppChinaOrJapan()
    {
        final String app = mContext.getPackageName();
        // Exact match against two fixed names only; any other package, including the other entries
        // of MSHOP_SNUFFY_PACKAGE_NAMES, yields false.
        final boolean isAppChinaOrJapan = app.equals("cn.dratero.mShop.android") || app.equals("jp.amazon.mShop.android");
        return isAppChinaOrJapan;
    }

    public boolean isCloudDrivePhotosAppInstalled()
    {
        // check if the Cloud Drive photos app is installed.
        PackageManager packageManager = mContext.getPackageManager();
        // Presence is judged only by whether getPackageInfo throws NameNotFoundException; the
        // activity data it returns is discarded.
        boolean photosAppInstalled = true;
        try
        {
            packageManager.getPackageInfo("com.amazon.clouddrive.photos", PackageManager.GET_ACTIVITIES);
        }
        catch(PackageManager.NameNotFoundException e)
        {
            photosAppInstalled = false;
        }

        return photosAppInstalled;
    }

    public boolean isLegacyPhotosAppInstalled()
    {
        //
        // Check if amazon photos app is installed.
        //

        PackageManager packageManager = mContext.getPackageManager();
        // Same pattern as isCloudDrivePhotosAppInstalled: starts at true and flips to false only
        // when the lookup throws NameNotFoundException.
        boolean photosAppInstalled = true;
        try
        {
            packageManager.getPackageInfo("com.amazon.photos", PackageManager.GET_ACTIVITIES);
        }
        catch(PackageManager.NameNotFoundException e)
        {
            photosAppInstalled = false;
        }

        return photosAppInstalled;
    }

    /**
     * Stops at the first listed package that is installed, so the answer rests on that package's
     * versionCode alone, even if another listed package has a higher one. HashSet iteration order
     * is unspecified, so which package is checked first is not fixed when several are installed.
     * Example: versionCode 499999 gives false and 500000 gives true.
     */
    public boolean isSnuffyInstalled()
    {
        PackageManager pm = mContext.getPackageManager();
        for(final String packageName : MSHOP_SNUFFY_PACKAGE_NAMES)
        {
            try
            {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

                if(packageInfo != null)
                {
                    return packageInfo.versionCode >= SNUFFY_VERSION_CODE;
                }
            }
            catch(PackageManager.NameNotFoundException e)
            {
                // ignore...check the next one
            }
        }

        return false;
    }

    /**
     * Returns the first installed name from the same set with no version check, or null when none
     * of them is installed.
     */
    public String getSnuffyInstallPackageName()
    {
        PackageManager pm = mContext.getPackageManager();
        for(final String packageName : MSHOP_SNUFFY_PACKAGE_NAMES)
        {
            try
            {
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

                return packageName;
            }
            catch(PackageManager.NameNotFoundException e)
            {
                // ignore...check the next one
            }
        }

        return null;
    }

    public Intent getSnuffyHorseyIntent()
    {
        // The same unmodified set yields the same iteration order on each walk, so the package
        // named below is the one whose version isSnuffyInstalled just checked. When no package is
        // installed or its version is too low, null is returned.
        if(isSnuffyInstalled())
        {
            Intent intent = new Intent();
            intent.setClassName(getSnuffyInstallPackageName(), MSHOP_CLOUD_DRIVE_ACTIVITY_NAME);
            return intent;
        }
        return null;
    }

    /**
     * On NameNotFoundException an empty PackageInfo with default field values is returned, so
     * callers such as getVersionName see a null versionName instead of an exception.
     */
    public PackageInfo getPackageInfo()
    {
        PackageInfo packageInfo;

        try
        {
            packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        }
        catch(PackageManager.NameNotFoundException e)
        {
            packageInfo = new PackageInfo();
        }

        return packageInfo;
    }

    /**
     * Calls a static no-argument isAppstoreAvailable on a class loaded by name. A missing class or
     * method, or a failing invoke, is logged and leaves the result false.
     */
    public boolean isAmazonAppstoreAvailableInMShop()
    {
        boolean result = false;
        try
        {
            Class<?> clazz = Class.forName(APPSTORE_UTIL_CLASS);
            Method method = clazz.getDeclaredMethod("isAppstoreAvailable", (Class[]) null);
            // A null return fails when unboxed into the boolean, and the catch below turns that
            // into false as well.
            result = (Boolean)method.invoke(null, (Object[]) null);
        }
        catch (Exception ex)
        {
            Log.e("CloudDriveUtilities", "Error trying to determine if Amazon Appstore is available", ex);
        }

        return result;
    }

    public String getCurrentMarketplaceDomain()
    {
        Localization localization = getService(Localization.class);
        String domain = localization.getCurrentMarketplace().getDomain();
        return domain;
    }

    public boolean doesCloudDriveUserDomainMatchCurrentMarketplace()
    {
        String clouddriveDomain = CloudDriveLibrary.getInstance().getSennaClient().getEndpoint().getUserDomain();
        String marketplaceDomain = getCurrentMarketplaceDomain();
        // Suffix match. Example: a user domain of drive.example.com ends with example.com and
        // matches, while example.com.au does not end with example.com and does not match.
        return clouddriveDomain.endsWith(marketplaceDomain);
    }

    /**
     * Writes a UUID only when preferences return null, so once saved the same id is kept across
     * later instances.
     */
    private void setDeviceUuidIfNecessary(CloudDrivePreferencesManager prefsMgr)
    {
        String deviceUuid = prefsMgr.getDeviceUuid();
        if(deviceUuid == null)
        {
            UUID uuid = UUID.randomUUID();
            prefsMgr.setDeviceUuid(uuid.toString());
        }
    }

    /**
     * Reflectively calls the static getInstance on the platform class, then isDebug on the
     * returned object. Any failure along the way, such as an absent class or a null result, keeps
     * the default of false.
     */
    public boolean isDebugBuild()
    {
        boolean isDebugBuild = false;
        try
        {
            Class<?> clazz = Class.forName(ANDROID_PLATFORM_CLASS);
            Method method = clazz.getDeclaredMethod("getInstance", (Class[]) null);
            Object obj = method.invoke(null, (Object[]) null);
            method = clazz.getDeclaredMethod("isDebug", (Class[]) null);
            isDebugBuild = (Boolean)method.invoke(obj, (Object[]) null);
        }
        catch (Exception ex)
        {
            // ignore exception and return the default value of false...
        }

        return isDebugBuild;
    }

    /**
     * Falls back in order: the package versionName, then a spoofed name from preferences, then
     * "dev-" plus the APK file's last-modified time. Example: with neither of the first two set
     * and an APK modified at 1234 ms, the result is dev-1234. File.lastModified returns 0 when the
     * file cannot be read, which gives dev-0.
     */
    public String getVersionName()
    {
        String versionName = getPackageInfo().versionName;
        if(versionName == null)
        {
            versionName = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().getSpoofedVersionName();
            if(versionName == null || versionName.length() <= 0)
            {
                ApplicationInfo applicationInfo = mContext.getApplicationInfo();
                getPackageInfo();
                String path = applicationInfo.sourceDir;
                File file = new File(path);
                versionName = "dev-" + file.lastModified();
            }
        }

        return versionName;
    }

    public static boolean supportsFeatureAutoSave(final Context context)
    {
        //
        // A device without a camera can't support this feature.
        //
        
        return AndroidDevice.hasCamera(context);
    }
    
    public void clearAllNotifications()
    {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
    
    public void showBackupYourPhotosNotification()
    {
        // Construct an intent that will close the notification and start the notification activity
        Intent mainIntent = new Intent(mContext, CloudDriveLibrary.getInstance().getNotificationClass());
        mainIntent.setAction("android.intent.action.MAIN");
        mainIntent.addCategory("android.intent.category.LAUNCHER");
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        // Request code 0 and no flags: when an equal PendingIntent already exists, it is returned
        // as is rather than updated.
        PendingIntent mainPendintIntent = PendingIntent.getActivity(mContext, 0, mainIntent, 0);
        
        Notification notification = new NotificationCompat.Builder(mContext)
                    .setSmallIcon(R.drawable.stat_sys_autoupload)
                    .setContentTitle(mContext.getResources().getText(R.string.adrive_lib_android_backup_your_photos))
                    // associates the pending intent with the notification
                    .setContentIntent(mainPendintIntent)
                    .setWhen(System.currentTimeMillis())
                    // make the notification go away when the user clicks it
                    .setAutoCancel(true)
                    .build();
        
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The string resource id doubles as the notification id, so repeated calls replace the one
        // notification instead of stacking new ones.
        notificationManager.notify(R.string.adrive_lib_android_backup_your_photos, notification);
    }
    
    /**
     * DONT_KILL_APP keeps the running app alive while the receiver's enabled state changes, in
     * both branches.
     */
    public void toggleBroadcastReceiver(Context context, Class<? extends ProxyBroadcastReceiver> receiverClass, boolean shouldEnable)
    {
        // Enable or disable the given broadcast receiver
        ComponentName receiver = new ComponentName(context, receiverClass);
        PackageManager pm = context.getPackageManager();

        if (shouldEnable)
        {
            pm.setComponentEnabledSetting(
                    receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }
        else
        {
            pm.setComponentEnabledSetting(
                    receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
        
    }
    
    /**
     * Every service lookup in this class goes through here with the CLOUD_DRIVE id.
     */
    private static <T> T getService(Class<T> serviceClass)
    {
        T service = ShopKitProvider.getService(serviceClass, R.id.CLOUD_DRIVE);
        return service;
    }

    private static final String ANDROID_PLATFORM_CLASS = "com.amazon.mShop.platform.AndroidPlatform";
    private static final String APPSTORE_UTIL_CLASS = "com.amazon.mShop.appstore.AppstoreUtils";

    /**
     * Minimum versionCode a found package needs for isSnuffyInstalled to report true.
     */
    private static final int SNUFFY_VERSION_CODE = 500000;

    /**
     * Filled once in the static block and then wrapped as unmodifiable; isSnuffyInstalled and
     * getSnuffyInstallPackageName both iterate it.
     */
    private static Set<String> MSHOP_SNUFFY_PACKAGE_NAMES;
    static
    {
        Set<String> snuffys = new HashSet<String>();
        snuffys.add("cn.dratero.mShop.android");
        snuffys.add("de.amazon.mShop.android");
        snuffys.add("fr.amazon.mShop.android");
        snuffys.add("jp.amazon.mShop.android");
        snuffys.add("uk.amazon.mShop.android");
        snuffys.add("com.amazon.mShop.android");
        MSHOP_SNUFFY_PACKAGE_NAMES = Collections.unmodifiableSet(snuffys);
    }
    
    private static final String MSHOP_CLOUD_DRIVE_ACTIVITY_NAME = "com.amazon.mShop.clouddrive.CloudDriveUploadActivity";

    /**
     * Only the after-switch callback acts; the before-switch callback does nothing.
     */
    private class CloudDriveMarketplaceSwitchListener extends MarketplaceSwitchListener
    {
        @Override
        public void onMarketplaceSwitched(Marketplace prevMarketplace, Locale prevLocale, Marketplace currMarketplace, Locale currLocale, Intent options)
        {
            // The user has switched marketplaces, so let the IdentityManager handle it.
            CloudDriveLibrary.getInstance().getIdentityManager().handleMarketplaceSwitch();
        }

        @Override
        public void onMarketplaceSwitching(Marketplace currMarketplace, Locale currLocale, Marketplace newMarketplace, Locale newLocale, Intent options)
        {
            // no-op
        }
    }

    /**
     * Shared by every instance and set by the most recent constructor call; the instance methods
     * read it.
     */
    private static Context mContext;

}
