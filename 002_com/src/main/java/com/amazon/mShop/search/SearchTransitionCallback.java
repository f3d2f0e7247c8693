/*
 * Receives fallback messages from the search web view, under the contract name in its Implements
 * annotation, and passes each message's error text to a SearchTransitionHelper.
 */
package com.amazon.mShop.search;

import com.amazon.mobile.mash.jungo.Contract;
import com.amazon.mobile.mash.jungo.Implements;
import com.amazon.mobile.mash.jungo.MessageEvent;
import com.amazon.mobile.mash.jungo.MessageSender;

import org.json.JSONException;

@Implements("com.amazon.retailsearch.transition.callback")
public class SearchTransitionCallback implements Contract {
    private final SearchTransitionHelper mSearchTansitionHelper;

    public SearchTransitionCallback(final SearchTransitionHelper searchTansitionHelper) {
        mSearchTansitionHelper = searchTansitionHelper;
    }

    /**
     * This method receives fallback messages posted from the search webview.
     *
     * @param sender
     *          message sender
     * @param event
     *          message sent by web.
     */
    public void fallback(final MessageSender sender, final MessageEvent event) throws JSONException {
        // Without a helper, the message is dropped.
        if (mSearchTansitionHelper != null) {
            String errorMessage = null;
            // The error message stays null when the event or its data is missing; org.json's
            // getString throws JSONException if the data lacks an errorMessage key, and that goes
            // to the caller.
            if (event != null && event.getData() != null) {
                errorMessage = event.getData().getString("errorMessage");
            }
            mSearchTansitionHelper.fallback(errorMessage);
        }
    }
}
