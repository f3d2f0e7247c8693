/*
 * Hosts the search entry bar and suggestion list. After inflation it wires the go button, the
 * keyboard's Go action and a SearchEditTextWatcher to the edit text, then fills the box from the
 * launching intent. Typed submissions flow through doSearch, which logs a ref marker, cancels any
 * prefetch whose key does not match, and hands the search to the hosting activity. Prefetch state
 * and the suggestion cursor held by the watcher are released when the view leaves the window.
 */
package com.amazon.mShop.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.DelayedInitView;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.gno.GNODebugSettingsActivity;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.search.web.WebSearchActivity;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.UIUtils;
import com.amazon.mShop.util.Util;

/**
 * Search Entry View. This is the container for the search entry bar and the
 * suggestion list.
 */

public class SearchEntryView extends LinearLayout implements DelayedInitView {

    /**
     * Search {@link EditText}
     */
    protected SearchEditText mSearchEditText;

    /**
     * List view to show suggested choices
     */
    protected ListView mSuggestionListView;

    /**
     * Amazon base activity.
     */
    private final AmazonActivity mSearchActivity;

    /**
     * Construct Search Entry view.
     * 
     * @param context
     *            The {@link Context}.
     * @param attrs
     *            The {@link AttributeSet}.
     */
    public SearchEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view must be inflated inside an AmazonActivity; any other context fails this cast.
        mSearchActivity = (AmazonActivity) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        SearchEntryBar searchEntryBar = ((SearchEntryBar) findViewById(R.id.search_entry_bar));

        Button searchGo = (Button) searchEntryBar
                .findViewById(R.id.search_go_btn);
        // The touch and click listeners reach mSearchEditText, which is assigned below; they only
        // run on user input after onFinishInflate has returned, so the field is set by then.
        searchGo.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Disable auto shifting focus between edit text and
                    // button while the button is pressed.
                    mSearchEditText.setFocusableInTouchMode(false);
                    mSearchEditText.clearFocus();

