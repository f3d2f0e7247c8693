package com.amazon.mobile.mash.urlrules;

import android.net.Uri;

import com.amazon.mobile.mash.util.MASHUtil;

/**
 * Matches web (http or https) requests by whether their host is on the allowed list.
 */
public class WhitelistNavigationRequestMatcher implements NavigationRequestMatcher {
    /**
     * Matches web requests whose host is not allowed, which are pages of third parties.
     */
    public static final WhitelistNavigationRequestMatcher NOT_WHITELISTED = new WhitelistNavigationRequestMatcher(false);

    private final boolean mWhitelisted;

    public WhitelistNavigationRequestMatcher(boolean whitelisted) {
        mWhitelisted = whitelisted;
    }

    @Override
    public boolean matches(NavigationRequest request) {
        Uri uri = request == null ? null : request.getUri();
        if (uri == null || !("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))) {
            return false;
        }
        return MASHUtil.isUrlAllowed(uri) == mWhitelisted;
    }
}
