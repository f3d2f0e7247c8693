package com.amazon.mShop.storemodes;

import android.content.res.Resources;
import android.widget.LinearLayout;

import com.amazon.mShop.chrome.extensions.BarExtension;
import com.amazon.mShop.chrome.extensions.UpdateNotificationSource;
import com.amazon.mShop.chrome.layout.UIController;

/**
 * A bar of the store's chrome above the store's pages, as tall as its content. Each navigation
 * decides whether the bar shows ({@link #setVisible}), and {@link #notifyUpdated} tells the chrome.
 */
public abstract class StoreModesTopBarController implements BarExtension.TopFixed, UIController,
        UpdateNotificationSource {

    private Publisher mPublisher;

    private boolean mVisible;

    /** Tells the chrome that the bar has changed. */
    protected void notifyUpdated() {
        if (mPublisher != null) {
            mPublisher.notifyUpdated();
        }
    }

    @Override
    public int getHeightInPixels(final Resources resources) {
        return LinearLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }

    @Override
    public void setVisible(final boolean visible) {
        mVisible = visible;
    }

    @Override
    public void setPublisher(final Publisher publisher) {
        mPublisher = publisher;
    }
}
