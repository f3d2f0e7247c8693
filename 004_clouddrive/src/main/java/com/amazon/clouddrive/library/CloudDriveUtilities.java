package com.amazon.clouddrive.library;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;

import com.amazon.clouddrive.library.android.AndroidDevice;
import com.amazon.clouddrive.library.utils.Log;
import com.amazon.clouddrive.uploadlibrary.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * Utilities class for CloudDrive library.
 * 
 */
public class CloudDriveUtilities {
	private static final String LOCALE_UTIL_CLASS = "com.amazon.mShop.platform.AppLocale";

	/**
	 * This field is static, so each new instance replaces the context used by every instance.
	 */
	private static Context mContext;

	public CloudDriveUtilities(Context context) {
		mContext = context;

		// This only turns debug logging on. Nothing here turns it off for a release build.
		if (isDebugBuild()) {
			Log.isDebug = true;
		}

		setDeviceUuidIfNecessary();
	}

	/**
	 * Identify if CDP is installed or not
	 * 
	 * @return
	 */
	public boolean isCloudDrivePhotosAppInstalled() {
		boolean installed = true;
		PackageManager packageManager = mContext.getPackageManager();

		try {
			packageManager.getPackageInfo("com.amazon.clouddrive.photos", PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}

		return installed;
	}

	/**
	 * Return this CD app's package info
	 * 
	 * @return
	 */
	public PackageInfo getPackageInfo() {
		PackageInfo packageInfo;

		try {
			packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// An empty PackageInfo has a null versionName, which isDebugBuild treats as a debug
			// build.
			packageInfo = new PackageInfo();
		}

		return packageInfo;
	}

	/**
	 * A helper method that returns the string corresponding to the current mShop locale, read
	 * through reflection from the AppLocale class in mShop. If the locale name is null, a default
	 * of en_US will be returned.
	 * 
	 * @return
	 */
	public String getMShopCurrentLocale() {
		// Any reflection failure returns this initial value. Only a null from getCurrentLocaleName
		// falls back to en_US.
		String locale = "";

		try {
			Class<?> localeClass = Class.forName(LOCALE_UTIL_CLASS);
			// The null arrays mean both methods are looked up and invoked with no arguments.
			// getInstance is invoked as a static method.
			Method instance = localeClass.getDeclaredMethod("getInstance", (Class[]) null);
			Object localeInstance = instance.invoke(null, (Object[]) null);
			Method getCurrentLocale = localeClass.getDeclaredMethod("getCurrentLocaleName", (Class[]) null);
			locale = (String) getCurrentLocale.invoke(localeInstance, (Object[]) null);
		} catch (Exception ex) {
			Log.e("CloudDriveUtilities", "Error trying to fetch MShop locale", ex);
		}
		if (locale == null) {
			locale = "en_US";
		}
		return locale;
	}

	/**
	 * Set UUID if it has not been set. This should only happen once on the first run.
	 */
	private void setDeviceUuidIfNecessary() {
		String storedUuid = ServiceManager.getCloudDrivePreferencesManager().getDeviceUuid();

		// A new ID is generated only when none is stored, so a stored ID stays the same across
		// runs.
		if (storedUuid == null) {
			UUID newUuid = UUID.randomUUID();
			ServiceManager.getCloudDrivePreferencesManager().setDeviceUuid(newUuid.toString());
		}
	}

	/**
	 * @return true if current build is debug
	 */
	public boolean isDebugBuild() {
		// A missing version name counts as debug. Otherwise any name containing "eng" counts as
		// debug.
		return (getPackageInfo().versionName == null ? true : getPackageInfo().versionName.contains("eng"));
	}

	/**
	 * Get the current version name. If the package has no version name, the spoofed version name
	 * is used, or else the APK file's last modification date.
	 */
	public String getVersionName() {
		String version = getPackageInfo().versionName;
		if (version == null) {
			version = ServiceManager.getCloudDrivePreferencesManager().getSpoofedVersionName();

			// An empty spoofed name is treated the same as a missing one.
			if (version == null || version.length() <= 0) {
				ApplicationInfo appInfo = mContext.getApplicationInfo();
				getPackageInfo();

				String appFile = appInfo.sourceDir;

				File apk = new File(appFile);
				// lastModified gives milliseconds since the epoch, or 0 if the file cannot be
				// read, for example "dev-0".
				version = "dev-" + apk.lastModified();
			}
		}

		return version;
	}

	/**
	 * @return true if this platform has the required resources to support the Auto-Save feature
	 */
	public boolean supportsFeatureAutoSave() {
		boolean supportsFeature = false;

		// Need Camera
		if (AndroidDevice.hasCamera(mContext)) {
			supportsFeature = true;
		}

		return supportsFeature;
	}

	/** 
	 * Clears all notifications associated with CloudDrive
	 */
	public void clearAllNotifications() {
		NotificationManager notificationMgr=(NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationMgr.cancelAll();
	}

	public void showBackupYourPhotosNotification() {
		Intent i = new Intent(mContext, CloudDriveLibrary.getInstance().getNotificationClass());
		i.setAction("android.intent.action.MAIN");
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Request code 0 and no flags, so repeated calls reuse an existing matching PendingIntent.
		PendingIntent pi = PendingIntent.getActivity(mContext, 0, i, 0);

		Notification notification = new NotificationCompat.Builder(mContext)
				.setSmallIcon(R.drawable.stat_sys_autoupload)
				.setContentTitle(mContext.getResources().getText(R.string.adrive_lib_android_backup_your_photos))
				.setContentText(mContext.getResources().getText(R.string.adrive_lib_android_5gb_free_from_acd))
				.setContentIntent(pi).setWhen(System.currentTimeMillis()).setAutoCancel(true).build();

		NotificationManager notificationMgr = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The string resource ID is also the notification ID, so showing it again replaces the
		// earlier notification instead of adding a second one.
		notificationMgr.notify(R.string.adrive_lib_android_backup_your_photos, notification);

	}

}
