/*
 * Passes each paid-referral navigation request to the paid-referral utility, with the web view's
 * context and the URI as a string, and returns that utility's boolean result as the handled flag.
 */
package com.amazon.mShop.mash.urlrules;

import com.amazon.mShop.util.PaidReferralsUtil;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;

/**
 * Class for handling paidreferral navigation requests.
 */
public class ReferralHandler implements NavigationRequestHandler {
    @Override
    public boolean handle(final NavigationRequest request) {
        return PaidReferralsUtil.handlePaidReferralLink(request.getWebView().getContext(), request.getUri().toString());
    }
}
