/*
 * Connects the logo view to a ChromeLogoModel and forwards model callbacks to the view: image,
 * visibility, background, layout params and content description. The constructor reads two pixel
 * margins once, sets itself as the view's presenter and puts the model's click listener on the
 * view. The owner calls updateMarginsForBackIcon to move the inner logo element depending on
 * whether a back icon is shown. Callbacks arrive only while the presenter is registered, between
 * onAttachedToWindow and onDetachedFromWindow.
 */
package com.amazon.mShop.chrome.actionbar.presenter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.actionbar.WidgetAttributes;
import com.amazon.mShop.chrome.actionbar.model.ChromeLogoModel;
import com.amazon.mShop.chrome.actionbar.model.ChromeWidgetModel;
import com.amazon.mShop.chrome.actionbar.view.ChromeLogoView;
import com.amazon.mShop.chrome.extensions.ChromeNavigationContext;
import com.amazon.mShop.menu.rdc.model.VersionNumber;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.util.BitmapUtil;
import com.amazon.mShop.weblab.WeblabHelper;
import com.amazon.platform.service.ShopKitProvider;

public class ChromeLogoPresenter implements
        ChromeWidgetPresenter, ChromeLogoModel.LogoModelListener {
    protected final Context APP_CONTEXT =
            (Context) Platform.Factory.getInstance().getApplicationContext();

    private ChromeLogoModel logoModel;
    private ChromeLogoView logoView;
    /**
     * Start margins in pixels, one for each back-icon state, read from dimension resources in the
     * constructor.
     */
    private int backIconVisibleMarginStart;
    private int backIconNotVisibleMarginStart;

    ChromeLogoPresenter(
            final AmazonActivity activity,
            final ChromeLogoView logoView,
            final WidgetAttributes widgetAttributes
    ) {
        this.logoView = logoView;
        this.logoModel = new ChromeLogoModel(activity, logoView, widgetAttributes);

        backIconNotVisibleMarginStart = activity.getResources().getDimensionPixelSize(
                R.dimen.cxi_margin_start_with_no_back_button);
        backIconVisibleMarginStart = activity.getResources().getDimensionPixelSize(
                R.dimen.cxi_app_bar_badge_padding_back_button_visible);

        this.logoView.setPresenter(this);
        this.logoView.setOnClickListener(logoModel.getOnClickListener());
    }

    void updateLogo() {
        logoModel.updateLogo();
    }

    /**
     * The boxed Boolean is unboxed by the if, so a null argument throws NullPointerException.
     */
    void updateMarginsForBackIcon(final Boolean isBackButtonVisible) {
        // The params belong to the inner logo child, not the logo view, and the cast requires that
        // child to sit in a RelativeLayout. They are changed in place, so requestLayout below is
        // what applies the new start margin.
        final RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) logoView
                        .findViewById(R.id.chrome_action_bar_logo_cxi).getLayoutParams();

        if (isBackButtonVisible) {
            layoutParams.setMarginStart(backIconVisibleMarginStart);
        } else {
            layoutParams.setMarginStart(backIconNotVisibleMarginStart);
        }

        logoView.requestLayout();
    }

    @Override
    public ChromeWidgetModel getModel() {
        return logoModel;
    }

    @Override
    public void updateWithNavigationContext(ChromeNavigationContext navigationContext, VersionNumber oldUrlVersion) {
        // do nothing
    }

    public void updateVisibility(final int visibility) {
        logoModel.setVisibility(visibility);
    }

    public void updateWithNewAttrs(final WidgetAttributes newWidgetAttrs) {
        // Unlike the back-icon presenter, the attributes are passed on unchanged, visibility
        // included.
        logoModel.updateWithNewWidgetAttrs(newWidgetAttrs);
        logoView.invalidate();
    }

    public void onAttachedToWindow() {
        logoModel.addListener(this);
        logoModel.onAttachedToWindow();
    }

    public void onDetachedFromWindow() {
        logoModel.removeListener(this);
    }

    @Override
    public void onImageDrawableUpdated(final Drawable drawable) {
        final ImageView imageView =
                logoView.findViewById(R.id.chrome_action_bar_logo_image_cxi);
        final SkinConfigService skinConfigService =
                ShopKitProvider.getService(SkinConfigService.class);
        // The color filter is set on the ImageView rather than on the drawable, so it stays in
        // force when BitmapUtil swaps the image below.
        if (WeblabHelper.isSkinConfigModificationWeblabEnabled()) {
            imageView.setColorFilter(
                    skinConfigService.getSkinConfig().getAppBarTextColorV2(),
                    PorterDuff.Mode.SRC_IN);
        } else {
            imageView.setColorFilter(
                    ContextCompat.getColor(APP_CONTEXT, skinConfigService.getSkinConfig().getAppBarTextColor()),
                    PorterDuff.Mode.SRC_IN);
        }

        BitmapUtil.setImageDrawable(imageView, drawable);
    }

    @Override
    public void onVisibilityUpdated(final int visibility) {
        logoView.setVisibility(visibility);
    }

    @Override
    public void onBackgroundUpdated(final Drawable background) {
        logoView.setBackground(background);
    }

    @Override
    public void onLayoutParamsUpdated(final RelativeLayout.LayoutParams newParams) {
        logoView.setLayoutParams(newParams);
    }

    @Override
    public void onContentDescriptionUpdated(final String contentDescription) {
        logoView.setContentDescription(contentDescription);
    }
}
