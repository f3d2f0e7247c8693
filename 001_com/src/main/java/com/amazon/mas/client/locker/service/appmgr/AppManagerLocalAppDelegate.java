/*
 * Answers a request for details about a package on the device by sending a broadcast. handleIntent
 * acts only on the GET_APP_LOCAL_DETAILS action. It copies the request extras into an
 * APP_LOCAL_DETAILS_RESPONSE intent and stores as a string the JSON built by getAppLocalDetails.
 * That method asks PackageManager for install state, version code and installer. It can also
 * compare signatures through fillInSignaturesMatch, and when a content ID is found it reads
 * product and kiwi versions from the locker through fillInVersions. The response is broadcast
 * whether the lookup succeeds or throws.
 */
package com.amazon.mas.client.locker.service.appmgr;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.mas.client.locker.view.AppInfo;
import com.amazon.mas.client.locker.view.AppLocker;
import com.amazon.mas.client.locker.view.AppLockerFactory;
import com.amazon.mas.client.locker.view.AppResultSet;
import com.amazon.mas.client.locker.view.Attribute;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.util.SignatureChecker;
import com.amazon.mas.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Returns information about an application that is present on the device.
 */

public class AppManagerLocalAppDelegate implements IntentHandlerDelegate {

    private static final Logger LOG = Logger.getLogger(AppManagerLocalAppDelegate.class);
    /**
     * Used in the finally block, so every request with the expected action gets a reply.
     */
    private final SecureBroadcastManager secureBroadcastManager;

    @Inject
    AppManagerLocalAppDelegate(final SecureBroadcastManager secureBroadcastManager) {
        this.secureBroadcastManager = secureBroadcastManager;
    }

    @Override
    public void handleIntent(final Context context, final Intent intent) throws FatalDelegateException {
        String action = intent.getAction();
        // Any other action is logged and dropped, and no response is broadcast.
        if (!"com.amazon.mas.client.locker.service.appmgr.GET_APP_LOCAL_DETAILS".equals(action)) {
            LOG.w("Unexpected intent action: '" + action + "'; ignored.");
        } else {
            LOG.d("handleIntent: " + action);
            Intent responseBroadcast = new Intent("com.amazon.mas.client.locker.service.appmgr.APP_LOCAL_DETAILS_RESPONSE");
            try {
                // The request extras are copied into the response before validation, so even an
                // error reply carries the package name and signature the caller sent.
                String packageName = intent.getStringExtra("appmgr.localDetailsPackageName");
                if (packageName != null) {
                    responseBroadcast.putExtra("appmgr.localDetailsPackageName",
                                               packageName);
                }
                String signatures = intent.getStringExtra(
                        "appmgr.localDetailsSignature");
                if (signatures != null) {
                    responseBroadcast.putExtra("appmgr.localDetailsSignature",
                                               signatures);
                }

                // This check runs after the echo. The resulting IllegalArgumentException is
                // handled by the RuntimeException branch below, which records its message and
                // rethrows it.
                if (StringUtils.isBlank(packageName)) {
                    throw new IllegalArgumentException("missing or empty appmgr.localDetailsPackageName"
                                                       + " extra");
                }
                responseBroadcast.putExtra("appmgr.localDetailsResponse",
                                           getAppLocalDetails(context, packageName, signatures).toString());
            } catch (JSONException e) {
                // The JSON error text is recorded for the receiver, and the exception is wrapped
                // in FatalDelegateException.
                responseBroadcast.putExtra("appmgr.localDetailsError",
                                           e.getMessage());
                throw new FatalDelegateException(e);
            } catch (RuntimeException e) {
                responseBroadcast
                .putExtra("appmgr.localDetailsError",
                          e.getMessage());
                // Runtime failures, including the blank-package case above, are rethrown unchanged
                // after their message is recorded.
                throw e;
            } finally {
                // The catch blocks add their extras before this runs, so the broadcast carries
                // either localDetailsResponse or localDetailsError.
                secureBroadcastManager.sendBroadcast(responseBroadcast);
            }
        }
    }

