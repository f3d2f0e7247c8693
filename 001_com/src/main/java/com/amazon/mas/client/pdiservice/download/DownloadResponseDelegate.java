/*
 * Turns a finished download into an install request. handleIntent reads the apk path from one of
 * two extras, may attach the signature of an already installed package, and sends the same intent
 * on to InstallService as an enqueue. getExpectedApkSignature reads a content id from the apk file
 * with ApplicationHelper, asks the app locker which package name belongs to that id, and encodes
 * the first signature the package manager holds for that package. Any lookup that finds nothing
 * leaves the signature null, and the install goes ahead without it.
 */
package com.amazon.mas.client.pdiservice.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.amazon.logging.Logger;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.service.InstallService;
import com.amazon.mas.client.locker.view.AppInfo;
import com.amazon.mas.client.locker.view.AppLocker;
import com.amazon.mas.client.locker.view.AppLockerFactory;
import com.amazon.mas.client.locker.view.AppResultSet;
import com.amazon.mas.client.locker.view.Attribute;
import com.amazon.mas.util.SignatureChecker;
import com.amazon.mas.util.StringUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class DownloadResponseDelegate {
    private static final Logger LOG = Logger.getLogger(DownloadResponseDelegate.class);

    @Inject
    public DownloadResponseDelegate() {
    }

    public void handleIntent(Context context, Intent intent) {
        // When the suppress flag is true, the method only logs and the intent is not forwarded.
        if (intent.getBooleanExtra("com.amazon.mas.client.pdiservice.PdiService.supressInstall", false)) {
            LOG.i("Install is being supressed by request");
        } else {
            String apkLocation = intent.getStringExtra("com.amazon.mas.client.install.file_location");
            if (apkLocation == null) { // Fall back to the download service's location extra
                apkLocation = intent.getStringExtra("MACS.downloadservice.location");
            }

            if (apkLocation == null) {
                LOG.e("No location or existing package name found in the intent!");
            } else {
                // A null or blank result adds no signature extra, so InstallService receives the
                // request without one.
                String expectedSignature = getExpectedApkSignature(context, apkLocation);
                if (!StringUtils.isBlank(expectedSignature)) {
                    LOG.d("Setting expected apk signature will enable pre and post install signature verification.");
                    intent.putExtra("com.amazon.mas.client.install.expected_apk_signature", expectedSignature);
                }
                // The path is written back under the install key, which covers the case where it
                // was found only under the download service key.
                intent.putExtra("com.amazon.mas.client.install.file_location", apkLocation);
                intent.putExtra("com.amazon.mas.client.install.install_type", InstallRequest.INSTALL_TYPE_APK);
                // The incoming intent is changed in place and reused, so all its other extras also
                // reach InstallService.
                intent.setAction("com.amazon.mas.client.install.ENQUEUE");
                intent.setClass(context, InstallService.class);
                context.startService(intent);
            }
        }
    }

    /**
     * Returns null unless each step succeeds: the file exists, it yields a non-blank content id,
     * the locker returns exactly one result, and the package is installed with signatures.
     */
    private String getExpectedApkSignature(Context context, String apkLocation) {
        String expectedSignature = null;

        File installFile = new File(apkLocation);
        if (installFile.exists()) {
            String amazonContentId = ApplicationHelper.getAmazonContentId(installFile);
            if (!StringUtils.isBlank(amazonContentId)) {
                AppLocker appLocker = AppLockerFactory.getAppLocker(context);
                List<Attribute> attrs = Collections.singletonList(Attribute.PACKAGE_NAME);
                AppResultSet resultSet =
                        appLocker.getContentMetadataForSingleIdBlocking(attrs, amazonContentId);
                if (resultSet != null) {
                    List<AppInfo> results = resultSet.getResults();
                    // Only a single match is used; zero results, or two or more, leave the
                    // signature null.
                    if (results != null && results.size() == 1) {
                        AppInfo result = results.get(0);
                        String packageName = (String) result.get(Attribute.PACKAGE_NAME);
                        try {
                            PackageManager pm = context.getPackageManager();
                            PackageInfo packageInfo = pm.getPackageInfo(packageName,
                                    PackageManager.GET_SIGNATURES);
                            Signature[] signatures = packageInfo.signatures;
                            if (signatures != null) {
                                // Only the first signature is encoded, so for a package with
                                // several signers only signatures[0] is compared later.
                                expectedSignature =
                                        SignatureChecker.convertSignatureToEncodedString(signatures[0]);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            // The package from the locker is not installed on this device, so null
                            // is returned and the install is not verified.
                            LOG.w("Package name not found. Failed to extract expected APK signature.");
                        }
                    }
                }
            }
        }

        return expectedSignature;
    }
}
