/*
 * Connects the back-icon view to a ChromeBackIconModel built from the same activity, view and
 * attributes. The constructor registers this object as the view's presenter and puts the model's
 * click listener on the view. Calls from the owner, such as updateVisibility and
 * updateWithNewAttrs, go to the model. Model changes reach the view through the listener
 * callbacks, which the presenter receives only while registered, that is, between
 * onAttachedToWindow and onDetachedFromWindow.
 */
package com.amazon.mShop.chrome.actionbar.presenter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.actionbar.WidgetAttributes;
import com.amazon.mShop.chrome.actionbar.model.ChromeBackIconModel;
import com.amazon.mShop.chrome.actionbar.model.ChromeWidgetModel;
import com.amazon.mShop.chrome.actionbar.view.ChromeBackIconView;
import com.amazon.mShop.chrome.extensions.ChromeNavigationContext;
import com.amazon.mShop.menu.rdc.model.VersionNumber;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.util.BitmapUtil;
import com.amazon.mShop.weblab.WeblabHelper;
import com.amazon.platform.service.ShopKitProvider;

public class ChromeBackIconPresenter
        implements ChromeWidgetPresenter, ChromeWidgetModel.Listener {
    /**
     * Application context from the platform factory, used here only to resolve the legacy app bar
     * text color resource into a color int.
     */
    protected final Context APP_CONTEXT =
            (Context) Platform.Factory.getInstance().getApplicationContext();

    private ChromeBackIconView backIconView;
    private ChromeBackIconModel backIconModel;

    ChromeBackIconPresenter(
            final AmazonActivity context,
            final ChromeBackIconView backIconView,
            final WidgetAttributes attrs
    ) {
        this.backIconView = backIconView;
        this.backIconModel = new ChromeBackIconModel(context, backIconView, attrs);

        this.backIconView.setPresenter(this);
        this.backIconView.setOnClickListener(
                backIconModel.getOnClickListener());
    }

    /**
     * Changes the existing layout params in place, so the view must already have params, and then
     * requests a layout pass, because setting the height field alone does not re-measure the view.
     */
    void updateHeight(final int newHeight) {
        backIconView.getLayoutParams().height = newHeight;
        backIconView.requestLayout();
    }

    @Override
    public ChromeWidgetModel getModel() {
        return backIconModel;
    }

    @Override
    public void updateWithNavigationContext(ChromeNavigationContext navigationContext, VersionNumber oldUrlVersion) {
        // do nothing
    }

    /**
     * Only the model is changed here; the view itself changes in onVisibilityUpdated when the
     * model reports back.
     */
    public void updateVisibility(final int visibility) {
        backIconModel.setVisibility(visibility);
    }

    public void updateWithNewAttrs(final WidgetAttributes newWidgetAttrs) {
        // Replaces the incoming visibility flag with the model's current state, so new attributes
        // cannot change whether the icon shows. INVISIBLE counts as visible: a model at GONE gives
        // false, and VISIBLE or INVISIBLE gives true.
        newWidgetAttrs.setVisibility(backIconModel.getVisibility() != View.GONE);
        backIconModel.updateWithNewWidgetAttrs(newWidgetAttrs);
        backIconView.invalidate();
    }

    public void onAttachedToWindow() {
        // The listener is added before the model's attach hook, so any callback fired during that
        // hook reaches this presenter.
        backIconModel.addListener(this);
        backIconModel.onAttachedToWindow();
    }

    public void onDetachedFromWindow() {
        backIconModel.removeListener(this);
    }

    @Override
    public void onImageDrawableUpdated(final Drawable drawable) {
        final ImageView imageView =
                backIconView.findViewById(R.id.chrome_action_bar_back_icon_image);
        final SkinConfigService skinConfigService =
                ShopKitProvider.getService(SkinConfigService.class);

        // Tint the new icon, or the current one while the model has none, with the skin's app bar text color.
        final Drawable iconWithNewColor = drawable != null ? drawable : imageView.getDrawable();
        // The V2 getter already returns a color int, while the legacy getter returns a resource id
        // that ContextCompat resolves. SRC_IN keeps the icon's alpha shape and fills it with that
        // color.
        if (WeblabHelper.isSkinConfigModificationWeblabEnabled()) {
            iconWithNewColor.setColorFilter(
                    skinConfigService.getSkinConfig().getAppBarTextColorV2(), PorterDuff.Mode.SRC_IN);
        } else {
            iconWithNewColor.setColorFilter(
                    ContextCompat.getColor(APP_CONTEXT,skinConfigService.getSkinConfig().getAppBarTextColor()), PorterDuff.Mode.SRC_IN);
        }
        imageView.setImageDrawable(iconWithNewColor);

        BitmapUtil.setImageDrawable(imageView, drawable);
    }

    @Override
    public void onVisibilityUpdated(final int visibility) {
        backIconView.setVisibility(visibility);
    }

    @Override
    public void onBackgroundUpdated(final Drawable background) {
        backIconView.setBackground(background);
    }

}
