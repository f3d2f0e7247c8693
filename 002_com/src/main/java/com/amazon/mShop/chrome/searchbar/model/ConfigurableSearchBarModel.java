/*
 * Search bar model that adds nothing to its container base class; it only takes the container
 * attributes from the given config and passes them up with the activity and view.
 */
package com.amazon.mShop.chrome.searchbar.model;

import android.view.View;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.ChromeContainerWidgetConfig;
import com.amazon.mShop.chrome.actionbar.model.ChromeContainerWidgetModel;

public class ConfigurableSearchBarModel extends ChromeContainerWidgetModel {

    public ConfigurableSearchBarModel(AmazonActivity mActivity, View searchBarView,
        ChromeContainerWidgetConfig searchBarConfig)
    {
        super(mActivity, searchBarView, searchBarConfig.getContainerAttrs());
    }
}
