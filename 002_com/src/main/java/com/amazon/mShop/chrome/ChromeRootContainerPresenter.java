/*
 * Builds and rebuilds the chrome bars inside the root container view from a widget config, and
 * keeps a presenter for each bar it creates. The constructor links itself to the view, builds the
 * bars, then the root model, then passes the navigation context on. updateWithNewConfig repeats
 * these steps against the existing model. Model listener callbacks change the root view's
 * visibility and background, while navigation updates go only to the search bar and sub-nav
 * presenters.
 */
package com.amazon.mShop.chrome;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.actionbar.model.ChromeWidgetModel;
import com.amazon.mShop.chrome.actionbar.presenter.ChromeContainerWidgetPresenter;
import com.amazon.mShop.chrome.actionbar.presenter.ConfigurableActionBarPresenter;
import com.amazon.mShop.chrome.actionbar.view.ConfigurableActionBarView;
import com.amazon.mShop.chrome.extensions.ChromeNavigationContext;
import com.amazon.mShop.chrome.searchbar.presenter.ConfigurableSearchBarPresenter;
import com.amazon.mShop.chrome.searchbar.view.ConfigurableSearchBarView;
import com.amazon.mShop.chrome.subnav.presenter.ChromeSubNavPresenter;
import com.amazon.mShop.chrome.subnav.view.ChromeSubNavView;
import com.amazon.mShop.menu.rdc.model.VersionNumber;

import javax.annotation.Nonnull;

/**
 * Presenter class that controls how the root container interacts with the Chrome bars (the Top
 * Nav Bar, Search Bar and Sub Nav Bar). The root container presenter contains presenters for
 * different widget View types that are subcomponents of the root container, such as the Top Nav
 * Bar and Search Bar. This class is the glue that put the bars together in the root view.
 */
public class ChromeRootContainerPresenter implements ChromeWidgetModel.Listener, ChromeContainerWidgetPresenter {

  private ChromeRootContainerModel chromeRootContainerModel;
  private ChromeRootContainerView chromeRootContainerView;
  /**
   * Each bar view and its presenter are set together and cleared together; both stay null while
   * the config has no container for that bar.
   */
  private ConfigurableActionBarView actionBarView;
  private ConfigurableSearchBarView searchBarView;
  private ChromeSubNavView subNavView;
  private ConfigurableActionBarPresenter actionBarPresenter;
  private ConfigurableSearchBarPresenter searchBarPresenter;
  private ChromeSubNavPresenter subNavPresenter;

  public ChromeRootContainerPresenter(
      AmazonActivity amazonActivity,
      ChromeRootContainerView rootContainerView,
      @Nonnull ChromeWidgetConfig config,
      ChromeNavigationContext navContext,
      VersionNumber version) {
    this.chromeRootContainerView = rootContainerView;
    this.chromeRootContainerView.setPresenter(this);
    // Bars come before the model, and both come before the navigation context is forwarded,
    // because forwarding reaches only bar presenters that already exist.
    setupTopChromeBars(amazonActivity, config);
    setupModel(amazonActivity, config);
    updateWithNavigationContext(navContext, version);
  }

  public String getConfigId() {
    return chromeRootContainerModel.getConfigId();
  }

  public void updateWithNewConfig(
      AmazonActivity amazonActivity,
      ChromeWidgetConfig config,
      ChromeNavigationContext navContext,
      VersionNumber version) {
    setupTopChromeBars(amazonActivity, config);
    if (actionBarPresenter != null) {
      // Pushes the top-nav container config into the newly created action bar presenter; this is
      // skipped when the new config has no top nav.
      actionBarPresenter.updateActionBarFromConfig(config.getContainerWidgetConfig(ChromeWidgetType.TOP_NAV));
    }
    // The model is reused, not rebuilt, so getConfigId reports the new config after this call.
    chromeRootContainerModel.updateWithNewConfig(config);
    updateWithNavigationContext(navContext, version);
  }

  /**
   * Updates the search icon of the action bar for non-CXI pages.
   * @param shouldShow passed on to the action bar presenter
   */
  public void updateActionBarSearchIconNonCXI(boolean shouldShow) {
    if (actionBarPresenter != null) {
      actionBarPresenter.updateSearchIconNonCXI(shouldShow);
    }
  }

