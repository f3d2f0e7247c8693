package com.amazon.mShop.goldbox;

import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.web.MShopWebActivity;
import com.amazon.mShop.weblab.Weblab;
import com.amazon.shopkit.service.localization.Localization;

import javax.inject.Inject;

public class WebGoldboxActivity extends MShopWebActivity {
    @Inject Localization mLocalization;

    @Override
    public String getContentType() {
        return "deals";
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        // Injection must happen before isTransitionAnimationFixesForIDPAvailable reads
        // mLocalization, and it comes after super.initLayout(), so that step cannot use
        // mLocalization.
        PhoneLibShopKitModule.getComponent().inject(this);

        if (isTransitionAnimationFixesForIDPAvailable()) {
            getFragmentStack().setTransitionAnimationEnabled(false);
        }
    }

    /**
     * Checks the current marketplace id and the treatment of the IDP transition fixes weblab.
     * @return true if the fix is enabled, false otherwise
     */
    private boolean isTransitionAnimationFixesForIDPAvailable() {
        String marketplaceObfuscatedId = mLocalization.getCurrentMarketplace().getObfuscatedId();
        // The marketplace id is compared ignoring case and the treatment exactly; animations are
        // disabled only when both match.
        return "A21TJRUUN4KGV".equalsIgnoreCase(marketplaceObfuscatedId)
                && "T1".equals(Weblab.IDP_TRANSITION_FIXES.getWeblab().getTreatmentAssignment());
    }
}
