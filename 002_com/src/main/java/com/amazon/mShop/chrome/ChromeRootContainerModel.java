package com.amazon.mShop.chrome;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.actionbar.WidgetAttributes;
import com.amazon.mShop.chrome.actionbar.model.ChromeContainerWidgetModel;

/**
 * Model class for the root container that contains all the Chrome bars (Top Nav Bar, SearchBar,
 * Navigation Tab Bar). Represents the configuration/attributes for the root container.
 */
public class ChromeRootContainerModel extends ChromeContainerWidgetModel {

  private WidgetAttributes attrs;
  private ChromeWidgetConfig config;

  public ChromeRootContainerModel(
      AmazonActivity amazonActivity,
      ChromeRootContainerView rootContainerView,
      ChromeWidgetConfig config) {
    // config must be non-null here, since it is read before updateWithNewConfig checks for null.
    super(amazonActivity, rootContainerView, config.getRootContainerAttrs());
    updateWithNewConfig(config);
  }

  public String getConfigId() {
    return config.getConfigId();
  }

  /**
   * A null config is stored but keeps the previous attrs.
   */
  public void updateWithNewConfig(ChromeWidgetConfig config) {
    this.config = config;
    if (config != null) {
      attrs = config.getRootContainerAttrs();
    }
  }
}
