package com.amazon.mShop.chrome.actionbar.presenter;

import com.amazon.mShop.chrome.actionbar.model.ChromeWidgetModel;
import com.amazon.mShop.chrome.extensions.ChromeNavigationContext;
import com.amazon.mShop.menu.rdc.model.VersionNumber;

/**
 * Interface for all of the individual widget's presenters
 */

public interface ChromeWidgetPresenter {

    /**
     * The action bar collects these models by widget type. A presenter whose model is null is left
     * out.
     */
    ChromeWidgetModel getModel();

    /* Updating the view's widget with the new navigationContext */
    void updateWithNavigationContext(ChromeNavigationContext chromeNavigationContext, VersionNumber oldUrlversion);
}
