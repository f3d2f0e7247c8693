package com.amazon.mShop.gno;

import android.content.Context;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.sso.SSOUtil;

/**
 * The settings row that signs the customer in, or out when signed in. It is hidden under the same
 * rule as the sub header before it.
 */
public class GNODrawerItemAuthentication extends GNODrawerItemHideable {

    public GNODrawerItemAuthentication(final Context context) {
        super(context, "mshop:sign_in_out");
    }

    @Override
    public int getTextId() {
        return SSOUtil.hasAmazonAccount() ? R.string.gno_sign_out : R.string.gno_sign_in;
    }

    @Override
    public String getRefMarker() {
        return SSOUtil.hasAmazonAccount() ? "nav_m_so" : "nav_m_si";
    }

    @Override
    public boolean isHidden() {
        return NavMenuUtils.shouldHideSignInOutMenuItem();
    }

    @Override
    public void onClick(final AmazonActivity callingActivity, final GNODrawer drawer) {
        if (SSOUtil.hasAmazonAccount()) {
            SSOUtil.getCurrentIdentityType().handleSSOLogout(callingActivity);
        } else {
            SSOUtil.getCurrentIdentityType().handleSSOLogin(callingActivity, true, false, false, "gno");
        }
    }
}
