/*
 * Wraps a single URL-like string for the current screen and uses it as the only basis for equality
 * and hashing, so contexts can be compared or used as keys. The public constructor resolves the
 * string in order of preference: the web fragment's loaded URL, then its pending navigation
 * target, then the activity intent's web-view URL extra, then the activity's content type. The
 * result may be null.
 */
package com.amazon.mShop.chrome.extensions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.web.MShopWebBaseFragment;
import com.amazon.mShop.web.MShopWebContext;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.constants.WebConstants;

import java.util.Objects;

/**
 * Object which houses ChromeNavigationContext for Configurable Chrome
 */
public class ChromeNavigationContext {
    /**
     * May be null. Two contexts with null URLs compare equal, and hashCode returns 0 for them.
     */
    private String url;

    /**
     * Constructor for a ChromeNavigationContext.
     *
     * @param activity current activity.
     * @param fragment current fragment.
     */
    public ChromeNavigationContext(Activity activity, Fragment fragment) {
        this.url = getUrlFromActivityAndFragment(activity, fragment);
    }

    /**
     * Package-private shortcut that skips resolution and stores the given URL as is.
     */
    ChromeNavigationContext(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }


    @Override
    public int hashCode() {
        // Uses only url, matching equals, so equal contexts hash alike.
        return Objects.hashCode(url);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof ChromeNavigationContext)) {
            return false;
        }

        ChromeNavigationContext chromeNavigationContextToCompareTo = (ChromeNavigationContext) obj;
        // TextUtils.equals treats null and null as equal but null and "" as different.
        return TextUtils.equals(this.getUrl(), chromeNavigationContextToCompareTo.getUrl());
    }

    private String getUrlFromActivityAndFragment(Activity activity, Fragment fragment) {
        String urlFromActivityAndFragment = getUrlForWebContext(activity, fragment);
        // An empty string, not just null, triggers the content-type fallback.
        if (TextUtils.isEmpty(urlFromActivityAndFragment) && activity instanceof AmazonActivity) {
            urlFromActivityAndFragment = ((AmazonActivity) activity).getContentType();
        }
        return urlFromActivityAndFragment;
    }

    private String getUrlForWebContext(Activity activity, Fragment fragment) {
        String urlForWebContext = null;

        // The fragment is checked first, so its URL wins over the activity intent's extra.
        if (fragment instanceof MShopWebBaseFragment) {
            urlForWebContext = getUrlFromMShopWebFragment((MShopWebBaseFragment) fragment);
        }

        if (TextUtils.isEmpty(urlForWebContext) && activity instanceof MShopWebContext) {
            Intent intentDataForAction = activity.getIntent();
            // The intent extra is used only when present and non-empty; otherwise the value stays
            // null.
            if (intentDataForAction != null &&
                    !TextUtils.isEmpty(intentDataForAction.getStringExtra(WebConstants.getWebViewUrlKey()))) {
                urlForWebContext = intentDataForAction.getStringExtra(WebConstants.getWebViewUrlKey());
            }
        }
        return urlForWebContext;
    }

    private String getUrlFromMShopWebFragment(MShopWebBaseFragment fragment) {
        // The WebView's current URL takes priority over any pending load.
        if (fragment.getWebView() != null) {
            String url = fragment.getWebView().getUrl();
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }

        Bundle arguments = fragment.getArguments();
        // Only a NavigationParameters under the "pendingLoad" argument is considered; values of
        // any other type are ignored.
        if (arguments != null && arguments.get("pendingLoad") instanceof NavigationParameters) {
            NavigationParameters navigationParameters = (NavigationParameters) arguments.get("pendingLoad");
            if (navigationParameters != null && navigationParameters.getTargetUri() != null) {
                // The pending target URI is converted to its string form.
                return navigationParameters.getTargetUri().toString();
            }
        }
        // Null when neither the WebView nor a pending load supplies a URL, which leaves the
        // fallback to the caller.
        return null;
    }
}
