package com.amazon.mShop.rendering;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.Keep;

import com.amazon.mShop.chrome.extensions.BarExtension;
import com.amazon.platform.navigation.api.state.NavigationLocationUpdateEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;

/**
 * The top nav as a bar fixed above the content: it places the view of its
 * {@link TopNavBarController} in the top fixed bar and hands navigation updates on to it.
 * Until the controller is set, the bar is hidden and has no view.
 */
@Keep
public class TopNavFixedController implements BarExtension.TopFixed {
    private TopNavBarController mTopNavBarController;

    public void setTopNavBarController(final TopNavBarController topNavBarController) {
        mTopNavBarController = topNavBarController;
    }

    public void updateUI(final NavigationStateChangeEvent event) {
        if (mTopNavBarController != null) {
            mTopNavBarController.updateUI(event);
        }
    }

    public void updateUIForIntraPage(final NavigationLocationUpdateEvent event) {
        if (mTopNavBarController != null) {
            mTopNavBarController.updateUIForIntraPage(event);
        }
    }

    @Override
    public View getView(final Context context) {
        return mTopNavBarController == null ? null : mTopNavBarController.getView(context);
    }

    @Override
    public int getHeightInPixels(final Resources resources) {
        return mTopNavBarController == null ? 0 : mTopNavBarController.getHeightInPixels(resources);
    }

    @Override
    public int getContentAffinity() {
        return mTopNavBarController == null ? 0 : mTopNavBarController.getContentAffinity();
    }

    @Override
    public boolean isVisible() {
        return mTopNavBarController != null && mTopNavBarController.isVisible();
    }

    @Override
    public void setVisible(final boolean visible) {
        if (mTopNavBarController != null) {
            mTopNavBarController.setVisible(visible);
        }
    }

    @Override
    public boolean couldBeHidden() {
        return mTopNavBarController != null && mTopNavBarController.couldBeHidden();
    }
}
