package com.amazon.mobile.mash.transition;

import android.net.Uri;
import android.view.View;

/**
 * The web view that a navigation is going to show: it does not exist while the transition is set
 * up, only the page it will load.
 */
public class FutureWebView implements FutureView {
    private final Uri mUri;

    public FutureWebView(Uri uri) {
        mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }

    /**
     * Always null: the web view is made when the navigation runs.
     */
    @Override
    public View getView() {
        return null;
    }
}
