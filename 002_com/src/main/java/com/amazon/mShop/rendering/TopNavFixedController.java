package com.amazon.mShop.rendering;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.Keep;

import com.amazon.mShop.chrome.extensions.BarExtension;
import com.amazon.mShop.chrome.extensions.UpdateNotificationSource;
import com.amazon.mShop.chrome.layout.UIController;
import com.amazon.platform.navigation.api.state.NavigationLocationUpdateEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;

/**
 * The top nav as a bar fixed above the content: it places the view of its
 * {@link TopNavBarController} in the top fixed bar and hands navigation updates on to it.
 * Until the controller is set, the bar is hidden and has no view. Where the chrome's extensions
 * come from the registry, the top nav tells the top fixed bar of its changes through the
 * publisher it is given.
 */
@Keep
public class TopNavFixedController implements BarExtension.TopFixed, UIController, UpdateNotificationSource {
    private TopNavBarController mTopNavBarController;

    public void setTopNavBarController(final TopNavBarController topNavBarController) {
        mTopNavBarController = topNavBarController;
    }

    @Override
    public void updateUI(final NavigationStateChangeEvent event) {
        if (mTopNavBarController != null) {
            mTopNavBarController.updateUI(event);
        }
    }

    @Override
    public void updateUIForIntraPage(final NavigationLocationUpdateEvent event) {
        if (mTopNavBarController != null) {
            mTopNavBarController.updateUIForIntraPage(event);
        }
    }

    @Override
    public void setPublisher(final Publisher publisher) {
        if (mTopNavBarController != null) {
            mTopNavBarController.setPublisher(publisher);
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
