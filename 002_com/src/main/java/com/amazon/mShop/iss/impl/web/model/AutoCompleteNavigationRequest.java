/*
 * Wraps a navigation request raised from the autocomplete web view and reads the search keywords
 * and ref tag directly from the request URI's query string.
 */
package com.amazon.mShop.iss.impl.web.model;

import android.net.Uri;

import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationType;

import java.util.Optional;

public class AutoCompleteNavigationRequest extends NavigationRequest {
    public AutoCompleteNavigationRequest(final Uri uri,
                                         final NavigationType navigationType,
                                         final long duration,
                                         final MASHWebView webView) {
        super(uri, navigationType, duration, webView);
    }

    public String getKeywords() {
        // A missing "k" parameter yields an empty string rather than null; for a URI ending in
        // ?k=shoes&ref=abc this returns "shoes".
        return Optional.ofNullable(getUri().getQueryParameter("k")).orElse("");
    }

    public String getReftag() {
        // Unlike getKeywords, this returns null when the URI has no "ref" parameter.
        return getUri().getQueryParameter("ref");
    }
}
