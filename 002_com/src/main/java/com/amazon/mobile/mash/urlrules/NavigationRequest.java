package com.amazon.mobile.mash.urlrules;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

/**
 * One navigation that a web view is about to make, offered to the navigation rules before the
 * web view loads it.
 */
public class NavigationRequest {
    private final Uri mUri;
    private final NavigationType mNavigationType;
    private final long mNavigationStartTime;
    private final WebView mWebView;
    private final Context mContext;
    private final String mMethod;
    private final byte[] mPostData;

    public NavigationRequest(Uri uri, NavigationType navigationType, long navigationStartTime, WebView webView) {
        this(uri, navigationType, navigationStartTime, webView, null, null);
    }

    public NavigationRequest(Uri uri, NavigationType navigationType, long navigationStartTime, WebView webView,
            String method, byte[] postData) {
        this(uri, navigationType, navigationStartTime, webView, webView != null ? webView.getContext() : null,
                method, postData);
    }

    /**
     * For a navigation that no web view makes, such as one started from native code.
     */
    public NavigationRequest(Uri uri, NavigationType navigationType, long navigationStartTime, Context context) {
        this(uri, navigationType, navigationStartTime, null, context, null, null);
    }

    private NavigationRequest(Uri uri, NavigationType navigationType, long navigationStartTime, WebView webView,
            Context context, String method, byte[] postData) {
        mUri = uri;
        mNavigationType = navigationType;
        mNavigationStartTime = navigationStartTime;
        mWebView = webView;
        mContext = context;
        mMethod = method;
        mPostData = postData;
    }

    public Uri getUri() {
        return mUri;
    }

    public NavigationType getNavigationType() {
        return mNavigationType;
    }

    public long getNavigationStartTime() {
        return mNavigationStartTime;
    }

    /**
     * Null when the request comes from no web view.
     */
    public WebView getWebView() {
        return mWebView;
    }

    public Context getContext() {
        return mContext;
    }

    public String getMethod() {
        return mMethod;
    }

    public byte[] getPostData() {
        return mPostData;
    }

    @Override
    public String toString() {
        return "NavigationRequest{" + mNavigationType + " " + mUri + "}";
    }
}
