package com.amazon.identity.mobi.mshop.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.util.Log;

/**
 * Stand-in for the sign-in service's app-to-browser sign-in screen (a sign-in service that this
 * program cannot reach): no account is registered, so no session can be handed to the browser, and
 * the link opens in the browser as it is.
 */
public class AppToBrowserSSOUIManager {

    private static final String TAG = "AppToBrowserSSOUIManager";

    private final Activity mActivity;

    AppToBrowserSSOUIManager(final Activity activity) {
        mActivity = activity;
    }

    /**
     * Opens the link in the browser.
     *
     * @param uri             the sign-in link
     * @param extraParameters the sign-in domain as "atb_sso_domain"
     */
    public void launchAppToBrowserSSOUI(final Uri uri, final Bundle extraParameters) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri)
                .putExtra(Browser.EXTRA_APPLICATION_ID, mActivity.getPackageName());
        try {
            mActivity.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            Log.w(TAG, "No browser for the sign-in domain " + extraParameters.getString("atb_sso_domain"), e);
        }
    }
}
