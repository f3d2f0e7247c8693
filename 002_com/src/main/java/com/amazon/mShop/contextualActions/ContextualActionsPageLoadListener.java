package com.amazon.mShop.contextualActions;

import androidx.annotation.Keep;

import com.amazon.mShop.web.MShopWebView;
import com.amazon.platform.extension.web.NoOpPageLoadListener;
import com.amazon.platform.extension.web.PageLoadEvent;

/**
 * Registered at com.amazon.mShop.android.pageLoad.events: on each loaded page the contextual
 * actions service attaches the back-to-top button that the page takes (home, detail, cart and
 * buy again pages).
 */
@Keep
public class ContextualActionsPageLoadListener extends NoOpPageLoadListener {

    @Override
    public void onPageLoaded(PageLoadEvent pageLoadEvent) {
        ContextualActionsServiceImpl service = ContextualActionsServiceImpl.getInstance();
        service.notifyPageLoaded(pageLoadEvent);
        if (pageLoadEvent != null && pageLoadEvent.getView() instanceof MShopWebView) {
            service.onPageLoadEvent(pageLoadEvent.getContext(), (MShopWebView) pageLoadEvent.getView(), pageLoadEvent.getUrl());
        }
    }
}
