/*
 * Ties the app's sign-in state to the account that the host app currently reports. The constructor
 * prepares the configuration and the device state, and switches the configuration to beta mode
 * when the debug service mode is Devo. getAccountToken reads the current account by reflection and
 * falls back to MAPAccountManager. signedIn compares that account with the stored sign-in account,
 * and signIn, signOut and handleSignInStatus update the stored account, the database and the
 * uploads from it. handleMShopLocaleSwitch pauses or resumes uploads depending on whether a locale
 * change moves to a different auth pool.
 */
package com.amazon.clouddrive.library.identity;

import android.content.Context;

import com.amazon.clouddrive.device.config.Configuration;
import com.amazon.clouddrive.library.ServiceManager;
import com.amazon.clouddrive.library.android.AndroidDevice;
import com.amazon.clouddrive.library.authentication.AccountStateReceiver;
import com.amazon.clouddrive.library.config.AndroidAppConfiguration;
import com.amazon.clouddrive.library.database.CloudDrivePhotosDatabase;
import com.amazon.clouddrive.library.service.UploadServiceDelegate;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.mShop.android.platform.dex.SecondDexEntry;

import java.lang.reflect.Method;

public class IdentityManager {

    /**
     * Only equality between these pool ids matters: getAuthPool is the sole reader, and the
     * numbers are never used on their own.
     */
    private final static int AUTH_POOL_US = 1;
    private final static int AUTH_POOL_CN = 2;
    private final static int AUTH_POOL_JP = 3;

    private Context mContext;

    public IdentityManager(Context context) {
        mContext = context;
        // The order matters here: the Devo check can switch the mode to beta before
        // AndroidDevice.initialize receives the configuration.
        AndroidAppConfiguration.initialize(mContext);
        Configuration configuration = Configuration.getInstance();
        boolean isADriveDevo = ServiceManager.getCloudDrivePreferencesManager()
                .checkDebugConfigureServiceMode("Devo");
        if (isADriveDevo) {
            configuration.setMode("beta");
        }
        AndroidDevice.initialize(mContext, configuration);
    }

    public String getAccountToken() {
        String account;
        try {
            // Looks up SSOUtil through the SecondDexEntry class loader. Any failure lands in the
            // catch below, whether the class or method is missing, the invocation fails or the
            // String cast fails.
            Class mShopSSOUtil = Class.forName(MSHOP_SSO_UTIL, true, SecondDexEntry.getInstance().getClassLoader());
            Method getCurrentAccount = mShopSSOUtil.getDeclaredMethod("getCurrentAccount", Context.class);
            account = (String) getCurrentAccount.invoke(mShopSSOUtil, mContext.getApplicationContext());
        } catch (Exception e) {
            // Fallback account source, used whenever the reflective lookup throws.
            MAPAccountManager accountManager = new MAPAccountManager(mContext);
            account = accountManager.getAccount();
        }
        return account;
    }

    public boolean signedIn() {
        String signInAccount = ServiceManager.getCloudDrivePreferencesManager().getSignInAccount();
        // Signed in only when a non-empty stored account equals the current account, so a stored
        // account that differs from the one now reported counts as signed out. Each call runs
        // getAccountToken again.
        return (signInAccount != null && signInAccount.length() > 0 && signInAccount.equals(getAccountToken()));
    }

    public void signIn() {
        String account = getAccountToken();
        // Nothing is stored until auto-save has been acknowledged, so before that this method
        // changes nothing even when an account is available.
        if (!signedIn() && account != null && account.length() > 0) {
            if (ServiceManager.getCloudDrivePreferencesManager().isAutoSaveAcknowledged()) {
                // Update the sign-in account in the CloudDrive DB
                ServiceManager.getCloudDrivePreferencesManager().setSignInAccount(account);
                // The database is initialized again after the stored account changes, and only
                // then does the initial account setup run.
                CloudDrivePhotosDatabase.initialize(ServiceManager.getContext());
                AccountStateReceiver.initialAccountSetup(null);
            }
        }
    }

    public void signOut() {
        // The stored account is cleared first, so the database initialized on the next line sees
        // no sign-in account.
        ServiceManager.getCloudDrivePreferencesManager().clearSignInAccount();
        // Update the sign-in account in the CloudDrive DB
        CloudDrivePhotosDatabase.initialize(ServiceManager.getContext());

        // Cancel notifications, alarms, local media DB
        AccountStateReceiver.clearAccountData(mContext);
        // The customer id is emptied in both the configuration and the preferences, and pending
        // uploads are then cancelled.
        Configuration.getInstance().setCustomerId("");
        ServiceManager.getCloudDrivePreferencesManager().putCustomerId("");
        ServiceManager.getTransferStateManager().cancelUploads(mContext);
    }

    public void handleSignInStatus() {
        if (ServiceManager.getCloudDrivePreferencesManager().isAutoSaveAcknowledged()) {
            String account = getAccountToken();
            if (account != null && account.length() > 0) {
                // Signs in when the stored account is missing or differs from the current one.
                // signIn checks both conditions again before it writes anything.
                if ((!signedIn() || !ServiceManager.getCloudDrivePreferencesManager().getSignInAccount().equals(account))) {
                    signIn();
                }
            }
        }
    }

    public void handleMShopLocaleSwitch(String localeSwitchedTo) {
        if (ServiceManager.getCloudDrivePreferencesManager().isAutoSaveAcknowledged()) {
            String cloudDriveLocale = ServiceManager.getCloudDrivePreferencesManager().getCloudDriveLocale();
            // Example: a switch from a locale ending "JP" to one ending "CN" gives pools 3 and 2,
            // so uploads are paused. Any locale ending in neither suffix counts as the US pool.
            if (getAuthPool(localeSwitchedTo) == getAuthPool(cloudDriveLocale)) {
                ServiceManager.getCloudDrivePreferencesManager().setAutoSavePausedLocale(false);
                ServiceManager.getTransferStateManager().resumeUserPausedUploads(mContext);
            } else {
                // different auth pool
                ServiceManager.getTransferStateManager().userPauseUploads(mContext);
                ServiceManager.getCloudDrivePreferencesManager().setAutoSavePausedLocale(true);
                // stop the notifications
                UploadServiceDelegate.clearAllNotifications(ServiceManager.getContext());
            }
        }
    }

    /**
     * Classifies by suffix only and expects a non-null locale.
     */
    private int getAuthPool(String locale) {
        return (locale.endsWith("CN") ? AUTH_POOL_CN : locale.endsWith("JP") ? AUTH_POOL_JP : AUTH_POOL_US);
    }

    private static final String MSHOP_SSO_UTIL = "com.amazon.mShop.sso.SSOUtil";
}
