/*
 * Sets up the library's shared services once per process and exposes sign-in and the launcher
 * classes used by notifications and storage screens. Every initialize overload ends in
 * initializeInner, which registers device state, preferences, configuration, the HTTP client,
 * databases, identity, utilities, the operation registry, transfer state, the bitmap helper and
 * metrics through ServiceManager. It then sets a flag so later calls skip that setup. signIn and
 * signOut read the identity manager from ServiceManager, so they depend on initialization having
 * run first.
 */
package com.amazon.clouddrive.library;

import android.content.Context;

import com.amazon.clouddrive.device.config.Configuration;
import com.amazon.clouddrive.library.alarms.RepeatingAutoSaveAlarm;
import com.amazon.clouddrive.library.android.AndroidDevice;
import com.amazon.clouddrive.library.config.AndroidAppConfiguration;
import com.amazon.clouddrive.library.database.CloudDrivePhotosDatabase;
import com.amazon.clouddrive.library.device.DeviceStateManager;
import com.amazon.clouddrive.library.identity.IdentityManager;
import com.amazon.clouddrive.library.local.LocalMetadataDB;
import com.amazon.clouddrive.library.metrics.AggregatedMetricsCollector;
import com.amazon.clouddrive.library.metrics.ForesterMetricsCollector;
import com.amazon.clouddrive.library.operations.OperationRegistry;
import com.amazon.clouddrive.library.operations.UploadOperation;
import com.amazon.clouddrive.library.service.http.SennaHttpClient;
import com.amazon.clouddrive.library.uploadprogress.TransferStateManager;
import com.amazon.clouddrive.library.utils.BitmapHelper;
import com.amazon.clouddrive.library.utils.ConfigDB;
import com.amazon.clouddrive.library.utils.Log;

/**
 * Top level singleton for the CloudDrive library
 * 
 */
public class CloudDriveLibrary {
	/**
	 * Read and set only inside the synchronized initializeInner; once true, later calls keep the
	 * services and launcher classes from the first successful setup.
	 */
	private boolean mIsServiceManagerInitialised = false;
	/**
	 * Stays null until the three-argument initialize runs; the one-argument overload uses it as
	 * its "already initialized" check.
	 */
	private Context mAppContext;
	private Class<?> mNotificationLauncherClass;
	private Class<?> mManageStorageClass;

	// Holder
	private static class SingletonHolder {
		/**
		 * Created when SingletonHolder is first loaded, on the first getInstance call, and JVM
		 * class initialization guarantees a single instance.
		 */
		private final static CloudDriveLibrary INSTANCE = new CloudDriveLibrary();
	}

	public static synchronized CloudDriveLibrary getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/*
	 * Initialize the CD library
	 */
	public void initialize(Context context, Class<?> notificationLauncherClass, Class<?> manageStorageLauncherClass) {
		// Overwritten on every call, even after setup, while the registered services keep the
		// context from the first call.
		mAppContext = context;

		initializeInner(mAppContext, notificationLauncherClass, manageStorageLauncherClass);
	}

	/**
	 * Initialize the CD library with the mShop launcher classes if it has not been initialized yet
	 */
	public void initialize(Context context) {
		if (mAppContext == null) {
			try {
				Class<?> notificationLauncherClass;
				Class<?> storageLauncherClass;

					// Both lookups must succeed; if either class is missing the catch only logs,
					// mAppContext stays null, and a later call tries again.
					notificationLauncherClass = Class.forName("com.amazon.mShop.clouddrive.CloudDriveUploadActivity");
					storageLauncherClass = Class.forName("com.amazon.mShop.clouddrive.CloudDriveManageStorageActivity");
	

				// The application context is passed so the long-lived singleton and its services
				// do not keep the caller's context.
				CloudDriveLibrary.getInstance().initialize(context.getApplicationContext(),
						notificationLauncherClass, storageLauncherClass);

			} catch (ClassNotFoundException e) {
				Log.e("CloudDriveLibrary", "Error occurred instantiating CloudDriveLibrary", e);
			}
		}
	}

