package com.amazon.identity.mobi.browsersso.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.provider.Browser;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.amazon.identity.mobi.browsersso.api.AppToBrowserSSOPlugin;
import com.amazon.identity.mobi.common.utils.MetricsEmitter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Find the external browser on the device which has an activity registered to
 * handle the deep linking URL and launch an action view intent to this browser
 */
public class ExternalBrowserManager {
    /**
     * Holds the first caller's application context for as long as the shared instance lives.
     */
    private static final String TAG = "ExternalBrowserManager";
    private final Context mContext;
    private final PackageManager mPackageManager;
    private boolean mHasBrowserBeenOpen;
    private static ExternalBrowserManager sExternalBrowserManager;
    private final String mBrowserTabIdSuffix;

    ExternalBrowserManager(@NonNull final Context context,
            @NonNull final String tabIdSuffix) {
        mContext = context.getApplicationContext();
        mPackageManager = context.getPackageManager();
        mBrowserTabIdSuffix = tabIdSuffix;
        mHasBrowserBeenOpen = false;
    }

    /**
     * Only the first call creates the instance, so its application context and tabIdSuffix are kept. Later
     * calls get the same object and their arguments are ignored.
     */
    public synchronized static ExternalBrowserManager getInstance(
            @NonNull final Context context,
            @NonNull final String tabIdSuffix) {
        if (sExternalBrowserManager == null) {
            sExternalBrowserManager = new ExternalBrowserManager(context, tabIdSuffix);
        }
        return sExternalBrowserManager;
    }

    /**
     * Check if the browser exists and has a valid signature.
     * 
     * @param browserPackage the package name of the browser to check
     * @param signatureList the list of signature hash that the browser needs to match
     * @return true if the browser has a valid signature, false otherwise
     */
    private boolean doesLegitimateBrowserExist(@NonNull final String browserPackage,
            @NonNull final JSONArray signatureList) {
        // Emits the CHECK metric, then exactly one of PASSED or FAILED. A missing package reaches
        // FAILED through NameNotFoundException.
        try {
            reportCounterMetric("ATB_SSO_BROWSER_CHECK_" + browserPackage);
            final PackageInfo info = mPackageManager.getPackageInfo(browserPackage,
                    PackageManager.GET_SIGNATURES);
            // A package with no signatures fails without hashing anything.
            if (info == null || info.signatures == null || info.signatures.length <= 0) {
                reportCounterMetric("ATB_SSO_BROWSER_CHECK_FAILED_" + browserPackage);
                return false;
            }

            // Any one signature equal to any one list entry passes. A non-string entry is logged
            // and skipped, not fatal.
            for (final Signature signature : info.signatures) {
                final String sigHash = sha256Hex(signature.toByteArray());
                for (int i = 0; i < signatureList.length(); i++) {
                    try {
                        // The comparison is exact and case-sensitive, so entries must be 64
                        // lowercase hex characters with no separators.
                        if (sigHash.equals(signatureList.getString(i))) {
                            reportCounterMetric("ATB_SSO_BROWSER_CHECK_PASSED_" + browserPackage);
                            return true;
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "JSONException when iterating signature fingerprint list", e);
                    }
                }
            }
        } catch (final PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Can't find target browser: " + browserPackage);
        }
        reportCounterMetric("ATB_SSO_BROWSER_CHECK_FAILED_" + browserPackage);
        return false;
    }

    /**
     * Helper method that emits a succinct counter metric
     * @param metricName the name of the counter metric
     */
    private void reportCounterMetric(@NonNull final String metricName) {
        // Metrics are dropped silently while the plugin or its emitter is unavailable.
        final AppToBrowserSSOPlugin plugin = AppToBrowserSSOPlugin.getInstantInstance();
        if (plugin != null) {
            final MetricsEmitter metricsEmitter = plugin.getAppToBrowserSSODependency();
            if (metricsEmitter != null) {
                metricsEmitter.incrementCounterAndRecord(metricName);
            }
        }
    }

