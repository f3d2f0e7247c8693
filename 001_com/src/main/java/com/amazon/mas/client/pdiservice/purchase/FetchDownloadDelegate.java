/*
 * Turns an incoming fetch request intent into one of four outcomes. It can skip the download when
 * a matching APK is already on the device, start a restore for archived ASINs, drop repeated
 * clicks, or fetch a download URL from the device service and pass the request to DownloadService
 * as a new or resumed download. The same intent object is mutated at each step and then reused as
 * the payload for InstallService, DownloadService or the result broadcasts, so extras added early
 * travel to every later receiver. A static map shared by all instances remembers the last request
 * time per ASIN and version to suppress repeats within one second.
 */
package com.amazon.mas.client.pdiservice.purchase;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.deviceservice.response.DeviceServiceException;
import com.amazon.mas.client.download.query.DownloadQueueProvider;
import com.amazon.mas.client.download.service.DownloadService;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.service.InstallService;
import com.amazon.mas.client.locker.view.AppInfo;
import com.amazon.mas.client.locker.view.AppLocker;
import com.amazon.mas.client.locker.view.AppLockerFactory;
import com.amazon.mas.client.locker.view.Attribute;
import com.amazon.mas.client.locker.view.Identifier;
import com.amazon.mas.client.pdiservice.PdiBroadcastReceiver;
import com.amazon.mas.client.pdiservice.PdiExtras;
import com.amazon.mas.client.pdiservice.PdiPolicyProvider;
import com.amazon.mas.client.pdiservice.PdiService;
import com.amazon.mas.client.pdiservice.TemporaryApkLocationGenerator;
import com.amazon.mas.client.pdiservice.exception.CannotGenerateApkLocationException;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchDownloadDelegate {

    private static final Logger LOG = Logger.getLogger(FetchDownloadDelegate.class);

    private final MasDsClient dsClient;
    private final TemporaryApkLocationGenerator apkLocation;
    private final SecureBroadcastManager secureBroadcastManager;
    private final AccountSummaryProvider accountProvider;
    /**
     * Built from the context in the constructor rather than injected. It backs both the
     * installed-APK check and the archived-state check.
     */
    private final AppLocker appLocker;
    private final SoftwareEvaluator softwareEvaluator;
    private final PdiPolicyProvider pdiPolicy;

    /**
     * Maps sha256(asin) + "|" + version to the millisecond time of the latest request for that
     * pair. It is static, so every delegate instance shares it, and localDedupe prunes it on each
     * call.
     */
    private static final Map<String, Long> DEDUPE_MAP = new HashMap<String, Long>();

    @Inject
    public FetchDownloadDelegate(final MasDsClient dsClient,
                                 final TemporaryApkLocationGenerator apkLocationGenerator,
                                 final SecureBroadcastManager broadcastManager,
                                 final AccountSummaryProvider accountProvider,
                                 final SoftwareEvaluator softwareEvaluator,
                                 final Context context,
                                 final PdiPolicyProvider pdiPolicy) {
        this.dsClient = dsClient;
        this.apkLocation = apkLocationGenerator;
        this.secureBroadcastManager = broadcastManager;
        this.accountProvider = accountProvider;
        // The context is not stored; it is used only to obtain the locker here.
        this.appLocker = AppLockerFactory.getAppLocker(context);
        this.softwareEvaluator = softwareEvaluator;
        this.pdiPolicy = pdiPolicy;
    }

    /**
     * The intent passed in is the same object that gets forwarded, so the caller's intent is
     * changed in place.
     */
    public void handleIntent(final Context context, final Intent rawIntent) {
        final Intent newIntent = rawIntent;
        final String asin = newIntent.getStringExtra(PurchaseRequest.EXTRA_ASIN);

        //Add customerId to the intent.
        newIntent.putExtra("customerId", accountProvider.getAccountSummary().getAmznCustomerId());

        // The default install type is applied only when the caller set none. startUndelete
        // overwrites it with "restore" in any case.
        if(!newIntent.hasExtra("pdiInstallType"))
            newIntent.putExtra("pdiInstallType", "install");

        // The install-bypass check runs only on devices that support background install. Otherwise
        // control goes straight to the archived-or-download decision below.
        if (softwareEvaluator.isBackgroundInstallSupported()){
            final Identifier identifier = Identifier.withAsin(asin);
            final AppInfo appInApplicationLocker = appLocker.getAppsByIdentifier(identifier);

            // The asin is found in the applocker
            if (appInApplicationLocker != null){
                // The package name and latest content id come from the locker record and are cast
                // to String.
                final String packageName = (String)appInApplicationLocker.get(Attribute.PACKAGE_NAME);
                final String contentId = (String)appInApplicationLocker.get(Attribute.LATEST_CONTENT_ID);
                // This looks for the package's APK as installed for any user on the device, not
                // only the current one.
                final File apk = ApplicationHelper.getApplicationApkInstalledForAnyUser(context, packageName);

                // The apk for that asin is found and exists
                if(apk != null && apk.exists()){
                    // The content id stamped in the APK is compared with the locker's latest
                    // content id. For example, a locker value "X" and an APK value "X" bypass the
                    // download, while an APK carrying an older id falls through to the normal
                    // download.
                    final String amazonContentId = ApplicationHelper.getAmazonContentId(apk);

                    // The apk matches this purchase request
                    if(contentId != null && contentId.equals(amazonContentId)){

                        // Tell listeners that the app is already installed and no download is needed.
                        if(newIntent.getBooleanExtra(
                                "com.amazon.mas.client.pdiservice.PdiService.suppressDownloadIfInstalled", false)){
                            // This broadcast is a fresh intent carrying only the ASIN, unlike the
                            // startDownload path, which rebroadcasts the whole request intent.
                            final Intent successIntent = new Intent(
                                    "com.amazon.mas.client.pdiservice.PdiService.downloadSuppressedAlreadyInstalled");
                            successIntent.putExtra(PdiExtras.PDI_APP_ASIN, asin);
                            secureBroadcastManager.sendBroadcast(successIntent);
                            return;
                        }

                        // Bypass the download service
                        LOG.i("Package found installed for another user. Bypassing download.");
                        // This installs by package name instead of from a downloaded file, and the
                        // intent still carries all the original extras.
                        newIntent.putExtra("com.amazon.mas.client.install.install_type", InstallRequest.INSTALL_TYPE_PACKAGE);
                        newIntent.putExtra("com.amazon.mas.client.install.package_name", packageName);
                        newIntent.setAction("com.amazon.mas.client.install.ENQUEUE");
                        newIntent.setClass(context, InstallService.class);
                        context.startService(newIntent);
                        return;
                    }
                }
            }
        }


        // Reached when background install is unsupported, the ASIN is not in the locker, the APK
        // is missing, or the content ids differ.
        if(isAsinArchived(asin)){
            startUndelete(context, newIntent);
        }else {
            startDownload(context, newIntent);
        }
    }

    private void startUndelete(final Context context, final Intent intent) {
        intent.setComponent(null); // Target the Service by Action, not ComponentName
        intent.setAction("com.amazon.mas.client.pdiservice.PdiService.undeleteAsin");
        // This overwrites any install type the caller supplied.
        intent.putExtra("pdiInstallType", "restore");
        context.startService(intent);
    }

    /**
     * Steps run in order: policy, dedupe, URL fetch, installed check, field validation, success
     * broadcast, APK location, queue lookup, then service start. Every failure sends its broadcast
     * and returns before the later steps run.
     */
    private void startDownload(final Context context, final Intent intent) {
        final String version = intent.getStringExtra(PurchaseRequest.EXTRA_VERSION);
        final String asin = intent.getStringExtra(PurchaseRequest.EXTRA_ASIN);
        final boolean skipDownloadIfInstalled = intent.getBooleanExtra(
                "com.amazon.mas.client.pdiservice.PdiService.suppressDownloadIfInstalled", false);

        // Zero means allowed. Any other value is a block code and is forwarded unchanged in the
        // failure broadcast.
        final int pdiPolicyResponse = pdiPolicy.mayDownloadAsin(asin, context);
        if(pdiPolicyResponse != 0){
            LOG.w("App download blocked by pdi policy");
            sendPdiPolicyFailureBroadcast(intent, pdiPolicyResponse);

        // Once pdi policy approves, check local dedupe.
        }else if(localDedupe(asin, version)){
            // Dedupe runs only after the policy passes, so blocked requests record no timestamp. A
            // duplicate is dropped without any broadcast.
            LOG.w("Probable multi-click detected for " + StringUtils.sha256(asin) + "|" + version + ", not starting download");
        }else {
            String downloadUrl = null;
            String apkLoc = null;
            String packageName = null;
            String apkChecksum = null;
            JSONObject downloadInfo = null;

            try {
                // Null here covers a failure to build the arguments, a non-success HTTP status,
                // and an unparsable response body.
                downloadInfo = fetchDownloadUrl(asin, version);
                if(downloadInfo == null) {
                    LOG.e("Download URL could not be fetched.");
                    sendGetDownloadUrlFailureBroadcast(intent, "UNKNOWN");
                    return;
                }
                // getString throws JSONException when a key is absent. A JSON null comes back as
                // the text "null", which the check further down rejects.
                downloadUrl = downloadInfo.getString("downloadUrl");
                packageName = downloadInfo.getString("packageName");
                apkChecksum = downloadInfo.getString("apkHash");
            } catch (final MasDsException e) {
                // The cause chain is searched for a DeviceServiceException. Its error type is
                // reported if one is found; otherwise the type stays "UNKNOWN".
                final DeviceServiceException deviceServiceException = findDeviceServiceExceptionCauseRecursively(e);
                String errorType = "UNKNOWN";
                if (deviceServiceException != null) {
                    LOG.e("Download URL could not be fetched and MasDsException had unknown cause.", e);
                    errorType = deviceServiceException.getErrorType();
                }
                sendGetDownloadUrlFailureBroadcast(intent, errorType);
                return;
            } catch (final JSONException e) {
                LOG.e("Download URL could not be fetched.");
                sendGetDownloadUrlFailureBroadcast(intent, "UNKNOWN");
                return;
            }


            // getPackageInfo throws NameNotFoundException when the package is absent. The URL
            // fetch has already happened by this point, because the package name comes from its
            // response.
            if(skipDownloadIfInstalled) {
                try {
                    context.getPackageManager().getPackageInfo(packageName, 0);
                    LOG.d("Downloading package already installed, not downloading");
                    intent.setAction("com.amazon.mas.client.pdiservice.PdiService.downloadSuppressedAlreadyInstalled");

                    sendSecureBroadcast(intent);
                    return;
                } catch (final PackageManager.NameNotFoundException e) {
                    LOG.d("Downloading package not installed, continuing download");
                }
            }

            // Rejects fields that are missing or that held a JSON null, which arrives as the
            // string "null".
            if (downloadUrl == null || downloadUrl.equals("null") ||
                    packageName == null || packageName.equals("null") ||
                    apkChecksum == null || apkChecksum.equals("null")) {
                LOG.e("Download URL could not be fetched.");
                sendGetDownloadUrlFailureBroadcast(intent, "UNKNOWN");
                return;
            }

            // The success broadcast is sent before the APK location is generated, so listeners can
            // receive a success followed by a location failure for the same request. It also sets
            // the intent's action and clears its component, and the steps below overwrite both.
            sendGetDownloadUrlSuccessBroadcast(intent);

            try {
                // The location is derived from the ASIN and version.
                apkLoc = apkLocation.getApkLocation(asin, version);
            } catch (final CannotGenerateApkLocationException e) {
                LOG.e("Apk location could not be generated, reason: " + e.getReason());
                sendGenerateApkLocationFailureBroadcast(intent, e.getReason());
                return;
            }

            if (apkLoc == null) {
                LOG.e("Apk location could not be generated.");
                sendGenerateApkLocationFailureBroadcast(intent, "UNKNOWN");
                return;
            }

            // -1 is the sentinel for no active queued download of this ASIN.
            final Long existingDownloadId = getDownloadIdFromQueue(context, asin);

            // If the download has already been scheduled, we need to tell the
            // download service to resume the existing download.
            if (existingDownloadId != -1) {
                LOG.v("Download for asin " + StringUtils.sha256(asin) + " is already scheduled. Resuming.");
                // The resume path adds only the existing download id. The URL, location and
                // checksum just fetched are not attached.
                intent.setAction("com.amazon.mas.client.download.RESUME_DOWNLOAD");
                intent.putExtra("MACS.downloadservice.downloadId", existingDownloadId);
            } else {
                LOG.i("Preparing to enqueue download of package");
                LOG.d("Preparing to enqueue download of package " + packageName + " with APK location of " + apkLoc);
                intent.setAction("com.amazon.mas.client.download.REQUEST_DOWNLOAD");
                intent.putExtra("MACS.downloadservice.downloadUrl", downloadUrl);
                intent.putExtra("MACS.downloadservice.location", apkLoc);
                intent.putExtra("com.amazon.mas.client.install.expected_apk_checksum", apkChecksum);
                intent.putExtra("packageName", packageName);
            }

            // Both the resume and the new-download branches receive these flags.
            intent.putExtra("MACS.downloadservice.wifiLock", true);
            intent.putExtra("MACS.downloadservice.foreground", true);
            // This replaces the null component left by the success broadcast, so the intent is
            // delivered explicitly to DownloadService.
            intent.setClass(context, DownloadService.class);
            context.startService(intent);
        }
    }

    // Reports whether the same asin and version was requested within the timeout.
    boolean localDedupe(final String asin, final String version) {
        Long timestamp = null;
        // The ASIN is hashed and the version is appended as is; a null version becomes the text
        // "null".
        final String key = StringUtils.sha256(asin) + "|" + version;
        boolean duplicate = false;

        if (DEDUPE_MAP.containsKey(key)) {
            timestamp = DEDUPE_MAP.get(key);
            duplicate = isWithinTimeout(timestamp);
        }

        timestamp = System.currentTimeMillis();
        DEDUPE_MAP.put(key, timestamp);
        // Pruning runs after the put, so the entry just written, being about 0 ms old, survives.
        truncateMap();

        return duplicate;
    }

    private void truncateMap() {
        // Expired keys are collected first and removed afterwards, because removing from a HashMap
        // while iterating its entrySet throws ConcurrentModificationException.
        final List<String> toRemove = new ArrayList<String>();
        for (final Map.Entry<String, Long> next : DEDUPE_MAP.entrySet()) {
            if (!isWithinTimeout(next.getValue())) {
                toRemove.add(next.getKey());
            }
        }

        final Iterator<String> it = toRemove.iterator();
        while(it.hasNext()){
            final String remove = it.next();
            DEDUPE_MAP.remove(remove);
            LOG.v("Removing expired key " + remove);
        }

        LOG.v("Map size is " + DEDUPE_MAP.size());
    }

    boolean isWithinTimeout(final Long timestamp) {
        // The window is 1000 ms and the test is strict, so an entry exactly 1000 ms old has
        // expired.
        final Long timeoutMillis = 1000L;

        // We will only consider elements that are newer than (now - timeout)
        // A null timestamp is never treated as a duplicate
        if (timestamp == null) {
            return false;
        }

        // A timestamp later than now, for example after the clock moved back, gives a negative
        // difference and still counts as within the window.
        return System.currentTimeMillis() - timestamp < timeoutMillis;
    }

    /**
     * Returns the _id of a queued row that is neither failed nor complete and whose serialized
     * extras contain both the ASIN and the PdiBroadcastReceiver class name. It returns -1 when the
     * cursor is null or has no rows.
     */
    private Long getDownloadIdFromQueue(final Context context, final String asin) {
        final ContentResolver resolver = context.getContentResolver();
        final Uri contentUri = DownloadQueueProvider.getDownloadContentUri(context);
        final String[] projection = {"_id", "status", "userFlags", "extras"};
        // Escape quotes so the asin cannot break out of the SQL literal
        final String escapedAsin = asin == null ? null : asin.replace("'", "''");
        // Both LIKE tests are substring matches against the extras text, not exact field
        // comparisons.
        final String where = "status not in ('" + DownloadQueueProvider.DOWNLOAD_STATES.FAILED.toString() + "', '" + DownloadQueueProvider.DOWNLOAD_STATES.COMPLETE.toString() + "') " +
                "AND extras like '%"+escapedAsin+"%' " +
                "AND extras like '%"+PdiBroadcastReceiver.class.getName()+"%'";
        final Cursor cursor = resolver.query(contentUri, projection, where, null, null);
        Long downloadId = -1L;
        if (cursor != null) {
            if(cursor.getCount() > 0){
                final int idIndex = cursor.getColumnIndex("_id");
                // Only the first row is read, and with no sort order given, which matching row
                // comes first is up to the provider.
                cursor.moveToFirst();
                downloadId = cursor.getLong(idIndex);
            }
            cursor.close();
        }
        return downloadId;
    }

    /**
     * The reason is either the exception's reason or "UNKNOWN".
     */
    private void sendGenerateApkLocationFailureBroadcast(final Intent intent,
            final String failureReason) {
        intent.setAction("com.amazon.mas.client.pdiservice.PdiService.generateApkLocationFailure");
        intent.putExtra(PdiService.EXTRA_STRING_GENERATE_APK_LOCATION_FAILURE_REASON, failureReason);
        sendSecureBroadcast(intent);
    }

    private void sendSecureBroadcast(final Intent intent) {
        intent.setComponent(null); // Target receivers by Action, not ComponentName
        secureBroadcastManager.sendBroadcast(intent);
    }

    /**
     * The error type is a DeviceServiceException error type or "UNKNOWN".
     */
    private void sendGetDownloadUrlFailureBroadcast(final Intent intent, final String errorType) {
        intent.setAction("com.amazon.mas.client.pdiservice.PdiService.downloadUrlFailed");
        intent.putExtra(PdiService.EXTRA_STRING_DOWNLOAD_URL_FAILURE_ERROR_TYPE, errorType);
        sendSecureBroadcast(intent);
    }

    private void sendGetDownloadUrlSuccessBroadcast(final Intent intent){
        intent.setAction("com.amazon.mas.client.pdiservice.PdiService.downloadUrlSuccess");
        sendSecureBroadcast(intent);
    }

    /**
     * Carries the nonzero code returned by mayDownloadAsin.
     */
    private void sendPdiPolicyFailureBroadcast(final Intent intent, final int policyResponse) {
        intent.setAction("com.amazon.mas.client.pdiservice.PdiService.pdiPolicyFailure");
        intent.putExtra(PdiService.EXTRA_INT_PDI_POLICY_FAILURE, policyResponse);
        sendSecureBroadcast(intent);
    }

    private DeviceServiceException findDeviceServiceExceptionCauseRecursively(
            final Throwable throwable) {
        return findDeviceServiceExceptionCauseRecursively(throwable, 0);
    }

    /**
     * Checks the throwable at depths 0 through 6, that is the exception itself and up to six
     * causes, and stops early at a null cause. For example, MasDsException at depth 0, then
     * IOException at depth 1, then DeviceServiceException at depth 2 returns the depth-2
     * exception. The isAssignableFrom test also matches subclasses.
     */
    private DeviceServiceException findDeviceServiceExceptionCauseRecursively(
            final Throwable throwable, final int recursionDepth) {
        if (recursionDepth > 6 || throwable == null) {
            return null;
        } else {
            if (DeviceServiceException.class.isAssignableFrom(throwable.getClass())) {
                return (DeviceServiceException) throwable;
            } else {
                return findDeviceServiceExceptionCauseRecursively(
                        throwable.getCause(), recursionDepth + 1);
            }
        }
    }

    /**
     * Sends {asin, version, hasExpiry: true} to the "getDownloadUrl" device service operation and
     * returns the parsed body. Every failure returns null except MasDsException, which propagates
     * to startDownload.
     */
    private JSONObject fetchDownloadUrl(final String asin, final String version)
            throws MasDsException {
        final JSONObject argumentJSON = new JSONObject();
        try {
            argumentJSON.put("asin", asin);
            argumentJSON.put("version", version);
            argumentJSON.put("hasExpiry", true);
        } catch (final JSONException e) {
            LOG.e("Could not produce arguments object when preparing to fetch download url", e);
            return null;
        }
        final WebResponse response = dsClient.invoke("getDownloadUrl", argumentJSON);
        if (!response.wasSuccessful()) {
            // The status code is read from the underlying HTTP response.
            LOG.e(String.format("Attempt to fetch download url failed with status code %d",
                    response.getResponse().getStatusLine().getStatusCode()));
            return null;
        }

        JSONObject responseJSON;
        try {
            responseJSON = new JSONObject(response.getEntityBody());
        } catch (final JSONException e) {
            LOG.e("Could not parse downloadUrl response as JSONObject", e);
            return null;
        }
        return responseJSON;
    }

    /**
     * True only when the locker holds the ASIN and its STATE attribute equals "ARCHIVED". An ASIN
     * absent from the locker counts as not archived.
     */
    protected boolean isAsinArchived(String asin){
        Identifier identifier = Identifier.withAsin(asin);
        AppInfo appInfo = appLocker.getAppsByIdentifier(identifier);
        if(appInfo != null && "ARCHIVED".equals(appInfo.get(Attribute.STATE))){
            return true;
        }
        return false;
    }
}
