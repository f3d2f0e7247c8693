package com.amazon.mShop.search;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.search.web.WebSearchActivity;
import com.amazon.mShop.search.web.WebSearchEditTextWatcher;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.Util;

/**
 * A custom edit text view that provides search specific features, for both normal search
 * and web search.
 */
public class SearchEditText extends EditText {

    /**
     * Holds only the last watcher added through the typed overload. Watchers added as a plain
     * TextWatcher are not recorded.
     */
    protected SearchEditTextWatcher mWatcher;

    /**
     * Constructs and initializes a new SearchEditText.
     * @param context
     * @param attrs
     */
    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // Show the soft keyboard once the window has gained focus
            Platform.Factory.getInstance().invokeLater(new Runnable() {
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(SearchEditText.this, 0);
                }
            });
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // 66 = enter (Do search by enter)
        // 23 = center (Do search by center/ok)
        if (keyCode == 66 || keyCode == 23) {
            String query = this.getText().toString().trim();

            // If search box is not empty, do the search
            if (!Util.isEmpty(query)) {
                doSearch(query);
                return true;
            } else {
                // If this is enter and there is no search text, silently return
                if (keyCode == 66) {
                    return true;
                }
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Adds a {@link SearchEditTextWatcher} to this search edit text.
     * 
     * @param watcher {@link SearchEditTextWatcher} instance
     */
    public void addTextChangedListener(SearchEditTextWatcher watcher) {
        // This overloads rather than overrides, so it runs only when the argument's static type is
        // SearchEditTextWatcher.
        super.addTextChangedListener(watcher);

        // Record this text watcher for canceling the request in the future
        mWatcher = watcher;
    }

    /**
     * Gets the {@link SearchEditTextWatcher} attached to this search edit text. 
     * If there is no text watcher, this returns null.
     * 
     * @return {@link SearchEditTextWatcher} instance
     */
    public SearchEditTextWatcher getTextChangedListener() {
        return mWatcher;
    }

    /**
     * Performs search.
     * 
     * @param query search query
     */
    protected void doSearch(String query) {

        // log the search ref marker
        logSearchRefMarker();

        // Get the intent to start the SearchActivity with current department filter
        Intent intent = ActivityUtils.getStartSearchIntent((AmazonActivity) getContext(), query,
                SearchActivity.getCurrentDepartmentFilter(),
                SearchActivity.getCurrentDepartmentName(), false, false, null, null, -1);

        if (mWatcher != null) {
            String strQuery = null;
            // Web search cancels with a null query. Any other watcher matches the next branch,
            // since mWatcher is declared as that type.
            if (mWatcher instanceof WebSearchEditTextWatcher) {
                strQuery = null;
            } else if (mWatcher instanceof SearchEditTextWatcher) {
                // With a department filter the query gets it appended after a space, for example
                // "tv" with filter F gives "tv F".
                strQuery = Util.isEmpty(SearchActivity.getCurrentDepartmentFilter()) ? query : (query + " " + SearchActivity
                        .getCurrentDepartmentFilter());
            }

            // Cancel any pending prefetch requests since we are starting a new search
            mWatcher.cancelPrefetchResources(strQuery);
        }

        // In any other context no search starts, even though the ref marker was logged and
        // prefetches were cancelled.
        if (getContext() instanceof SearchActivity) {
            ((SearchActivity) getContext()).doSearch(intent);
        } else if (getContext() instanceof WebSearchActivity) {
            ((WebSearchActivity) getContext()).doSearch(query, WebSearchActivity.getCurrentDepartmentFilter(),
                WebSearchActivity.getCurrentDepartmentName(), null);
        }
    }

    /**
     * Logs a ref marker.
     */
    protected void logSearchRefMarker() {
        // Log sr_txt ref marker
        RefMarkerObserver.logRefMarker("sr_txt");
    }
}
