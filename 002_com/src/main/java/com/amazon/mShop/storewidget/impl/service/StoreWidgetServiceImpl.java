/*
 * Inflates the store card-selection layout into a caller's ViewStub and returns it as a
 * StoreWidgetView. It also builds a new LoggerImpl for each page type, sub-page type and referrer,
 * and keeps no state between calls.
 */
package com.amazon.mShop.storewidget.impl.service;

import android.view.ViewStub;

import com.amazon.mShop.storewidget.api.StoreWidgetView;
import com.amazon.mShop.storewidget.api.metrics.Logger;
import com.amazon.mShop.storewidget.api.service.StoreWidgetService;
import com.amazon.mShop.storewidget.impl.R;
import com.amazon.mShop.storewidget.impl.metrics.LoggerImpl;

/**
 * Implementation of {@link StoreWidgetService}
 */
public class StoreWidgetServiceImpl implements StoreWidgetService {

    @Override
    public StoreWidgetView inflateStoreWidgetView(final ViewStub viewStub) {
        // The resource must be set before inflate. A ViewStub inflates only once, and the layout's
        // root must be a StoreWidgetView or the cast throws.
        viewStub.setLayoutResource(R.layout.store_card_selection);
        return (StoreWidgetView) viewStub.inflate();
    }

    @Override
    public Logger getLogger(final String pageType,
                            final String subPageType,
                            final String referrerId) {
        return new LoggerImpl(pageType, subPageType, referrerId);
    }

}
