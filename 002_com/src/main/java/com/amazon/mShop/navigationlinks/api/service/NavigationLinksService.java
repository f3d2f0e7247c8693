package com.amazon.mShop.navigationlinks.api.service;

import android.view.ViewStub;

import com.amazon.mShop.navigationlinks.api.NavigationLinksView;
import com.amazon.mShop.navigationlinks.api.metrics.Logger;

/**
 * Makes navigation links widgets and their loggers.
 */
public interface NavigationLinksService {

    /**
     * Inflates a navigation links widget in place of the stub.
     */
    NavigationLinksView inflateNavigationLinksView(ViewStub importantLinksStub);

    /**
     * @return a new logger for the widget, reporting under the program and source names
     */
    Logger getLogger(String widgetId, String programName, String sourceName);
}
