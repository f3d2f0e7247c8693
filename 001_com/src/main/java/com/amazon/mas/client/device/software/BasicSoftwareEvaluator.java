/*
 * Answers the SoftwareEvaluator questions from live platform state on every call, with nothing
 * cached. It uses permission checks on the context, system service lookups, the build's maker
 * string, the package manager and the SSO helper. Because nothing is cached, answers can change as
 * permissions are granted or revoked. The referral tag and carrier fall back to an empty string
 * when data is missing.
 */
package com.amazon.mas.client.device.software;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.amazon.mShop.sso.SSOUtil;

import javax.inject.Inject;

/**
 * Reads the device's software capabilities from the platform: the app's permissions, the system
 * services it has, the maker of the device and the app's own manifest.
 */
public class BasicSoftwareEvaluator implements SoftwareEvaluator {
    /** The manifest meta-data that names the referral tag, if the build was given one. */
    static final String REFERRAL_TAG_META_DATA = "com.amazon.mas.client.device.software.referralTag";

    private final Context context;

    @Inject
    public BasicSoftwareEvaluator(final Context context) {
        this.context = context;
    }

    public boolean isBackgroundInstallSupported() {
        // checkCallingOrSelfPermission passes when either the calling process or this app holds
        // the permission. INSTALL_PACKAGES is normally granted only to system apps.
        return context.checkCallingOrSelfPermission("android.permission.INSTALL_PACKAGES")
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isSilentInstallSupported() {
        // Silent install has no check of its own; it is true exactly when background install is.
        return isBackgroundInstallSupported();
    }

    public boolean isForegroundInstallSupported() {
        // Before API 26 (O) the installer needs no extra permission, so the answer is true without
        // any check; from API 26 on, REQUEST_INSTALL_PACKAGES must be granted. For example, API 25
        // gives true while API 26 without the permission gives false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || context.checkCallingOrSelfPermission(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isAmazonDownloadManagerSupported() {
        // Only whether the device registers a service under that name matters; the service object
        // itself is discarded.
        return context.getSystemService("amazon_download") != null;
    }

    /** The device's own parental controls and the cloud library come with the maker's devices. */
    public boolean isDeviceParentalContolsSupported() {
        // The comparison ignores case, so any capitalization of the maker string matches.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isCloudLibrarySupported() {
        // This is the same test as for parental controls, so the two answers always agree.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isSSOSupported() {
        // True when the SSO helper finds a primary account for this context; what counts as one is
        // up to that helper.
        return SSOUtil.getPrimaryAccount(context) != null;
    }

    public boolean hasRefTag() {
        // Safe to call length() because getReferralTag falls back to empty for a missing package,
        // a missing meta-data bundle or a missing key.
        return getReferralTag().length() > 0;
    }

    public String getReferralTag() {
        try {
            final ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Without GET_META_DATA the metaData bundle stays null; a missing bundle and a missing
            // key both give an empty tag.
            return info.metaData == null ? "" : info.metaData.getString(REFERRAL_TAG_META_DATA, "");
        } catch (final PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getCarrier() {
        final TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A device without a telephony service and a null operator name both end as an empty
        // string on the next line.
        final String carrier = telephony == null ? null : telephony.getNetworkOperatorName();
        return carrier == null ? "" : carrier;
    }

    public String getTestDriveSDKVersion() {
        try {
            // Reads this app's own package version name with flags 0, which loads only the basic
            // package info.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