    /**
     * @param context
     * @param packageName
     * @param signatures
     * @return JSONObject whose form is:
     *              { isInstalled: true | false,
     *                signaturesMatch: true | false (will not be included if signatures not specified),
     *                androidVersionCode: int (will not be included if not installed)
     *                installerPackageName: string (will not be included if none)
     *                installedContentId: string (will not be included if could not be determined)
     *                productVersion: string (will not be included if there is no entitlement)
     *                kiwiVersion: string (will not be included if there is no entitlement) }
     * @throws JSONException
     */
    static JSONObject getAppLocalDetails(final Context context,
                                         final String packageName,
                                         final String signatures) throws JSONException {
        // Keys are added only when their data exists, so receivers must treat every key except
        // isInstalled as optional.
        JSONObject response = new JSONObject();
        PackageManager pm = context.getPackageManager();
        Assert.notNull("pm", pm);
        PackageInfo pi;
        try {
            // With blank signatures, flags 0 asks for no signature data and the signaturesMatch
            // key is never written.
            if (StringUtils.isBlank(signatures)) {
                LOG.d("getAppLocalDetails - no signatures passed in, signature check will not be performed.");
                pi = pm.getPackageInfo(packageName, 0);
                Assert.notNull("pi", pi);
            }
            else {
                // GET_SIGNATURES fills pi.signatures for the comparison. signaturesMatch is
                // therefore written before isInstalled.
                pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                Assert.notNull("pi", pi);
                fillInSignaturesMatch(signatures, pi.signatures, response);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields exactly {isInstalled:false}. getPackageInfo throws before
            // any signature check, so no other key is present.
            response.put("isInstalled",  false);
            LOG.d("getAppLocalDetails returning: %s", response);
            return response;
        }
        response.put("isInstalled",  true);
        response.put("androidVersionCode",
                     pi.versionCode);
        // A null or blank installer name leaves installerPackageName out.
        String installerPackage = pm.getInstallerPackageName(packageName);
        if (!StringUtils.isBlank(installerPackage)) {
            response.put("installerPackageName",
                         installerPackage);
        }
        // The version lookup runs only when a content ID exists, because the locker query is keyed
        // by it.
        String contentId = ApplicationHelper.getAmazonContentId(context, packageName);
        if (!StringUtils.isBlank(contentId)) {
            response.put("installedContentId",
                         contentId);
            fillInVersions(context, contentId, response);
        }
        LOG.d("getAppLocalDetails returning: %s", response);
        return response;
    }

    /**
     * Writes signaturesMatch as true or false, or writes nothing. There are four outcomes: no
     * installed signatures gives a warning and no key, a decoding IOException gives no key, a
     * mismatch gives false, and a match gives true. For example, an installed APK with one
     * signature and a caller string that sc.matches rejects gives signaturesMatch:false.
     */
    private static void fillInSignaturesMatch(final String expectedSignature,
                                              final Signature[] installedSignatures,
                                              final JSONObject response) throws JSONException {
        if (installedSignatures == null || installedSignatures.length == 0) {
            LOG.w("Failed to get signatures from the installed apk.");
        } else {
            SignatureChecker sc = SignatureChecker.fromSignatures(installedSignatures);
            try {
                // matches can throw IOException while decoding the base64 expected value, as the
                // warning below reports.
                if (!sc.matches(expectedSignature)) {
                    response.put("signaturesMatch",
                                 false);
                    // Returning here keeps the later put from overwriting false with true.
                    return;
                }
            } catch (IOException e) {
                LOG.w("Something went wrong when decoding base64-encoded signature, "
                      +"signature check will not be performed.",
                      e);
                return;
            }
            response.put("signaturesMatch",
                         true);
        }
    }

    /**
     * Asks the locker for PRODUCT_VERSION and KIWI_VERSION of the metadata rows with this
     * CONTENT_ID and uses only the first result.
     */
    private static void fillInVersions(final Context context,
                                       final String contentId,
                                       final JSONObject response) throws JSONException {
        AppLocker locker = AppLockerFactory.getAppLocker(context);
        Assert.notNull("locker", locker);
        List<Attribute> attributes = new ArrayList<Attribute>(2);
        attributes.add(Attribute.PRODUCT_VERSION);
        attributes.add(Attribute.KIWI_VERSION);
        String whereClause = LockerContract.ContentMetadata.CONTENT_ID + " = ?";
        String[] whereArgs = { contentId };
        AppResultSet results = locker.getContentMetadata(attributes,
                                                         whereClause, whereArgs, 0, 1);
        // A null result set, a null or empty list, or a null first entry each leave the response
        // unchanged.
        if (results != null) {
            List<AppInfo> resultList = results.getResults();
            if (resultList != null && !resultList.isEmpty()) {
                AppInfo appInfo = resultList.get(0);
                if (appInfo != null) {
                    // The stored value is cast to String, and each version key is added on its own
                    // only if it is not blank.
                    String productVersion = (String) appInfo.get(Attribute.PRODUCT_VERSION);
                    if (!StringUtils.isBlank(productVersion)) {
                        response.put("productVersion",
                                     productVersion);
                    }
                    String kiwiVersion = (String) appInfo.get(Attribute.KIWI_VERSION);
                    if (!StringUtils.isBlank(kiwiVersion)) {
                        response.put("kiwiVersion",
                                     kiwiVersion);
                    }
                }
            }
        }
    }
}
