package com.amazon.mShop.chrome.subnav;

import android.content.Context;

import javax.annotation.Nonnull;

/**
 * Handles a click on a quick-link subnav tab: the tabs are independent links, so the item's page
 * is opened through the router, whatever tab is selected.
 */
public class QuickLinkClickHandler implements SubnavButtonOnClickListener.ClickHandler {
    private final SubnavItem item;
    private final Context context;
    private final SubNavRouter router;

    public QuickLinkClickHandler(@Nonnull final SubnavItem item, @Nonnull final Context context,
                                 @Nonnull final SubNavRouter router) {
        this.item = item;
        this.context = context;
        this.router = router;
    }

    @Override
    public void onClick() {
        router.route(context, item);
    }
}
