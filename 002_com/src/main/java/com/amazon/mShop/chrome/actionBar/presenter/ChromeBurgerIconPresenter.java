/*
 * Connects a burger-icon view to a model the presenter builds for it, and copies the model's
 * image, visibility and background changes onto the view. The constructor links the view back to
 * this presenter and installs the model's click listener. The presenter is registered with the
 * model only from onAttachedToWindow until onDetachedFromWindow, and it ignores navigation-context
 * updates.
 */
package com.amazon.mShop.chrome.actionbar.presenter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.actionbar.WidgetAttributes;
import com.amazon.mShop.chrome.actionbar.model.ChromeBurgerIconModel;
import com.amazon.mShop.chrome.actionbar.model.ChromeWidgetModel;
import com.amazon.mShop.chrome.actionbar.view.ChromeBurgerIconView;
import com.amazon.mShop.chrome.extensions.ChromeNavigationContext;
import com.amazon.mShop.menu.rdc.model.VersionNumber;
import com.amazon.mShop.util.BitmapUtil;

/**
 * The presenter for burgericon widget. This method registers on model change event and updates the view accordingly.
 */
public class ChromeBurgerIconPresenter implements ChromeWidgetModel.Listener, ChromeWidgetPresenter {

    private ChromeBurgerIconView burgerIconView;

    private ChromeBurgerIconModel burgerIconModel;

    ChromeBurgerIconPresenter(final AmazonActivity amazonActivity, final ChromeBurgerIconView burgerIconView, final WidgetAttributes attrs) {
        this.burgerIconView = burgerIconView;
        // The model is given the same view and attributes, so the model and the presenter both
        // refer to one view instance.
        this.burgerIconModel = new ChromeBurgerIconModel(amazonActivity, this.burgerIconView, attrs);
        this.burgerIconView.setPresenter(this);
        // The click listener is read from the model only once, here; updateWithNewAttrs does not
        // read it again.
        this.burgerIconView.setOnClickListener(this.burgerIconModel.getOnClickListener());
    }

    @Override
    public ChromeWidgetModel getModel() {
        return burgerIconModel;
    }

    public void updateWithNewAttrs(final WidgetAttributes attrs) {
        burgerIconModel.updateWithNewWidgetAttrs(attrs);
        // Invalidating after the model update schedules a redraw so the new attributes show.
        burgerIconView.invalidate();
    }

    public void onAttachedToWindow() {
        // Registering before the model's attach hook lets any callback the model raises during
        // that call reach this presenter.
        this.burgerIconModel.addListener(this);
        this.burgerIconModel.onAttachedToWindow();
    }

    public void onDetachedFromWindow() {
        this.burgerIconModel.removeListener(this);
    }

    @Override
    public void updateWithNavigationContext(ChromeNavigationContext navigationContext, VersionNumber chromeVersion) {
        // do nothing
    }

    @Override
    public void onImageDrawableUpdated(final Drawable drawable) {
        // The image view is looked up on every update rather than cached, and the cast requires
        // that id to resolve to an ImageView.
        final ImageView burgerIconImageView = (ImageView) burgerIconView.findViewById(R.id.chrome_action_bar_burger_icon);
        BitmapUtil.setImageDrawable(burgerIconImageView, drawable);
    }

    @Override
    public void onVisibilityUpdated(int visible) {
        burgerIconView.setVisibility(visible);
    }
    @Override
    public void onBackgroundUpdated(Drawable drawable) {
        burgerIconView.setBackground(drawable);
    }
}
