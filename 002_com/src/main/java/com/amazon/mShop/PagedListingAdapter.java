/*
 * Binds a paged listing browser to a list adapter: setting a browser subscribes this adapter, via
 * a decorator, and refreshes the view.
 */
package com.amazon.mShop;

import com.amazon.mShop.control.PagedListingBrowser;
import com.amazon.mShop.ui.ObjectSubscriberDecorator;

public abstract class PagedListingAdapter<T> extends ObjectSubscriberAdapter {
    protected PagedListingBrowser<T> browser;

    public PagedListingAdapter(AmazonActivity screen) {
        super(screen);
    }

    public PagedListingBrowser<T> getBrowser() {
        return browser;
    }

    public void setBrowser(PagedListingBrowser<T> browser) {
        this.browser = browser;
        browser.setPrimarySubscriber(new ObjectSubscriberDecorator(this));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
    	// Counts only items received so far, and is zero until a browser is set.
    	return browser == null ? 0 : browser.getReceivedCount();
    }
}
