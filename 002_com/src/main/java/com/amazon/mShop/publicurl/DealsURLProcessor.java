package com.amazon.mShop.publicurl;

import android.content.Context;
import android.net.Uri;

import com.amazon.mShop.util.ActivityUtils;

public class DealsURLProcessor extends PublicURLProcessor {

    public DealsURLProcessor(Uri uri)
    {
        super(uri);
    }

    @Override
    protected void doProcess(Context context, Uri origin) throws PublicURLProcessException
    {
        // The origin is ignored. The deals screen gets only the link's query params.
        ActivityUtils.startDealsActivity(context, null, null, getParams(), true);
    }

}
