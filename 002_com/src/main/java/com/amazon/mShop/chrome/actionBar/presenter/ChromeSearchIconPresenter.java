/*
 * Connects a search-icon view to a ChromeSearchIconModel that the constructor builds around the
 * same view. Callers' scoped-search, visibility and attribute changes are passed on to the model.
 * The model reports drawable, visibility and background changes back through the Listener
 * callbacks, which write them onto the view. Those callbacks arrive through the listener added in
 * onAttachedToWindow and removed in onDetachedFromWindow.
 */
package com.amazon.mShop.chrome.actionbar.presenter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.actionbar.WidgetAttributes;
import com.amazon.mShop.chrome.actionbar.model.ChromeSearchIconModel;
import com.amazon.mShop.chrome.actionbar.model.ChromeWidgetModel;
import com.amazon.mShop.chrome.actionbar.view.ChromeSearchIconView;
import com.amazon.mShop.chrome.extensions.ChromeNavigationContext;
import com.amazon.mShop.menu.rdc.model.VersionNumber;
import com.amazon.mShop.search.ScopedSearch;
import com.amazon.mShop.util.BitmapUtil;

/**
 *  Presenter that interfaces between the {@link ChromeSearchIconModel} and its {@link ChromeSearchIconView}
 */

public class ChromeSearchIconPresenter implements ChromeWidgetModel.Listener, ChromeWidgetPresenter {
    private ChromeSearchIconView searchIconView;
    private ChromeSearchIconModel searchIconModel;

    /**
     * The view is given this presenter before any click wiring. The model's click listener is set
     * only when isClickableToPlugin is false; when it is true, the view keeps whatever click
     * handling it already has.
     */
    ChromeSearchIconPresenter(final AmazonActivity activity, final ChromeSearchIconView chromeSearchIconView, final boolean isClickableToPlugin, final WidgetAttributes widgetAttributes) {
        searchIconView = chromeSearchIconView;
        searchIconModel = new ChromeSearchIconModel(activity, chromeSearchIconView, widgetAttributes);
        searchIconView.setPresenter(this);
        if (!isClickableToPlugin) {
            searchIconView.setOnClickListener(searchIconModel.getOnClickListener());
        }
    }

    void updateScopedSearch(ScopedSearch scopedSearch) {
        searchIconModel.updateScopedSearch(scopedSearch);
    }

    void resetVisibility() {
        searchIconModel.resetVisibility();
    }

    @Override
    public ChromeWidgetModel getModel() {
        return searchIconModel;
    }

    @Override
    public void updateWithNavigationContext(ChromeNavigationContext navigationContext, VersionNumber oldUrlVersion) {
        //no-op
    }

    public void updateVisibility(int visibility) {
        searchIconModel.setVisibility(visibility);
    }

    /**
     * The model takes the new attributes first, then invalidate asks the view to redraw with them.
     */
    public void updateWithNewAttrs(WidgetAttributes widgetAttributes) {
        searchIconModel.updateWithNewWidgetAttrs(widgetAttributes);
        searchIconView.invalidate();
    }

    /**
     * The listener is added before the model's attach hook runs, so any callback fired from that
     * hook already reaches this presenter.
     */
    public void onAttachedToWindow() {
        searchIconModel.addListener(this);
        searchIconModel.onAttachedToWindow();
    }

    public void onDetachedFromWindow() {
        searchIconModel.removeListener(this);
    }

    //implementation of the ChromeWidgetModel.Listener methods
    @Override
    public void onImageDrawableUpdated(Drawable newDrawable) {
        // The image drawable goes on the inner ImageView, found by id on each update, while the
        // background in onBackgroundUpdated goes on the outer view.
        ImageView image = (ImageView) searchIconView.findViewById(R.id.chrome_action_bar_search_icon);
        BitmapUtil.setImageDrawable(image, newDrawable);
    }

    @Override
    public void onVisibilityUpdated(int visibility) {
        searchIconView.setVisibility(visibility);
    }

    @Override
    public void onBackgroundUpdated(Drawable newDrawable) {
        searchIconView.setBackground(newDrawable);
    }
}
