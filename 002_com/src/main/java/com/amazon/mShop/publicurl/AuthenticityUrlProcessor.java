package com.amazon.mShop.publicurl;

import android.content.Context;
import android.net.Uri;

import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.web.MShopWebMigrationActivity;

public class AuthenticityUrlProcessor extends PublicURLProcessor {

    public AuthenticityUrlProcessor(Uri uri)
    {
        super(uri);
    }

    @Override
    protected void doProcess(Context context, Uri origin) throws PublicURLProcessException
    {
        String url = mUri.toString();
        // Turns the app scheme into https. replace() changes every occurrence of that text, not
        // only the scheme.
        url = url.replace("com.amazon.mobile.shopping", "https");

        context.startActivity(ActivityUtils.getStartWebActivityIntent(context, MShopWebMigrationActivity.class, url, -1));
    }

}
