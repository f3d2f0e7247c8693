/*
 * Swaps the authority of a MASH web view request URL for an endpoint from MShopMASHRCSConfigParser
 * when the MASH_URL_REWRITER weblab is in T1, or uses the debug-settings rewriter's URL first when
 * debug is enabled. On a rewrite it saves the original and the new authority on the
 * MASHWebViewClient. When an intercepted URL carries that new authority, the saved original is put
 * back and both saved values are cleared; these two fields are the only state linking the two
 * methods.
 */
package com.amazon.mShop.mash.navigation;

import android.net.Uri;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.mash.R;
import com.amazon.mobile.mash.MASHRewriterDelegate;
import com.amazon.mobile.mash.MASHWebViewClient;
import com.amazon.platform.extension.weblab.Weblabs;

/** Rewrites the domain of MASH request urls to a configured endpoint and restores the original
	domain when such a url is intercepted.
*/
public class MShopMASHRewriterDelegate extends MASHRewriterDelegate {
    /**
     * The parser reads the runtime config once in its constructor, so this delegate keeps using
     * the config as it was when constructed.
     */
    private MShopMASHRCSConfigParser mConfigParser;
    /**
     * Set only in debug builds; otherwise null, and used only behind isDebugEnabled.
     */
    private DebugSettingsUrlRewriterDelegate mDebugSettingsUrlRewriterDelegate;

    public MShopMASHRewriterDelegate() {
        mConfigParser = new MShopMASHRCSConfigParser();
        if (DebugSettings.DEBUG_ENABLED) {
            mDebugSettingsUrlRewriterDelegate = new DebugSettingsUrlRewriterDelegate();
        }
    }

    /** Rewrite the domain of the request url for MASH (before the MASHWebViewClient loads the view). */
    @Override
    public String rewriteRequestURLForWebViewLoading(final MASHWebViewClient webViewClient, final String originalUrl) {
        // Null inputs and javascript URLs pass through unchanged.
        if (webViewClient == null || originalUrl == null || originalUrl.startsWith("javascript")) {
            return originalUrl;
        }

        final Uri originalUri = Uri.parse(originalUrl);

        if (isDebugEnabled()) {
            final String debugSettingsUrl = mDebugSettingsUrlRewriterDelegate.rewriteRequestURLForWebViewLoading(webViewClient, originalUrl);
            // A non-null debug URL wins; null falls through to the weblab and config path.
            if (debugSettingsUrl != null) {
                return debugSettingsUrl;
            }
        }

        final String mashUrlRewriterAB = Weblabs.getWeblab(R.id.MASH_URL_REWRITER).getTreatment();

        if (!"T1".equals(mashUrlRewriterAB)) {
            return originalUrl;
        }

        final String rewriteEndpoint = mConfigParser.getEndPointforUrl(originalUrl);

        if (rewriteEndpoint != null) {
            webViewClient.setOriginalDomain(originalUri.getAuthority());
            webViewClient.setCurrentDomain(rewriteEndpoint);
            return rewriteUrlWithEndpoint(originalUri, rewriteEndpoint);
        }

        return originalUrl;
    }

    /** Restore the original domain of the request url for MASH in response to URL interception. */
    @Override
    public String rewriteRequestURLForURLInterception(final MASHWebViewClient webViewClient, final String originalUrl) {
        // Continues when debug is enabled or the weblab is T1.
        if (!isDebugEnabled() && !"T1".equals(Weblabs.getWeblab(R.id.MASH_URL_REWRITER).getTreatment())) {
            return originalUrl;
        }

        final String savedOriginalDomain = webViewClient.getOriginalDomain();
        final String currentDomain = webViewClient.getCurrentDomain();

        if (savedOriginalDomain == null || currentDomain == null || originalUrl == null) {
            return originalUrl;
        }

        final Uri originalUri = Uri.parse(originalUrl);

        // Only the first URL on the rewritten authority is restored; clearing both fields means
        // later URLs on that endpoint pass unchanged until the next rewrite.
        if (currentDomain.equals(originalUri.getAuthority())) {
            webViewClient.setOriginalDomain(null);
            webViewClient.setCurrentDomain(null);

            return rewriteUrlWithEndpoint(originalUri, savedOriginalDomain);
        }

        return originalUrl;
    }

    public boolean isDebugEnabled() {
        return DebugSettings.DEBUG_ENABLED;
    }

    /**
     * Replaces only the authority; scheme, path, query and fragment are kept.
     */
    private String rewriteUrlWithEndpoint(final Uri url, final String endpoint) {
        return url.buildUpon()
                .authority(endpoint)
                .build().toString();
    }
}
