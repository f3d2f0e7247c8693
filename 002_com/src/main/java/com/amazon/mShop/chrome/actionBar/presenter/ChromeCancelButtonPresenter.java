package com.amazon.mShop.chrome.actionbar.presenter;

import com.amazon.mShop.chrome.actionbar.view.ChromeCancelButtonView;
import com.amazon.mShop.skin.SkinConfigListener;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * The presenter of the cancel button: the button follows the skin while it is attached.
 */
public class ChromeCancelButtonPresenter {
    private final ChromeCancelButtonView mCancelButtonView;
    /**
     * Held here because the skin service keeps its listeners weakly.
     */
    private final SkinConfigListener mSkinConfigListener;

    public ChromeCancelButtonPresenter(final ChromeCancelButtonView cancelButtonView) {
        mCancelButtonView = cancelButtonView;
        mSkinConfigListener = skinConfig -> mCancelButtonView.applyAppearances();
        mCancelButtonView.setPresenter(this);
    }

    public void onAttachedToWindow() {
        mCancelButtonView.applyAppearances();
        ShopKitProvider.getService(SkinConfigService.class).addSkinConfigListener(mSkinConfigListener);
    }

    public void onDetachedFromWindow() {
        ShopKitProvider.getService(SkinConfigService.class).removeSkinConfigListener(mSkinConfigListener);
    }
}
