package com.amazon.mas.client.iap.subscription;

import android.app.Activity;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.iap.util.LoadingFragment;

/**
 * The customer's subscriptions page in a web view: the loading indicator shows until the page has
 * finished loading, then the web view.
 */
public abstract class AbstractSubscriptionsWebViewFragment extends LoadingFragment {

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        DaggerAndroid.inject(this);
    }

    /**
     * The subscriptions page's address, on the origin that this fragment's activity uses.
     */
    SubscriptionsUrl getUrl() {
        return SubscriptionsUrl.create(getActivity());
    }

    /**
     * Shows the web view in place of the loading indicator.
     */
    abstract void showWebView();

    /**
     * Goes back in the page's history.
     *
     * @return whether the back press was used
     */
    public abstract boolean onBackPressed();

    /**
     * Called when a page starts loading; the loading indicator stays.
     */
    void onPageStarted() {
    }

    /**
     * Called when a page finishes loading.
     */
    void onPageFinished() {
        showWebView();
    }

    /**
     * Called by the page's script when it is ready; the page has been shown when it finished loading.
     */
    void onPageReady() {
    }
}
