/*
 * Opens the referral apply-code landing page and forwards the URL's query string to it.
 */
package com.amazon.mShop.publicurl;

import android.content.Context;
import android.net.Uri;

import com.amazon.mShop.util.PaidReferralsUtil;

public class ReferralsGodChildUrlProcessor extends PublicURLProcessor {

    /**
     * Holds the same value as the invite-friends handler, so both referral routes report under one
     * metric identity.
     */
    private static String METRIC_IDENTITY = "PaidReferrals";

    public ReferralsGodChildUrlProcessor(Uri uri) {
        super(uri);
    }

    @Override
    protected void doProcess(Context context) throws PublicURLProcessException {
        // Uri.getQuery gives the raw query after the question mark, or null when the URL has none.
        PaidReferralsUtil.showGodChildLandingPage(context, mUri.getQuery());
    }

    @Override
    public String getMetricIdentity() {
        return METRIC_IDENTITY;
    }
}
