/*
 * Connects a camera-icon view to a model the presenter builds for it, and copies the model's
 * image, visibility and background changes onto the view. Both constructors link the view back to
 * this presenter and install the model's click listener. The presenter listens to the model only
 * from onAttachedToWindow until onDetachedFromWindow, and it ignores navigation-context updates.
 */
package com.amazon.mShop.chrome.actionbar.presenter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.actionbar.WidgetAttributes;
import com.amazon.mShop.chrome.actionbar.model.ChromeCameraIconModel;
import com.amazon.mShop.chrome.actionbar.model.ChromeWidgetModel;
import com.amazon.mShop.chrome.actionbar.view.ChromeCameraIconView;
import com.amazon.mShop.chrome.extensions.ChromeNavigationContext;
import com.amazon.mShop.menu.rdc.model.VersionNumber;
import com.amazon.mShop.util.BitmapUtil;

/**
 * The presenter for Camera icon widget. This methods reveals or hides the camera icon widget whenever
 * applicable and handles calls from model to update the view.
 */
public class ChromeCameraIconPresenter implements ChromeWidgetModel.Listener, ChromeWidgetPresenter {

    private ChromeCameraIconView cameraIconView;

    private ChromeCameraIconModel cameraIconModel;

    /**
     * Delegates to the full constructor with isInsideSearchBox set to false.
     */
    ChromeCameraIconPresenter(final AmazonActivity amazonActivity, final ChromeCameraIconView cameraIconView, final WidgetAttributes attrs) {
        this(amazonActivity, cameraIconView, false, attrs);
    }

    ChromeCameraIconPresenter(final AmazonActivity amazonActivity, final ChromeCameraIconView cameraIconView, final boolean isInsideSearchBox, final WidgetAttributes attrs) {
        this.cameraIconView = cameraIconView;
        // The placement flag is handed only to the model; the presenter itself does not branch on
        // it.
        this.cameraIconModel = new ChromeCameraIconModel(amazonActivity, this.cameraIconView, isInsideSearchBox, attrs);
        this.cameraIconView.setPresenter(this);
        // Click handling is taken from the model only once, at construction.
        this.cameraIconView.setOnClickListener(this.cameraIconModel.getOnClickListener());
    }

    @Override
    public ChromeWidgetModel getModel() {
        return cameraIconModel;
    }

    public void onAttachedToWindow() {
        this.cameraIconModel.addListener(this);
        // The listener is added first so that callbacks raised while the model attaches are
        // delivered here.
        this.cameraIconModel.onAttachedToWindow();
    }

    public void onDetachedFromWindow() {
        // Only the listener is removed; the model's own detach hook is not called here.
        this.cameraIconModel.removeListener(this);
    }

    @Override
    public void updateWithNavigationContext(ChromeNavigationContext navigationContext, VersionNumber chromeVersion) {
        // do nothing
    }

    @Override
    public void onImageDrawableUpdated(final Drawable drawable) {
        // The image view is looked up on each update, and the cast requires the id to name an
        // ImageView.
        final ImageView cameraImageView = (ImageView) cameraIconView.findViewById(R.id.chrome_action_bar_camera_icon);
        BitmapUtil.setImageDrawable(cameraImageView, drawable);
    }

    @Override
    public void onVisibilityUpdated(int visible) {
        // The value is an Android visibility constant such as View.VISIBLE or View.GONE, and it
        // applies to the whole widget.
        cameraIconView.setVisibility(visible);
    }

    @Override
    public void onBackgroundUpdated(Drawable drawable) {
        cameraIconView.setBackground(drawable);
    }
}
