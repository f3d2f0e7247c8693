package com.amazon.mobile.mash;

import android.content.Context;
import android.view.View;

/**
 * A web view that runs a page out of sight, for the scripts that work behind a screen; it is
 * never shown.
 */
public class BackgroundWebView extends MASHWebView {

    public BackgroundWebView(Context context) {
        super(context);
        setVisibility(View.GONE);
        getSettings().setJavaScriptEnabled(true);
    }
}
