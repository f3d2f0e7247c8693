/*
 * Starts the SSO login activity to confirm an account. It passes a confirm flag and the incoming
 * link rewritten to https as extras.
 */
package com.amazon.mShop.publicurl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amazon.mShop.sso.DistributedSSOLoginActivity;

public class MOACreateAccountURLProcessor extends PublicURLProcessor {

    public MOACreateAccountURLProcessor(final Uri uri) {
        super(uri);
    }

    @Override
    protected void doProcess(final Context context, final Uri origin) throws PublicURLProcessException {

        // The auth URL is passed on with the https scheme
        final Uri.Builder builder = mUri.buildUpon();
        // Only the scheme changes. Host, path and query of the incoming link are kept.
        builder.scheme("https");
        final Intent intent = new Intent(context, DistributedSSOLoginActivity.class);
        intent.putExtra("CONFRIM_MOA_ACCOUNT", true);
        intent.putExtra("KEY_MOA_AUTH_URL", builder.build().toString());
        context.startActivity(intent);
    }

}
