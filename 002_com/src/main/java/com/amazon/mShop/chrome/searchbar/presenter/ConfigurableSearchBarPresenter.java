/*
 * Connects the configurable search bar view to its model and to the root chrome presenter. The
 * constructor builds the model from the config, links the view back to this presenter, and
 * inflates a search box with its own presenter when the config holds search bar attributes. The
 * view's attach and detach callbacks subscribe this presenter to the model and unsubscribe it
 * again. Model updates arrive through the listener methods, which set the view's visibility and
 * background and adjust the action bar search icon to match.
 */
package com.amazon.mShop.chrome.searchbar.presenter;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.ChromeContainerWidgetConfig;
import com.amazon.mShop.chrome.ChromeRootContainerPresenter;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.actionbar.model.ChromeWidgetModel;
import com.amazon.mShop.chrome.actionbar.presenter.ChromeContainerWidgetPresenter;
import com.amazon.mShop.chrome.actionbar.presenter.ChromeSearchBoxPresenter;
import com.amazon.mShop.chrome.actionbar.view.ChromeSearchBoxView;
import com.amazon.mShop.chrome.extensions.ChromeNavigationContext;
import com.amazon.mShop.chrome.searchbar.SearchBarAttrs;
import com.amazon.mShop.chrome.searchbar.model.ConfigurableSearchBarModel;
import com.amazon.mShop.chrome.searchbar.view.ConfigurableSearchBarView;
import com.amazon.mShop.menu.rdc.model.VersionNumber;

public class ConfigurableSearchBarPresenter
    implements ChromeWidgetModel.Listener, ChromeContainerWidgetPresenter{

    private ChromeRootContainerPresenter rootContainerPresenter;
    private ConfigurableSearchBarView configurableSearchBarView;
    private ConfigurableSearchBarModel configurableSearchBarModel;

    /** Presenter for the search box widget. */
    private ChromeSearchBoxPresenter chromeSearchBoxPresenter;

    public ConfigurableSearchBarPresenter(AmazonActivity activity,
        ChromeRootContainerPresenter rootContainerPresenter,
        ConfigurableSearchBarView configurableSearchBarView,
        ChromeContainerWidgetConfig searchBarConfig)
    {
        this.configurableSearchBarView = configurableSearchBarView;
        this.configurableSearchBarModel = new ConfigurableSearchBarModel(activity,
            configurableSearchBarView, searchBarConfig);
        // Runs after the model exists and sets rootContainerPresenter, which onVisibilityUpdated
        // relies on.
        this.setupPresenters(activity, rootContainerPresenter, searchBarConfig);
    }

    public ChromeWidgetModel getModel() {
        return configurableSearchBarModel;
    }

    public void onAttachedToWindow()
    {
        // The listener is added before the model's attach step, so callbacks made during that step
        // can reach this presenter.
        configurableSearchBarModel.addListener(this);
        configurableSearchBarModel.onAttachedToWindow();
    }

    public void onDetachedFromWindow()
    {
        // Only unsubscribes; the model gets no detach call here, and a later attach subscribes
        // again.
        configurableSearchBarModel.removeListener(this);
    }

    public void updateWithNavigationContext(ChromeNavigationContext navContext,
        VersionNumber rdcApiVersion)
    {
        configurableSearchBarModel.updateWithNavigationContext(navContext, rdcApiVersion);
    }

    /**
     * Image changes are ignored for the bar.
     */
    public void onImageDrawableUpdated(Drawable imageDrawable)
    {}

    public void onVisibilityUpdated(int visibility)
    {
        configurableSearchBarView.setVisibility(visibility);
        // When the bar is VISIBLE, the action bar search icon update is called with false; GONE
        // resets the icon's visibility, and INVISIBLE leaves the icon untouched.
        if(visibility == View.VISIBLE)
        {
            rootContainerPresenter.updateActionBarSearchIconNonCXI(false);
        }
        else if(visibility == View.GONE) {
            rootContainerPresenter.resetActionBarSearchIconVisibility();
        }
    }

    public void onBackgroundUpdated(Drawable background)
    {
        configurableSearchBarView.setBackground(background);
    }

    private void setupPresenters(AmazonActivity activity,
        ChromeRootContainerPresenter rootContainerPresenter,
        ChromeContainerWidgetConfig searchBarConfig)
    {
        // Lets the view forward its window attach and detach events to this presenter.
        configurableSearchBarView.setPresenter(this);
        this.rootContainerPresenter = rootContainerPresenter;

        // search box
        ChromeSearchBoxView searchBoxView = (ChromeSearchBoxView) View.inflate(
            activity.getApplicationContext(), R.layout.chrome_search_box, null);
        // The search box is built only when inflation succeeds and the container attributes are
        // SearchBarAttrs; otherwise chromeSearchBoxPresenter stays null and no search box is
        // added.
        if(searchBoxView != null && searchBarConfig.getContainerAttrs() instanceof SearchBarAttrs)
        {
            // The nested search box attributes may be null if they were never set on the
            // SearchBarAttrs.
            chromeSearchBoxPresenter = new ChromeSearchBoxPresenter(activity,
                searchBoxView, ((SearchBarAttrs)searchBarConfig.getContainerAttrs()).getSearchBoxAttrs());
            configurableSearchBarView.addView(searchBoxView);
        }
    }
}
