package com.amazon.platform.extension.web;

/**
 * A page load listener that does nothing, for subclasses to override the events they need.
 */
public class NoOpPageLoadListener implements PageLoadListener {

    @Override
    public void onPageStarted(PageLoadEvent pageLoadEvent) {
    }

    @Override
    public void onPageError(PageLoadEvent pageLoadEvent) {
    }

    @Override
    public void onPageReload(PageLoadEvent pageLoadEvent) {
    }

    @Override
    public void onJavascriptReady(PageLoadEvent pageLoadEvent) {
    }

    @Override
    public void onJSRPainted(PageLoadEvent pageLoadEvent) {
    }

    @Override
    public void onPageLoaded(PageLoadEvent pageLoadEvent) {
    }
}
