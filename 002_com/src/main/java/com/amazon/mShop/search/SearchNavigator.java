/*
 * Handles a web request to open a target URL by registering two views in a shared ViewRegistry:
 * the current search view as the source and a web view for the URL as the destination. It replies
 * to the incoming event with both registry tokens as strings so the sender can refer to each view.
 * The search view comes from the SearchTransitionHelper given at construction.
 */
package com.amazon.mShop.search;

import android.net.Uri;

import com.amazon.mobile.mash.jungo.MessageEvent;
import com.amazon.mobile.mash.jungo.MessageSender;
import com.amazon.mobile.mash.transition.ExistingView;
import com.amazon.mobile.mash.transition.FutureWebView;
import com.amazon.mobile.mash.transition.Navigator;
import com.amazon.mobile.mash.transition.ViewRegistry;
import com.amazon.mobile.mash.transition.ViewToken;

import org.json.JSONException;

public class SearchNavigator implements Navigator {
    private SearchTransitionHelper mSearchTransitionHelper;
    private final ViewRegistry mViewRegistry;

    public SearchNavigator(SearchTransitionHelper transitionHelper, final ViewRegistry viewRegistry) {
        mSearchTransitionHelper = transitionHelper;
        mViewRegistry = viewRegistry;
    }

    private ExistingView getExistingView() {
        return new ExistingView(mSearchTransitionHelper.getSearchView());
    }

    @Override
    public void open(final MessageSender sender, final MessageEvent event) throws JSONException {
        // With no event or no registry, the request gets no reply at all.
        if (event != null && mViewRegistry != null) {
            Uri uri = event.getUri("targetUrl");

            // Each call wraps the helper's current search view in a new ExistingView before
            // registering it.
            ViewToken sourceView = mViewRegistry.addView(getExistingView());
            FutureWebView destinationView = new FutureWebView(uri);

            ViewToken destinationViewToken = mViewRegistry.addView(destinationView);

            MessageEvent response = event.reply();
            response.put("sourceView", sourceView.toString());
            response.put("destinationView", destinationViewToken.toString());

            sender.send(response);
        }
    }
}
