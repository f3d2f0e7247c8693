/*
 * Handles a public link to Your Account by opening a web view on the URL held in the string
 * resource that HtmlUrlUtil names, passing the link's ref marker along.
 */
package com.amazon.mShop.publicurl;

import android.content.Context;
import android.net.Uri;

import com.amazon.mShop.util.HtmlUrlUtil;
import com.amazon.mShop.util.WebUtils;

/**
 * Opens Your Account for a link to "account".
 */
public class YourAccountURLProcssor extends PublicURLProcessor {

    public YourAccountURLProcssor(final Uri uri) {
        super(uri);
    }

    @Override
    protected void doProcess(final Context context) {
        WebUtils.openWebview(context, context.getString(HtmlUrlUtil.getYourAccountUrlId()), getRefmarker());
    }

    @Override
    public String getMetricIdentity() {
        // Fixed short name that identifies this processor.
        return "YA";
    }
}