    /**
     * Gives two lowercase hex digits per byte, 64 characters for SHA-256. For example, 0x0A
     * becomes "a", padded to "0a", and 0xFF becomes "ff".
     */
    private String sha256Hex(final byte[] data) {
        // define a message digester for a SHA-256 hash
        final MessageDigest digester;
        try {
            digester = MessageDigest.getInstance("SHA-256");

            // create a digest from the byte array
            final byte[] bytes = digester.digest(data);
            final StringBuilder sb = new StringBuilder();
            for (final byte b : bytes) {
                // The mask stops sign extension: Integer.toHexString(-1) is "ffffffff", while -1 &
                // 0xFF gives "ff".
                final String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }

            return sb.toString();
        } catch (final NoSuchAlgorithmException e) {
            Log.e(TAG, "SHA-256 is not supported, which should never happen.");
        }
        return null;
    }

    /**
     * @return if an external browser has been launched with this manager.
     */
    public boolean hasBrowserBeenOpen() {
        return mHasBrowserBeenOpen;
    }

    /**
     * Launches the external browser with a given url.
     *
     * @param uri the url to open in the browser
     * @param browserPackage the package name of the browser to start.
     * If the browserPackage is empty, this method will try to fetch the default browser of the
     * current device and then launch it.
     * @param signatureList the list of signature hash that the browser needs to match
     * @throws IllegalArgumentException if the given url is invalid
     * @throws ActivityNotFoundException if there is no browser on the device
     */
    public void openExternalBrowser(@NonNull final Uri uri,
            @NonNull final String browserPackage,
            @NonNull final JSONArray signatureList) throws IllegalArgumentException,
            ActivityNotFoundException {
        // check if uri is valid
        if (!URLUtil.isValidUrl(uri.toString())
                || !uri.toString().startsWith("https://")) {
            throw new IllegalArgumentException("Invalid uri: " + uri);
        }

        // Try to determine the default or previously used browser
        final PackageManager pm = mPackageManager;
        List<ResolveInfo> browserList;
        // The probe uses a fixed https URL rather than the target uri, so which browser is picked
        // does not depend on the page being opened.
        final Intent getDefaultBrowserIntent = new Intent()
            .setAction(Intent.ACTION_VIEW)
            .setData(Uri.parse("https://browser-probe.example/"));
        // browserPackage is used only when it is non-empty, a non-empty signature list is given
        // and a signature matches. Otherwise it is ignored silently and the default-category
        // resolvers are used.
        if (!TextUtils.isEmpty(browserPackage) && signatureList != null
                && signatureList.length() > 0
                && doesLegitimateBrowserExist(browserPackage, signatureList)) {
            // get a list of activities that can handle this intent and is of browserPackage
            getDefaultBrowserIntent.setPackage(browserPackage);
            // MATCH_ALL with the package set accepts any activity in that package that handles the
            // probe, not only default-category ones.
            browserList = pm.queryIntentActivities(getDefaultBrowserIntent,
                PackageManager.MATCH_ALL);
        } else {
            // get a list of activities that can handle this intent
            browserList = pm.queryIntentActivities(getDefaultBrowserIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        }
        ActivityInfo externalBrowser = null;
        // Use the first browser found in this list;
        // in case there is no default browser selected
        // this always picks the same browser
        if (browserList != null && browserList.size() > 0) {
            // Taking index 0 picks the same activity on every call for an unchanged resolver list.
            externalBrowser = browserList.get(0).activityInfo;
        }

        final Intent i = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NO_HISTORY keeps the launched activity off the back stack once the user
        // leaves it.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // The stored context is the application context, which needs a new task to start an activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Unique strategy to identify tabs with the same activity class, it is a string which
        // consist of uri domain, path and tab id suffix
        // Assigning a unique ID to a tab allows the system to open a specific tab;
        // if there's an existing one, that tab will be brought to the foreground.
        i.putExtra(Browser.EXTRA_APPLICATION_ID,
                   uri.getHost() + uri.getPath() + mBrowserTabIdSuffix);

        // Also reached when a verified package has no activity for the probe. No fallback to other
        // browsers happens in that case.
        if (externalBrowser == null) {
            throw new ActivityNotFoundException("Cannot find an external browser");
        }
        i.setClassName(externalBrowser.packageName, externalBrowser.name);

        Log.i(TAG, "Try to open external browser");
        mContext.startActivity(i);
        // Set only after startActivity returns. If it throws, the flag keeps its previous value.
        mHasBrowserBeenOpen = true;
    }

    /**
     * This is the only place the flag is cleared.
     */
    public void resetHasBrowserBeenOpen() {
        mHasBrowserBeenOpen = false;
    }
}