  /**
   * Resets the visibility of the action bar search icon.
   */
  public void resetActionBarSearchIconVisibility() {
    if (actionBarPresenter != null) {
      actionBarPresenter.resetSearchIconVisibility();
    }
  }

  @Override
  public ChromeWidgetModel getModel() {
    return chromeRootContainerModel;
  }

  @Override
  public void updateWithNavigationContext(ChromeNavigationContext navContext,
      VersionNumber version) {
    // The action bar is not updated here. A null presenter means that bar is absent from the
    // current config.
    if (searchBarPresenter != null) {
      searchBarPresenter.updateWithNavigationContext(navContext, version);
    }
    if (subNavPresenter != null) {
      subNavPresenter.updateWithNavigationContext(navContext, version);
    }
  }

  @Override
  public void onImageDrawableUpdated(Drawable imageDrawable) {
    // Image changes are not reflected in the root container view
  }

  @Override
  public void onVisibilityUpdated(int visibilityFlag) {
    // Applies the flag to the whole root view, so all bars inside it share this visibility.
    chromeRootContainerView.setVisibility(visibilityFlag);
  }

  @Override
  public void onBackgroundUpdated(Drawable background) {
    chromeRootContainerView.setBackground(background);
  }

  /**
   * Sets up the different Chrome bar views depending on the RDC config.
   */
  private void setupTopChromeBars(AmazonActivity amazonActivity, ChromeWidgetConfig config) {
    // Each bar follows the same rule. If the config has a container for it, any old view is
    // removed and a fresh view and presenter are created and appended. Otherwise an existing view
    // is removed and both references are cleared. Because all present bars are re-appended in this
    // order, the child order after every call is action bar, then search bar, then sub-nav.
    ViewGroup rootContainer =
        (ViewGroup) chromeRootContainerView.findViewById(R.id.chrome_root_container);
    if (config.getContainerWidgetConfig(ChromeWidgetType.TOP_NAV) != null) {
      if (actionBarView != null) {
        rootContainer.removeView(actionBarView);
      }
      // Inflated against the application context with no parent, then attached with addView below.
      actionBarView =
          (ConfigurableActionBarView)
              View.inflate(
                  amazonActivity.getApplicationContext(), R.layout.configurable_action_bar, null);
      actionBarPresenter = new ConfigurableActionBarPresenter(amazonActivity, actionBarView, config.getContainerWidgetConfig(ChromeWidgetType.TOP_NAV));
      rootContainer.addView(actionBarView);
    } else {
      if (actionBarView != null) {
        rootContainer.removeView(actionBarView);
        actionBarPresenter = null;
        actionBarView = null;
      }
    }

    if (config.getContainerWidgetConfig(ChromeWidgetType.SEARCH_BAR) != null) {
      if (searchBarView != null) {
        rootContainer.removeView(searchBarView);
      }
      searchBarView =
          (ConfigurableSearchBarView)
              View.inflate(
                  amazonActivity.getApplicationContext(), R.layout.configurable_search_bar, null);
      // Only the search bar presenter also receives this root presenter.
      searchBarPresenter = new ConfigurableSearchBarPresenter(amazonActivity, this, searchBarView, config.getContainerWidgetConfig(ChromeWidgetType.SEARCH_BAR));
      rootContainer.addView(searchBarView);
    } else {
      if (searchBarView != null) {
        rootContainer.removeView(searchBarView);
        searchBarPresenter = null;
        searchBarView = null;
      }
    }

    if (config.getContainerWidgetConfig(ChromeWidgetType.SUBNAV_BAR) != null) {
      if (subNavView != null) {
        rootContainer.removeView(subNavView);
      }
      subNavView = (ChromeSubNavView) View.inflate(amazonActivity.getApplicationContext(), R.layout.chrome_subnav_bar, null);
      subNavPresenter = new ChromeSubNavPresenter(amazonActivity, subNavView, config.getContainerWidgetConfig(ChromeWidgetType.SUBNAV_BAR));
      rootContainer.addView(subNavView);
    } else {
      if (subNavView != null) {
        rootContainer.removeView(subNavView);
        subNavPresenter = null;
        subNavView = null;
      }
    }
  }

  private void setupModel(AmazonActivity amazonActivity, ChromeWidgetConfig config) {
    // Called only from the constructor; later configs go through the model's updateWithNewConfig.
    chromeRootContainerModel =
        new ChromeRootContainerModel(amazonActivity, chromeRootContainerView, config);
  }
}
