package com.amazon.mShop.publicurl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amazon.mShop.sso.DistributedSSOLoginActivity;

/**
 * This processor is for start create account public URL cases
 */
public class StartCreateAccountUrlProcessor extends PublicURLProcessor {

    /**
     * @param uri the Uri of public URL
     */
    public StartCreateAccountUrlProcessor(Uri uri) {
        super(uri);
    }

    @Override
    protected void doProcess(Context context) throws PublicURLProcessException {
        // The URI is not read: every link routed here opens the sign-in activity with force_signin
        // set, whatever its path or parameters.
        Intent intent = new Intent(context, DistributedSSOLoginActivity.class);
        intent.putExtra("force_signin", true);
        context.startActivity(intent);
    }

    @Override
    public String getMetricIdentity() {
        return "START_CREATE_ACCOUNT";
    }
}
