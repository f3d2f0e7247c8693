/*
 * Process-wide singleton that builds and holds the library's shared services: initialize
 * constructs it once from the application context, after which getInstance hands it out and the
 * getters expose each service. The constructor creates components in dependency order, since the
 * HTTP client takes the device state manager and the utilities take the preferences manager. It
 * then runs static initializers for configuration, device, photo database and metrics. signIn and
 * signOut delegate to the identity manager, and getManageStorageUrl builds a storage-management
 * address from sign-in state, user domain and locale.
 */
package com.amazon.clouddrive.library;

import android.content.Context;

import com.amazon.clouddrive.library.alarms.RepeatingAutoSaveAlarm;
import com.amazon.clouddrive.library.android.AndroidDevice;
import com.amazon.clouddrive.library.config.AndroidAppConfiguration;
import com.amazon.clouddrive.library.database.CloudDrivePhotosDatabase;
import com.amazon.clouddrive.library.device.DeviceStateManager;
import com.amazon.clouddrive.library.device.config.Configuration;
import com.amazon.clouddrive.library.identity.IdentityManager;
import com.amazon.clouddrive.library.local.LocalMetadataDB;
import com.amazon.clouddrive.library.metrics.AggregatedMetricsCollector;
import com.amazon.clouddrive.library.metrics.ForesterMetricsCollector;
import com.amazon.clouddrive.library.operations.OperationRegistry;
import com.amazon.clouddrive.library.operations.UploadOperation;
import com.amazon.clouddrive.library.service.http.SennaClient;
import com.amazon.clouddrive.library.service.http.SennaHttpClient;
import com.amazon.clouddrive.library.uploadprogress.TransferStateManager;
import com.amazon.clouddrive.library.utils.BitmapHelper;
import com.amazon.clouddrive.library.utils.ConfigDB;
import com.amazon.clouddrive.library.utils.Constants;
import com.amazon.clouddrive.library.utils.Log;

import java.util.Locale;

/**
 * Top level library class
 */
public class CloudDriveLibrary {
    public static final int VERSION = 1;

    private static final String TAG = CloudDriveLibrary.class.getSimpleName();

    /**
     * Set only inside the synchronized initialize and null until then, so getInstance throws if
     * called before the first initialize.
     */
    private static CloudDriveLibrary INSTANCE;

    private final Context mAppContext;
    private final DeviceStateManager mDeviceStateManager;
    private final IdentityManager mIdentityManager;
    private final CloudDriveUtilities mCloudDriveUtilities;
    private final CloudDrivePreferencesManager mCloudDrivePreferencesManager;
    private final LocalMetadataDB mLocalMetadataDB;
    private final SennaClient mSennaClient;
    private final ConfigDB mConfigDB;
    private final OperationRegistry mOperationRegistry;
    private final TransferStateManager mTransferManager;
    private final BitmapHelper mBitmapHelper;

    /**
     * Not final because the reflective lookups in the constructor may fail, so
     * getNotificationClass and getManageStorageClass can return null.
     */
    private Class<?> mNotificationLauncherClass;
    private Class<?> mManageStorageClass;

    private CloudDriveLibrary(final Context context) {
        Log.d(TAG, "Creating CloudDriveLibrary");
        mAppContext = context;

        // If the first lookup fails the second is skipped, leaving both classes null; if only the
        // second fails, the first class is kept.
        try {
            mNotificationLauncherClass = Class.forName("com.amazon.mShop.clouddrive.CloudDriveUploadActivity");
            mManageStorageClass = Class.forName("com.amazon.mShop.clouddrive.CloudDriveManageStorageActivity");
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Failed to find classes for notification and manage-storage activities");
        }

        mCloudDrivePreferencesManager = new CloudDrivePreferencesManager(mAppContext);
        mDeviceStateManager = new DeviceStateManager(mAppContext);
        mIdentityManager = new IdentityManager(mAppContext);
        mCloudDriveUtilities = new CloudDriveUtilities(mAppContext, mCloudDrivePreferencesManager);
        mLocalMetadataDB = new LocalMetadataDB(mAppContext);
        mSennaClient = new SennaHttpClient(mAppContext, mDeviceStateManager);
        mConfigDB = new ConfigDB(mAppContext);
        OperationRegistry operationRegistry = new OperationRegistry();
        operationRegistry.setOperations(new UploadOperation(mAppContext));
        mOperationRegistry = operationRegistry;
        mTransferManager = new TransferStateManager();
        mBitmapHelper = new BitmapHelper();

        ((SennaHttpClient) mSennaClient).initOAuthForAccount(mIdentityManager.getAccountToken());

        //Initialize driveConfig
        AndroidAppConfiguration.initialize(mAppContext);
        // A debug preference for the "Devo" service mode switches the shared configuration to beta
        // mode before the device layer is initialized with that configuration.
        boolean useDrivedevoConf = mCloudDrivePreferencesManager.checkDebugConfigureServiceMode("Devo");
        Configuration driveConfig = Configuration.getInstance();
        if (useDrivedevoConf) {
            driveConfig.setMode("beta");
        }
        AndroidDevice.initialize(mAppContext, driveConfig);
        CloudDrivePhotosDatabase.initialize(mAppContext, mCloudDriveUtilities, mCloudDrivePreferencesManager);

        //Initialize metric collector
        AggregatedMetricsCollector.initialize(mAppContext);
        ForesterMetricsCollector.initialize(mAppContext);

        //Initialize Killswitch cache
        if (!mCloudDrivePreferencesManager.hasKillSwitchFetched()) {
            // Runs only while no kill-switch fetch is recorded, so any stored kill-switch history
            // is wiped on construction until a fetch has been recorded.
            mCloudDrivePreferencesManager.clearKillSwitchPrefsHistory();
        }

        Log.d(TAG, "Finshed Creating CloudDriveLibrary");
    }