	/**
	 * Initialize the CD library with the mShop launcher classes, regardless of earlier
	 * initialization if forceReinitialize is set
	 */
	public void initialize(Context context, boolean forceReinitialize) {
		// When forced, the lookup runs even after setup, but initializeInner still skips its setup
		// block, so only mAppContext changes and sign-in status is rechecked.
		if (forceReinitialize)
			try {
				Class<?> notificationLauncherClass;
				Class<?> storageLauncherClass;

				notificationLauncherClass = Class.forName("com.amazon.mShop.clouddrive.CloudDriveUploadActivity");
				storageLauncherClass = Class.forName("com.amazon.mShop.clouddrive.CloudDriveManageStorageActivity");


				CloudDriveLibrary.getInstance().initialize(context.getApplicationContext(),
						notificationLauncherClass, storageLauncherClass);

			} catch (ClassNotFoundException e) {
				Log.e("CloudDriveLibrary", "Error occurred instantiating CloudDriveLibrary", e);
			} else
			initialize(context);
	}

	/**
	 * Initialize service manager singleton with system services and other singletons. This does not
	 * need to be called manually.
	 */
	private synchronized void initializeInner(Context context, Class<?> notificationLauncherClass,
			Class<?> manageStorageClass) {
		// Without this guard, a second call would replace every registered service with new
		// instances.
		if (!mIsServiceManagerInitialised) {
			ServiceManager.setContext(context);
			mNotificationLauncherClass = notificationLauncherClass;
			mManageStorageClass = manageStorageClass;

			DeviceStateManager deviceMgr = new DeviceStateManager(context);
			ServiceManager.setDeviceStateManager(deviceMgr);
			CloudDrivePreferencesManager prefMgr = new CloudDrivePreferencesManager(context);

			ServiceManager.setCloudDrivePreferencesManager(prefMgr);

			// Must run before Configuration.getInstance is read here and before
			// AndroidDevice.initialize receives that configuration.
			AndroidAppConfiguration.initialize(context);
			Configuration configuration = Configuration.getInstance();
			// When the debug "Devo" service mode preference is set, the mode becomes "beta" before
			// the device is initialized with the configuration.
			boolean configADriveDevo = prefMgr.checkDebugConfigureServiceMode("Devo");

			if (configADriveDevo) {
				configuration.setMode("beta");
			}

			AndroidDevice.initialize(context, configuration);

			ServiceManager.setSennaClient(new SennaHttpClient(context, deviceMgr));
			ServiceManager.setLocalMetadataDB(new LocalMetadataDB(context));
			ServiceManager.setIdentityManager(new IdentityManager(context));

			// Must follow the preferences registration, because the CloudDriveUtilities
			// constructor reads the device UUID through ServiceManager's preferences manager and
			// may store a new one.
			ServiceManager.setCloudDriveUtilities(new CloudDriveUtilities(context));

			OperationRegistry opReg = new OperationRegistry();

			opReg.setOperations(new UploadOperation(context));

			ServiceManager.setOperationRegistry(opReg);
			ServiceManager.setConfigDB(new ConfigDB(context));

			ServiceManager.setTransferStateManager(new TransferStateManager());
			ServiceManager.setBitmapHelper(new BitmapHelper());

			CloudDrivePhotosDatabase.initialize(context);
			AggregatedMetricsCollector.initialize(context);

			ForesterMetricsCollector.initialize(context);

			// Set last, so if any step above throws, the next call reruns the whole setup.
			mIsServiceManagerInitialised = true;
		}

		// Runs on every call, including calls made after setup is complete.
		ServiceManager.getIdentityManager().handleSignInStatus();
	}

	/**
	 * Perform Sign in operation
	 */
	public void signIn() {
		// Does nothing if already signed in; otherwise it signs in and then schedules the
		// repeating auto-save alarm.
		if (!ServiceManager.getIdentityManager().signedIn()) {
			ServiceManager.getIdentityManager().signIn();
			resumeSyncServices(ServiceManager.getContext());
		}
	}

	/**
	 * Perform signout operation
	 */
	public void signOut() {
		ServiceManager.getIdentityManager().signOut();
	}

	/**
	 * Resume a sync service if it had been previously disabled.
	 * 
	 * @param context
	 */
	private void resumeSyncServices(Context context) {
		// setupRepeatingAlarm cancels any earlier alarm for the same intent before scheduling, so
		// repeated calls leave one alarm. It schedules nothing when the device lacks a camera or
		// auto-save is off.
		RepeatingAutoSaveAlarm.setupRepeatingAlarm(context);
	}

	/**
	 * @return The class that will be launched when CloudDrive notifications
	 *         are clicked.
	 * 
	 * 
	 */
	public Class<?> getNotificationClass() {
		// Null until an initialize call with launcher classes has run.
		return mNotificationLauncherClass;

	}

	/**
	 * @return The class that will be used to manage Cloud Drive storage
	 * 
	 * 
	 */
	public Class<?> getManageStorageClass() {
		return mManageStorageClass;

	}

}
