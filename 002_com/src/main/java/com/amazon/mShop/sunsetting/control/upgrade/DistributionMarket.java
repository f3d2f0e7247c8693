/*
 * Opens an upgrade location with an ACTION_VIEW intent. It tries the deep link first and falls
 * back to the web link when no activity can handle it.
 */
package com.amazon.mShop.sunsetting.control.upgrade;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.amazon.mShop.platform.AndroidPlatform;

public class DistributionMarket {

    private static final String TAG = DistributionMarket.class.getSimpleName();

    private final String mAppDeepLink;
    private final String mHtmlUrl;

    DistributionMarket(final String appDeepLink, final String htmlUrl) {

        // At least one link is required. One of the two may be null.
        if (appDeepLink == null && htmlUrl == null) {
            throw new NullPointerException("Need the app's deep link or the html link");
        }

        mAppDeepLink = appDeepLink;
        mHtmlUrl = htmlUrl;
    }

    private void openInApp() {
        AndroidPlatform.getInstance().getApplicationContext().startActivity(getIntent(mAppDeepLink));
    }

    private void openInExternalBrowser() {
        AndroidPlatform.getInstance().getApplicationContext().startActivity(getIntent(mHtmlUrl));
    }

    void openDistribution() {
        //open the app first
        //if the app is not present, open the corresponding link in a browser.

        try {
            openInApp();
        } catch (final ActivityNotFoundException e) {
            Log.e(TAG, "couldn't open upgrade in app");
            openInExternalBrowser();
        }

    }

    protected Intent getIntent(final String url) {
        final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is required because the intent is started from the application context rather
        // than from an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return i;
    }

}
