package com.amazon.retailsearch.android.categoryBrowse;

import com.amazon.searchapp.retailsearch.client.web.AbstractServiceCall;
import com.amazon.searchapp.retailsearch.client.web.CollectionMap;
import com.amazon.searchapp.retailsearch.client.web.jnet.NetWebClient;
import com.amazon.searchapp.retailsearch.model.SearchResult;

import java.io.IOException;

/**
 * Loads the search result of a browse or results page, for its department refinements. The call
 * runs on the caller's thread.
 */
public class RefinementsLoader {

    /**
     * Told the page's result, or why it could not be loaded.
     */
    public interface RefinementResultListener {
        void onResult(SearchResult result);

        void onError(Exception e);
    }

    private final RefinementResultListener mListener;
    private final String mUrl;

    public RefinementsLoader(final RefinementResultListener listener, final String url) {
        mListener = listener;
        mUrl = url;
    }

    /**
     * Asks the page's address for its result and tells the listener.
     */
    public void getRefinements() {
        final SearchResult result;
        try {
            result = new AbstractServiceCall<SearchResult>(new NetWebClient(), "GET", mUrl,
                    new CollectionMap<String, String>(), null, SearchResult.class) {
                @Override
                protected void onError(final Exception error) {
                    mListener.onError(error);
                }
            }.execute();
        } catch (IOException e) {
            // onError above has told the listener.
            return;
        }
        mListener.onResult(result);
    }
}
