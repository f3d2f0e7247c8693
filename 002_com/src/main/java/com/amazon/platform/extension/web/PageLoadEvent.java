package com.amazon.platform.extension.web;

import android.content.Context;
import android.webkit.WebView;

/**
 * An event of a page that a web view loads.
 */
public class PageLoadEvent {

    private final WebView mView;
    private final String mUrl;
    private final int mStatusCode;
    private final String mDataSource;

    public PageLoadEvent(WebView view, String url) {
        this(view, url, 0, null);
    }

    /**
     * @param view The web view of the page.
     * @param url The url of the page.
     * @param statusCode The HTTP status code of an error, or 0.
     * @param dataSource Where the page's data came from, or null if not known.
     */
    public PageLoadEvent(WebView view, String url, int statusCode, String dataSource) {
        mView = view;
        mUrl = url;
        mStatusCode = statusCode;
        mDataSource = dataSource;
    }

    public WebView getView() {
        return mView;
    }

    public Context getContext() {
        return mView.getContext();
    }

    public String getUrl() {
        return mUrl;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public boolean hasDataSource() {
        return mDataSource != null;
    }

    public String getDataSource() {
        return mDataSource;
    }
}
