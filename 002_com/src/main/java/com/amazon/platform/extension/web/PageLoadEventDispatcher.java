package com.amazon.platform.extension.web;

import android.webkit.WebView;

import com.amazon.platform.extension.ExecutableFactory;
import com.amazon.platform.extension.RegistryFactory;

import java.util.function.BiConsumer;

/**
 * Tells the listeners of the com.amazon.mShop.android.pageLoad.events extension point about page
 * events.
 */
public class PageLoadEventDispatcher {

    static final String PAGE_LOAD_EVENTS = "com.amazon.mShop.android.pageLoad.events";

    private final ExecutableFactory<PageLoadListener> mFactory =
            new ExecutableFactory<>(PAGE_LOAD_EVENTS, "class");

    /**
     * Tells every listener that the web view starts loading the page.
     */
    public void fireOnPageStarted(WebView view, String url) {
        fire(view, url, PageLoadListener::onPageStarted);
    }

    /**
     * Tells every listener that the web view reloads the page.
     */
    public void fireOnPageReload(WebView view, String url) {
        fire(view, url, PageLoadListener::onPageReload);
    }

    /**
     * Tells every listener that the web view has loaded the page.
     */
    public void fireOnPageLoaded(WebView view, String url) {
        fire(view, url, PageLoadListener::onPageLoaded);
    }

    private void fire(WebView view, String url, BiConsumer<PageLoadListener, PageLoadEvent> call) {
        final PageLoadEvent event = new PageLoadEvent(view, url);
        for (PageLoadListener listener : mFactory.getExecutables(RegistryFactory.getRegistry())) {
            call.accept(listener, event);
        }
    }
}