                    // Need hide the soft keyboard for a reset now.
                    UIUtils.closeSoftKeyboard(SearchEntryView.this);
                } else {
                    // Regain auto shifting focus between search edit and
                    // button, used when user types for a search.
                    mSearchEditText.setFocusableInTouchMode(true);
                }
                // Return false so the click event still follows.
                return false;
            }
        });

        searchGo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed text is passed on; doSearch ignores it when empty, so a blank box does
                // nothing.
                String query = mSearchEditText.getText().toString().trim();
                doSearch(query);
            }
        });

        mSearchEditText = ((SearchEditText) searchEntryBar
                .findViewById(R.id.search_src_text));
        mSuggestionListView = ((ListView) findViewById(R.id.search_suggestion_list_view));

        // Must follow the lookups above, because createSearchTextWatcher passes mSearchActivity,
        // mSuggestionListView and mSearchEditText to the watcher's constructor.
        SearchEditTextWatcher searchTextWatcher = createSearchTextWatcher();
        mSearchEditText.addTextChangedListener(searchTextWatcher);
        mSearchEditText
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event) {
                        boolean ret = true;
                        // Only IME_ACTION_GO is consumed; returning false for other actions leaves
                        // them to the default editor handling. An empty Go is still reported as
                        // handled.
                        switch (actionId) {
                        case EditorInfo.IME_ACTION_GO:
                            String query = v.getText().toString().trim();
                            if (!Util.isEmpty(query)) {
                                doSearch(query.trim());
                            }
                            break;
                        default:
                            ret = false;
                            break;
                        }
                        return ret;
                    }

                });

        if (GNODebugSettingsActivity.useNewGNO()) {
            View searchPlate = searchEntryBar.findViewById(R.id.search_plate);
            searchPlate.setBackgroundColor(getResources().getColor(R.color.action_bar_end_color));
        }

        // Fills the box from the activity's starting intent, the same method a caller uses to
        // refresh the view with a new intent.
        updateEntryView(mSearchActivity.getIntent());
    }

    @Override
    public void onPushViewCompleted() {
        showSoftKeyBoard();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels prefetch requests and closes the suggestion cursor so they do not outlive the
        // view.
        clearPrefetchResouces();
    }

    public void updateEntryView(Intent intent) {
        // Sets the barcode-entry flag first; with it set, the watcher's filtering skips showing
        // the working spinner.
        showDefaultEntry();
        String searchTerm = null;

        // With an intent, the term comes only from its data's paramSuggestionText, so an intent
        // without data yields null; without an intent, the current box text is kept. A null or
        // empty term then falls back to the previous search term in updateSearchEditText.
        if (intent != null) {
            intent.getBooleanExtra(SearchManager.SELECT_INITIAL_QUERY, true);
            if (intent.getData() != null) {
                searchTerm = intent.getData().getQueryParameter(
                        "paramSuggestionText");
            }
        } else {
            if (mSearchEditText.getText() != null) {
                searchTerm = mSearchEditText.getText().toString();
            } else {
                searchTerm = null;
            }
        }

        updateSearchEditText(searchTerm);

        // Run later on the platform's queue rather than inline; setSelection uses the text length
        // at that time, so a five-character term puts the caret at 5, after the last character.
        Platform.Factory.getInstance().invokeLater(new Runnable() {
            @Override
            public void run() {
                // setSelection to end of text
                mSearchEditText.requestFocus();
                mSearchEditText.setSelection(mSearchEditText.getText()
                        .length());
            }
        });

        // Show current department in hint string of search text box
        String strCurDepartment = getCurrentDepartmentName();
        // The hint reads the search label plus a department phrase, using the current department
        // name or, when that is empty, the all-departments string.
        if (!Util.isEmpty(strCurDepartment)) {
        mSearchEditText.setHint(getResources().getString(
                R.string.search_menu_item)
                + " "
                + getResources().getString(R.string.search_suggestions_department_text, strCurDepartment));
        }
        else {
            mSearchEditText.setHint(getResources().getString(
                    R.string.search_menu_item)
                    + " "
                    + getResources().getString(R.string.search_suggestions_department_text,
                                               getResources().getString(R.string.search_all_departments)));
        }
        showSoftKeyBoard();
    }

    protected void updateSearchEditText(String searchTerm) {
        // An empty previous term clears the box rather than leaving the old text in place.
        if (!Util.isEmpty(searchTerm)) {
            mSearchEditText.setText(searchTerm);
        } else {
            String previousSearchTerm = getPreviousSearchTerm();
            mSearchEditText.setText(Util.isEmpty(previousSearchTerm) ? ""
                    : previousSearchTerm);
        }
    }

    private void showSoftKeyBoard() {
        InputMethodManager imm1 = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 requests the keyboard with no extra show options; this runs both after a push
        // completes and at the end of each updateEntryView.
        imm1.showSoftInput(mSearchEditText, 0);
    }

    /**
     * Clean pre fetch data when the view is detached
     */
    protected void clearPrefetchResouces() {
        // The watcher is looked up from the edit text rather than stored here; if none is
        // returned, nothing is released.
        SearchEditTextWatcher textListener = mSearchEditText.getTextChangedListener();
        if (textListener != null) {
            textListener.resetPrefetchResults();
            textListener.closeSearchSuggestionCursor();
        }
    }

    /**
     * This method is called when user submits a search.
     * 
     * @param query
     *            Search query entered by user.
     */
    protected void doSearch(final String query) {
        // Empty queries are dropped without logging or cancelling anything.
        if (!Util.isEmpty(query)) {
            logSearchRefMarker();

            // Start search for the query
            Intent intent = ActivityUtils.getStartSearchIntent(mSearchActivity,
                    query, SearchActivity.getCurrentDepartmentFilter(),
                    getCurrentDepartmentName(), false, false,
                    mSearchActivity.getClickStreamOrigin() != null ? mSearchActivity.getClickStreamOrigin() : ClickStreamTag.ORIGIN_SEARCH.getTag(),
                    null, -1);
            
            // Cancel prefetech if query string doesn't match
            SearchEditTextWatcher textListener = mSearchEditText.getTextChangedListener();
            // The key is built like the watcher's prefetch key: query, a space, then the
            // department filter. So a search for 'shoes' under filter 'dept' gives 'shoes dept',
            // and cancelPrefetchResources keeps a prefetch only when this matches its stored key
            // ignoring case.
            if (textListener != null) {
                String strQueryKey = "";
                if (Util.isEmpty(SearchActivity.getCurrentDepartmentFilter())) {
                    strQueryKey = query;
                }
                else {
                    strQueryKey = query + " " + SearchActivity.getCurrentDepartmentFilter();
                }

                // Cancel pre-fetch results
                textListener.cancelPrefetchResources(strQueryKey);
            }

            // SearchActivity receives the prepared intent, while WebSearchActivity gets the raw
            // query with filter and department; for any other activity type the intent is built
            // but no search is started.
            if (mSearchActivity instanceof SearchActivity) {
                ((SearchActivity) mSearchActivity).doSearch(intent);
            }  else if (mSearchActivity instanceof WebSearchActivity) {
                ((WebSearchActivity) mSearchActivity).doSearch(query, SearchActivity.getCurrentDepartmentFilter(),
                    getCurrentDepartmentName(), null);
            }
        }
    }

    protected void logSearchRefMarker() {
        RefMarkerObserver.logRefMarker("sr_txt");
    }

    protected void showDefaultEntry() {
        // Always show barcode entry in list view.
        SearchActivity.setShouldShowBarcodeEntry(true);
    }

    /**
     * Overridable factory for the watcher; subclasses can supply their own SearchEditTextWatcher
     * here.
     */
    protected SearchEditTextWatcher createSearchTextWatcher() {
        return new SearchEditTextWatcher(mSearchActivity, mSuggestionListView,
                mSearchEditText);
    }

    protected String getCurrentDepartmentName() {
        return SearchActivity.getCurrentDepartmentName();
    }

    /**
     * Used when the incoming intent carries no search term, to refill the box.
     */
    protected String getPreviousSearchTerm() {
        return SearchActivity.getPreviousSearchTerm();
    }
}
