package com.amazon.mShop.chrome;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;

import com.amazon.mShop.chrome.actionbar.view.ChromeWidgetView;

/**
 * View class for an instance of the root container that holds and contains all the Chrome bars
 * (Top Nav Bar, Search Bar and Sub Nav Bar).
 */
public class ChromeRootContainerView extends CoordinatorLayout implements ChromeWidgetView<ChromeRootContainerPresenter> {
  /**
   * Null until the presenter's constructor calls setPresenter.
   */
  private ChromeRootContainerPresenter chromeRootContainerPresenter;

  /**
   * Two-argument constructor used when the view is inflated from a layout.
   */
  public ChromeRootContainerView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  public void setPresenter(ChromeRootContainerPresenter rootContainerPresenter) {
    this.chromeRootContainerPresenter = rootContainerPresenter;
  }

  @Override
  public ChromeRootContainerPresenter getPresenter() {
    return chromeRootContainerPresenter;
  }
}
