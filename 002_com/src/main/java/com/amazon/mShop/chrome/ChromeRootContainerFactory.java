package com.amazon.mShop.chrome;

import android.view.View;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.extensions.ChromeNavigationContext;
import com.amazon.mShop.menu.rdc.model.VersionNumber;

/**
 * Factory class to inflate an instance of the new Chrome. It returns a View that is
 * dynamically configurable via RDC.
 */
public class ChromeRootContainerFactory {

  /** Returns top chrome container view from RDC config */
  public static View getTopChromeContainer(
      AmazonActivity amazonActivity,
      ChromeWidgetConfig widgetConfig,
      ChromeNavigationContext navigationContext,
      VersionNumber version) {
    // Inflated with no parent, so the caller attaches it. The layout root must be a
    // ChromeRootContainerView for the cast below.
    View chromeRootContainer =
        View.inflate(amazonActivity.getApplicationContext(), R.layout.chrome_root_container, null);

    ChromeWidgetConfig config = widgetConfig == null ? new ChromeWidgetConfig() : widgetConfig;
    // The presenter is not kept here; it stays reachable because its constructor registers it on
    // the view.
    new ChromeRootContainerPresenter(
        amazonActivity,
        (ChromeRootContainerView) chromeRootContainer,
        config,
        navigationContext,
        version);

    return chromeRootContainer;
  }
}
