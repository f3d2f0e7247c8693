package com.amazon.mas.client.iap.subscription;

import com.amazon.mas.client.iap.util.LoadingFragment;

/**
 * Base of the fragments that show the subscriptions page in a web view. The page's events come
 * from the web view client and from the page's script bridge.
 */
public abstract class AbstractSubscriptionsWebViewFragment extends LoadingFragment {

    /**
     * Show the web view in place of the loading indicator.
     */
    abstract void showWebView();

    /**
     * @return true when the back press was used to go back in the page's history
     */
    public abstract boolean onBackPressed();

    /**
     * @return The URL of the subscriptions page
     */
    SubscriptionsUrl getUrl() {
        return SubscriptionsUrl.create(getActivity());
    }

    /**
     * Called when a page starts loading.
     */
    void onPageStarted() {
    }

    /**
     * Called when a page finishes loading; the web view is shown then.
     */
    void onPageFinished() {
        showWebView();
    }

    /**
     * Called by the page's script when it is ready.
     */
    void onPageReady() {
    }
}
