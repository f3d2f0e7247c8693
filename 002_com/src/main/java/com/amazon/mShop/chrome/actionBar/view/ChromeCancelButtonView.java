/*
 * A relative layout that serves as the action bar's cancel button. It passes window attach and
 * detach events to a presenter that may be absent, and applyAppearances colours and labels its
 * text child from the skin configuration.
 */
package com.amazon.mShop.chrome.actionbar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.actionbar.presenter.ChromeCancelButtonPresenter;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.ui.EmberTextView;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mShop.weblab.WeblabHelper;
import com.amazon.platform.service.ShopKitProvider;

public class ChromeCancelButtonView extends RelativeLayout implements ChromeWidgetView<ChromeCancelButtonPresenter> {
    /**
     * Stays null until setPresenter is called, so the lifecycle callbacks below check it before
     * forwarding.
     */
    private ChromeCancelButtonPresenter mPresenter;

    public ChromeCancelButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        if (mPresenter != null) {
            mPresenter.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        if (mPresenter != null) {
            mPresenter.onDetachedFromWindow();
        }
    }

    @Override
    public void setPresenter(ChromeCancelButtonPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public ChromeCancelButtonPresenter getPresenter() {
        return mPresenter;
    }

    public void applyAppearances() {
        SkinConfigService skinConfigService = ShopKitProvider.getService(SkinConfigService.class);
        // The cast requires the child with this id to be an EmberTextView; any other TextView type
        // would throw ClassCastException here.
        TextView view = (EmberTextView) this.findViewById(R.id.chrome_action_bar_cancel_button_text_view);

        // With the weblab on, the V2 getter's value is used directly as a colour. Without it, the
        // older getter's value is treated as a colour resource id and resolved through
        // getResources().getColor.
        if (WeblabHelper.isSkinConfigModificationWeblabEnabled()){
            view.setTextColor(skinConfigService.getSkinConfig().getAppBarTextColorV2());
        } else {
            view.setTextColor(getResources().getColor(skinConfigService.getSkinConfig().getAppBarTextColor()));
        }

        view.setText(ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/alert_cancel_button"));
        // The same marketplace-specific string serves as the visible label and as the
        // accessibility description, so both change together.
        setContentDescription(ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/alert_cancel_button"));
    }
}
