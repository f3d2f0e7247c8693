package com.amazon.mShop.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Contract a search host exposes to search components: its activity, event listeners, search
 * dispatch, ref tag, click stream origin, and view and key handling.
 */
public interface SearchContext {

    /**
     * Returns the activity for the current search context.
     */
    Activity getActivity();

    /**
     * Returns the context of the search: its activity.
     */
    default Context getContext() {
        return getActivity();
    }

    /**
     * Handle the addition of a SearchActivityEventListener
     */
    void addSearchEventListener(SearchActivityEventListener searchActivityEventListener);

    /**
     * Handle the removal of a SearchActivityEventListener
     */
    void removeSearchEventListener(SearchActivityEventListener searchActivityEventListener);

    /**
     * Returns a copy of the intent of the current search: the activity's intent.
     */
    default Intent getQueryIntentCopy() {
        return new Intent(getActivity().getIntent());
    }

    /**
     * Show the search entry view for the intent.
     */
    void showSearchEntryView(Intent intent, boolean shouldAnimate);

    /**
     * Whether results and a detail page share the screen.
     */
    boolean isSplitViewEnabled();

    /**
     * Initiate a person entered a search.
     */
    void doSearch(Intent intent);

    /**
     * Update the refTag, applied to the search context.
     */
    void updateRefTagOnIntent(String refTag);

    /**
     * Get the Click Stream Origin for the search context.
     */
    String getClickStreamOrigin();

	/**
	 * Pop a view.
	 */
	boolean popView();

	/**
	 * Dispatch a menu key event.
	 * @return boolean whether or not the event was handled.
	 */
	boolean menuDispatchedKeyEvent(final KeyEvent keyEvent);
}
