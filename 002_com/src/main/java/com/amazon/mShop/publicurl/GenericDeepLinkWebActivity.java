/*
 * Picks a target URI from the intent, with the web view URL extra taking priority over the intent
 * data. It shows that URI in a web view only when it has a host and the host is a supported Amazon
 * host. Accepted URIs are stored in mUrl, which getUrl hands to the base activity. Any other URI
 * is passed to a home URL processor, and the activity then finishes.
 */
package com.amazon.mShop.publicurl;

import android.net.Uri;
import android.os.Bundle;

import com.amazon.mShop.net.ErrorExceptionMetricsObserver;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mShop.web.MShopWebActivity;
import com.amazon.mShop.web.MShopWebFragment;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.constants.WebConstants;

/**
 * Show the target URI with supported Amazon host in a MASHWebView
 */

public class GenericDeepLinkWebActivity extends MShopWebActivity {
    private static final String TAG = GenericDeepLinkWebActivity.class.getSimpleName();

    /**
     * Stays empty when the URI is rejected.
     */
    protected String mUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Uri uri;

        // 1) Check if there is URI in extra, the extra would have priority over data
        // 2) Otherwise check if there is data in the intent

        final String extraUrl = getIntent().getStringExtra(WebConstants.getWebViewUrlKey());

        if (!Util.isEmpty(extraUrl)) {
            uri = Uri.parse(extraUrl);
        } else {
            uri = getIntent().getData();
        }

        // A null uri fails the first check, so a missing extra and missing data both reach the
        // gateway branch, and isSupportedAmazonHost is never called with null.
        if (GenericDeepLinkUriValidator.isValidDeepLinkUri(uri) && WebUtils.isSupportedAmazonHost(uri)) {
            if (!"https".equals(uri.getScheme())) {
                mUrl = uri.toString().replace("com.amazon.mobile.shopping.web", "https");
            } else {
                mUrl = uri.toString();
            }
            super.onCreate(savedInstanceState);
        } else {
            // super.onCreate runs even here because an Activity must call it before finishing.
            super.onCreate(savedInstanceState);
            redirectToGateway(uri);
            finish();
        }
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    protected void pushFragment(final Uri uri, final String refMarker) {
        final MShopWebFragment mShopWebFragment = new MShopWebFragment();
        final Bundle bundle = new Bundle();
        // Only the URI goes into the fragment's arguments; refMarker is not passed on.
        bundle.putParcelable("pendingLoad", NavigationParameters.get(uri));
        mShopWebFragment.setArguments(bundle);
        getFragmentStack().pushFragment(mShopWebFragment);
    }

    protected void redirectToGateway(Uri uri) {
        final HomeURLProcessor urlProcessor = new HomeURLProcessor(uri);
        try {
            urlProcessor.process(this);
        } catch (PublicURLProcessException e) {
            ErrorExceptionMetricsObserver.logMetric(new PublicURLProcessException(
                    PublicURLProcessException.PublicURLErrorCode.ERROR_CODE_ERROR_PATH));
        }
    }
}
