package com.amazon.mShop.navigationlinks.impl.service;

import android.view.ViewStub;

import com.amazon.mShop.navigationlinks.api.NavigationLinksView;
import com.amazon.mShop.navigationlinks.api.metrics.Logger;
import com.amazon.mShop.navigationlinks.api.service.NavigationLinksService;
import com.amazon.mShop.navigationlinks.impl.R;
import com.amazon.mShop.navigationlinks.impl.metrics.LoggerImpl;

/**
 * Implementation of the NavigationLinksService.
 */
public class NavigationLinksServiceImpl implements NavigationLinksService {

    /*
     * Inflates the navigation links layout into the given stub.
     * 
     * @return the inflated navigation links view
     */
    @Override
    public NavigationLinksView inflateNavigationLinksView(ViewStub importantLinksStub) {
        // The layout must be set before inflate(). A ViewStub can be inflated only once, so a
        // second call on the same stub fails. The cast requires the layout root to be a
        // NavigationLinksView.
        importantLinksStub.setLayoutResource(R.layout.navigation_links);
        return (NavigationLinksView) importantLinksStub.inflate();
    }

    /*
     * Get logger
     * 
     * @param widgetId @param programName @param sourceName @return a new logger
     * initialized with the given values
     */
    @Override
    public Logger getLogger(String widgetId, String programName, String sourceName) {
        // Each call builds a new logger, so callers share no logger state.
        return new LoggerImpl(widgetId, programName, sourceName);
    }
}
