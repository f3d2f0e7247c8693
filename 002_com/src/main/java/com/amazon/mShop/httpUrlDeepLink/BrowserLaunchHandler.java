package com.amazon.mShop.httpUrlDeepLink;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.amazon.mShop.deeplink.DeepLinkBounceBackType;

import java.util.List;

/**
 * Opens a bounced-back deep link in a web browser: the default browser, else Chrome by its
 * dispatcher class, else Chrome by package. The app itself is never chosen, since a browser is
 * named explicitly.
 */
public class BrowserLaunchHandler {

    static final String CHROME_PACKAGE_NAME = "com.android.chrome";
    static final String CHROME_CLASS_NAME = "com.google.android.apps.chrome.IntentDispatcher";

    /** A web address that no app claims, so only browsers resolve it. */
    static final String DEFAULT_BROWSER_QUERY_URL = "https://www.example.com/";

    private final Activity mActivity;

    public BrowserLaunchHandler(final Activity activity) {
        mActivity = activity;
    }

    /**
     * @return the kind of browser the link was opened in, or NONE when no browser could open it
     */
    public DeepLinkBounceBackType apply(final Uri uri) {
        final PackageManager packageManager = mActivity.getPackageManager();
        final List<ResolveInfo> browsers = packageManager.queryIntentActivities(
                new Intent(Intent.ACTION_VIEW, Uri.parse(DEFAULT_BROWSER_QUERY_URL)), PackageManager.MATCH_DEFAULT_ONLY);
        final ResolveInfo defaultBrowser = packageManager.resolveActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(DEFAULT_BROWSER_QUERY_URL)), PackageManager.MATCH_DEFAULT_ONLY);
        if (browsers != null && !browsers.isEmpty()) {
            // The default browser when one is set, else the first one listed, as HttpUrlDeepLinkingActivity does.
            ResolveInfo browser = browsers.get(0);
            if (defaultBrowser != null && defaultBrowser.activityInfo != null) {
                for (final ResolveInfo info : browsers) {
                    if (info.activityInfo.packageName.equals(defaultBrowser.activityInfo.packageName)
                            && info.activityInfo.name.equals(defaultBrowser.activityInfo.name)) {
                        browser = info;
                    }
                }
            }
            if (start(new Intent(Intent.ACTION_VIEW, uri)
                    .setClassName(browser.activityInfo.packageName, browser.activityInfo.name))) {
                return DeepLinkBounceBackType.DEFAULT_BROWSER;
            }
        }
        final Intent chromeClassIntent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setClassName(CHROME_PACKAGE_NAME, CHROME_CLASS_NAME).setData(uri);
        final Intent chromePackageIntent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setPackage(CHROME_PACKAGE_NAME).setData(uri);
        if (startIfResolved(packageManager, chromeClassIntent) || startIfResolved(packageManager, chromePackageIntent)) {
            return DeepLinkBounceBackType.CHROME;
        }
        return DeepLinkBounceBackType.NONE;
    }

    private boolean startIfResolved(final PackageManager packageManager, final Intent intent) {
        final List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return activities != null && !activities.isEmpty() && start(intent);
    }

    private boolean start(final Intent intent) {
        try {
            mActivity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
