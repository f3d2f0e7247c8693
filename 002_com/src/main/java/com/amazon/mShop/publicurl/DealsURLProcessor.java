/*
 * Opens the deals page in the goldbox web activity. The address is the shop's base URL from
 * CookieBridge with its path set to /gp/goldbox, plus the link's query parameters.
 */
package com.amazon.mShop.publicurl;

import android.content.Context;
import android.net.Uri;

import com.amazon.mShop.goldbox.WebGoldboxActivity;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.util.ActivityUtils;

public class DealsURLProcessor extends PublicURLProcessor {

    public DealsURLProcessor(Uri uri)
    {
        super(uri);
    }

    @Override
    protected void doProcess(Context context, Uri origin) throws PublicURLProcessException
    {
        // path() replaces whatever path the base URL had. Its scheme and host stay.
        final Uri.Builder url = Uri.parse(CookieBridge.getMShopURL(context)).buildUpon().path("/gp/goldbox");
        ActivityUtils.appendParamsToURL(url, getParams());
        context.startActivity(ActivityUtils.getStartWebActivityIntent(context, WebGoldboxActivity.class, url.build().toString(), -1));
    }

}
