/*
 * Opens the referral invite-friends landing page and forwards the URL's query string to it.
 */
package com.amazon.mShop.publicurl;

import android.content.Context;
import android.net.Uri;

import com.amazon.mShop.util.PaidReferralsUtil;

public class ReferralsGodParentUrlProcessor extends PublicURLProcessor {

    /**
     * Matches the apply-code handler's value, so metrics for the two referral routes are grouped
     * under one identity.
     */
    private static String METRIC_IDENTITY = "PaidReferrals";

    public ReferralsGodParentUrlProcessor(Uri uri) {
        super(uri);
    }

    @Override
    protected void doProcess(Context context) throws PublicURLProcessException {
        // Uri.getQuery gives the raw query text, or null when the URL has no query part.
        PaidReferralsUtil.showGodParentLandingPage(context, mUri.getQuery());
    }

    @Override
    public String getMetricIdentity() {
        return METRIC_IDENTITY;
    }
}
