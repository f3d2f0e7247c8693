/*
 * Connects a notification-icon view to a model the presenter builds for it, and copies the model's
 * image, visibility and background changes onto the view. The constructor links the view back to
 * this presenter and installs the model's click listener. The presenter listens to the model only
 * from onAttachedToWindow until onDetachedFromWindow, and it ignores navigation-context updates.
 */
package com.amazon.mShop.chrome.actionbar.presenter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.actionbar.WidgetAttributes;
import com.amazon.mShop.chrome.actionbar.model.ChromeNotificationIconModel;
import com.amazon.mShop.chrome.actionbar.model.ChromeWidgetModel;
import com.amazon.mShop.chrome.actionbar.view.ChromeNotificationIconView;
import com.amazon.mShop.chrome.extensions.ChromeNavigationContext;
import com.amazon.mShop.menu.rdc.model.VersionNumber;
import com.amazon.mShop.util.BitmapUtil;

/**
 * The presenter for notification icon widget. This method registers on model change event and updates the view accordingly.
 */
public class ChromeNotificationIconPresenter implements ChromeWidgetModel.Listener, ChromeWidgetPresenter {

    private ChromeNotificationIconView notificationIconView;

    private ChromeNotificationIconModel notificationIconModel;

    ChromeNotificationIconPresenter(final AmazonActivity amazonActivity, final ChromeNotificationIconView notificationIconView, final WidgetAttributes attrs) {
        this.notificationIconView = notificationIconView;
        // The model and the presenter share the one view instance passed in.
        this.notificationIconModel = new ChromeNotificationIconModel(amazonActivity, this.notificationIconView, attrs);
        this.notificationIconView.setPresenter(this);
        // The click listener is taken from the model only once, here.
        this.notificationIconView.setOnClickListener(this.notificationIconModel.getOnClickListener());
    }

    @Override
    public ChromeWidgetModel getModel() {
        return notificationIconModel;
    }

    public void onAttachedToWindow() {
        this.notificationIconModel.addListener(this);
        // The listener is added before the model's attach hook so that callbacks raised during it
        // reach this presenter.
        this.notificationIconModel.onAttachedToWindow();
    }

    public void onDetachedFromWindow() {
        // Only the listener is removed; the model's own detach hook is not called here.
        this.notificationIconModel.removeListener(this);
    }

    @Override
    public void updateWithNavigationContext(ChromeNavigationContext navigationContext, VersionNumber chromeVersion) {
        // do nothing
    }

    @Override
    public void onImageDrawableUpdated(final Drawable drawable) {
        // The image view is found by id on every update rather than cached, and the cast requires
        // an ImageView under that id.
        final ImageView notificationIconImageView = (ImageView) notificationIconView.findViewById(R.id.chrome_action_bar_notification_icon);
        BitmapUtil.setImageDrawable(notificationIconImageView, drawable);
    }

    @Override
    public void onVisibilityUpdated(int visible) {
        // The value is an Android visibility constant such as View.GONE, and it applies to the
        // whole widget.
        notificationIconView.setVisibility(visible);
    }

    @Override
    public void onBackgroundUpdated(Drawable drawable) {
        notificationIconView.setBackground(drawable);
    }
}
