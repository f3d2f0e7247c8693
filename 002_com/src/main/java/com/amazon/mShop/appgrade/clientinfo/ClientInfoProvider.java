/*
 * Gathers a ClientInfo snapshot from the platform, localization, application information, the data
 * store and static startup flags. getClientInfo builds the four sub-objects through private
 * getters, each reading its value at call time, so every call reflects current state and nothing
 * is cached. Counts and flags are turned into strings before they are stored. The sub-object
 * constructors take positional arguments, so their argument order here must match the field order
 * in those classes.
 */
package com.amazon.mShop.appgrade.clientinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.mShop.appgrade.R;
import com.amazon.mShop.appgrade.engine.CommandType;
import com.amazon.mShop.appgrade.listeners.AppgradeDeepLinkingStartupListener;
import com.amazon.mShop.sso.SSOSplashScreenFragment;
import com.amazon.rio.j2me.client.persistence.DataStore;
import com.amazon.shopkit.service.localization.Localization;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.List;

/**
 * Class used to provide ClientInfo object.
 */
public class ClientInfoProvider {
    private final ApplicationInformation mApplicationInformation;
    private final Localization mLocalization;
    private final Context mContext;
    private final DataStore mDataStore;

    @SuppressFBWarnings(justification = "generated code")
    public ClientInfoProvider(final ApplicationInformation applicationInformation, final Localization localization, final Context context, final DataStore dataStore) {
        this.mApplicationInformation = applicationInformation;
        this.mLocalization = localization;
        this.mContext = context;
        this.mDataStore = dataStore;
    }

    /**
     * Each call builds a fresh object; callers that want up-to-date network or start counts must
     * call this again rather than reuse an earlier result.
     */
    public ClientInfo getClientInfo() {
        return ClientInfo.builder()
            .application(getApplicationInfo())
            .client(getAppgradeClient())
            .os(getDeviceInfo())
            .meta(getMetaInfo())
            .build();
    }

    private AppgradeClient getAppgradeClient() {
        return new AppgradeClient(getAppgradeClientSupportedCommands(), getAppgradeClientVersion());
    }

    private DeviceInfo getDeviceInfo() {
        return new DeviceInfo(getOsName(), getOsVersion(), getDeviceType());
    }

    private ApplicationInfo getApplicationInfo() {
        return new ApplicationInfo(getAppVersion(), getBuildNumber(), getAppName(), getAppInstallId(),
                getAppStartCount(), getVersionStartCount(), getIsDeeplinkStart(), getInterstitials());
    }

    private MetaInfo getMetaInfo() {
        return new MetaInfo(getNetworkType(), getLocale(), getMarketplace(), getDeviceModel());
    }

    /**
     * Reports the active network's type name, such as "WIFI" or "MOBILE", and falls back to "NONE"
     * when there is no active network or it isn't connected.
     */
    private String getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            return networkInfo.getTypeName();
        } else {
            return "NONE";
        }
    }

    private String getMarketplace() {
        return mLocalization.getCurrentMarketplace().getDesignator();
    }

    private String getLocale() {
        return mLocalization.getCurrentApplicationLocale().toString();
    }

    private String getDeviceModel() {
        return Build.DEVICE;
    }

    private String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    private String getAppName() {
        return mContext.getString(R.string.appgrade_mshop_appname);
    }

    private String getAppVersion() {
        return mApplicationInformation.getVersionName();
    }

    private String getBuildNumber(){
        return mApplicationInformation.getBrazilRevisionNumber();
    }

    private String getAppInstallId() {
        // Reads the install id stored under this key; the value depends on whatever earlier wrote
        // it to the data store.
        return mDataStore.getString("applicationInstallId");
    }

    private String getAppgradeClientVersion() {
        return mContext.getString(R.string.appgrade_client_version);
    }

    /**
     * Lists the name of each CommandType constant in declaration order, so adding a constant
     * advertises it automatically.
     */
    private List<String> getAppgradeClientSupportedCommands() {
        List<String> supportedCommands = new ArrayList<>();

        for (CommandType commandType : CommandType.values()) {
            supportedCommands.add(commandType.name());
        }

        return supportedCommands;
    }

    private String getDeviceType() {
        // smallestScreenWidthDp doesn't change with rotation, so a width of 411 gives "phone" in
        // both orientations while 600 gives "tablet".
        long smallestWidth = mContext.getResources().getConfiguration().smallestScreenWidthDp;

        // Minimum width is 600dp for tablets
        if (smallestWidth >= 600) {
            return "tablet";
        } else {
            return "phone";
        }
    }

    private String getAppStartCount() {
        // The stored int is turned into text, so a count of 7 is sent as "7".
        return String.valueOf(mDataStore.getInt("applicationStartCount"));
    }

    private String getVersionStartCount() {
        return String.valueOf(mDataStore.getInt("app_start_count_of_current_version"));
    }

    private String getIsDeeplinkStart() {
        // Reads static startup state from the deep-linking listener at the moment client info is
        // built.
        return AppgradeDeepLinkingStartupListener.isDeeplinkStart().toString();
    }

    /**
     * Returns an empty list unless the SSO splash screen triggered, in which case it holds just
     * "SINGLE_SIGN_ON".
     */
    private List<String> getInterstitials() {
        List<String> interstitials = new ArrayList<>();
        if (SSOSplashScreenFragment.didSSOTrigger()) {
            interstitials.add(Interstitials.SINGLE_SIGN_ON.name());
        }
        return interstitials;
    }

    private String getOsName() {
        return "Android";
    }

}
