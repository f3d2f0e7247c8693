package com.amazon.mShop.navigationlinks.api;

import com.amazon.mShop.navigationlinks.api.metrics.Logger;
import com.amazon.mShop.navigationlinks.api.models.NavigationLinksModel;

/**
 * A widget that shows a row of navigation links.
 */
public interface NavigationLinksView {

    /**
     * Shows the model's header and links; the widget hides itself when there are none.
     */
    void populateView(NavigationLinksModel theModel);

    void setNavigationLinksHandler(NavigationLinksHandler theHandler);

    void setLogger(Logger loggerInstance);
}