    /**
     * Only the first call creates the instance, and it stores the long-lived application context
     * rather than the caller's context. Every call, repeats included, re-runs handleSignInStatus
     * against the preferences manager.
     */
    public static synchronized void initialize(final Context context) {
        Log.d(TAG, "Initializing CloudDriveLibrary");

        if (INSTANCE == null) {
            INSTANCE = new CloudDriveLibrary(context.getApplicationContext());
        }

        INSTANCE.mIdentityManager.handleSignInStatus(INSTANCE.mCloudDrivePreferencesManager);
    }

    /**
     * Synchronized like initialize, so it sees the instance that initialize assigned; throws
     * IllegalStateException until initialize has run.
     */
    public static synchronized CloudDriveLibrary getInstance() {
        if( INSTANCE == null ) {
			throw new IllegalStateException("initialize must be called before calling getInstance");
		}
		else {
			return INSTANCE;
		}
    }

    /**
     * Does nothing when already signed in; otherwise signs in and then schedules the repeating
     * auto-save alarm through resumeSyncServices.
     */
    public void signIn() {
        if (!mIdentityManager.signedIn()) {
            mIdentityManager.signIn();
            resumeSyncServices(mAppContext);
        }
    }
    public void signOut() {
        mIdentityManager.signOut();
    }

    public Class<?> getNotificationClass() {
        return mNotificationLauncherClass;
    }

    public Class<?> getManageStorageClass() {
        return mManageStorageClass;
    }

    public String getManageStorageUrl() {
        String url;
        // Signed-out branch uses a fixed default host and the US locale, so the language parameter
        // is always en_US.
        if (!mIdentityManager.signedIn()) {
            url = new StringBuffer("https://")
                    .append("www.amazon.com")
                    .append("/gp/drive/mobile-storage?deviceType=android")
                    .append("&language=" + Locale.US.toString())
                    .toString();
        } else {
            String protocol = "https://";
            // Signed-in branch takes the host from the HTTP client's endpoint user domain.
            String userDomain = mSennaClient.getEndpoint().getUserDomain();

            // Brazilian domains fall back to the default domain
            if (userDomain.contains(".com.br")) {
                userDomain = "www.amazon.com";
            }

            // The device locale is used only if SUPPORTED_LOCALES contains it; for example, an
            // unlisted locale falls back to US and yields language=en_US.
            Locale defaultLocale = mAppContext.getResources().getConfiguration().locale;
            Locale locale = Locale.US;
            if (Constants.SUPPORTED_LOCALES.contains(defaultLocale)) {
                locale = defaultLocale;
            }

            // Both branches append the same mobile-storage path and deviceType query, and differ
            // only in the host and the language value.
            url = new StringBuffer(protocol).append(userDomain).append("/gp/drive/mobile-storage?deviceType=android")
                    .append("&language=" + locale.toString()).toString();
        }

        return url;
    }

    /**
     * Getters for classes
     */
    public Context getAppContext() {
        return mAppContext;
    }

    public DeviceStateManager getDeviceStateManager() { return mDeviceStateManager; }

    public IdentityManager getIdentityManager() {
        return mIdentityManager;
    }

    public CloudDriveUtilities getCloudDriveUtilities() {
        return mCloudDriveUtilities;
    }

    public CloudDrivePreferencesManager getCloudDrivePreferencesManager() {
        return mCloudDrivePreferencesManager;
    }

    public LocalMetadataDB getLocalMetadataDB() {
        return mLocalMetadataDB;
    }

    public SennaClient getSennaClient() {
        return mSennaClient;
    }

    public ConfigDB getConfigDB() {
        return mConfigDB;
    }

    public OperationRegistry getOperationRegistry() {
        return mOperationRegistry;
    }

    public TransferStateManager getTransferStateManager() {
        return mTransferManager;
    }

    public BitmapHelper getBitmapHelper() {
        return mBitmapHelper;
    }

    /**
     * Sets up the repeating auto-save alarm; signIn calls it only after a fresh sign-in.
     */
    private void resumeSyncServices(Context context) {
        RepeatingAutoSaveAlarm.setupRepeatingAlarm(context);
    }
}
