/*
 * Search results fragment that turns off the instant experience through its arguments and reports
 * the end of results and of paging to an optional callback.
 */
package com.amazon.vsearch.results;

import android.os.Bundle;
import android.view.View;

import com.amazon.mShop.search.SearchResultsFragment;

public class ModesSearchResultFragment extends SearchResultsFragment {

    private Callback mCallback;

    public ModesSearchResultFragment() {
        Bundle args = new Bundle();
        args.putBoolean("disable_instant_experience", true);
        setArguments(args);
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    /**
     * No-op base class, so callers override only the events they need.
     */
    public static class Callback {
        public void onEndResult() {
        }

        public void onEndPage() {
        }
    }

    @Override
    public void endResult() {
        // The callback fires only after the superclass handling returns.
        super.endResult();
        if (mCallback != null) mCallback.onEndResult();
    }

    @Override
    public void endPage(View messageTextView) {
        super.endPage(messageTextView);
        if (mCallback != null) mCallback.onEndPage();
    }
}
