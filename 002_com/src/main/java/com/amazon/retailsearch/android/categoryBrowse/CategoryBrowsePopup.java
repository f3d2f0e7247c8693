/*
 * A RelativeLayout that also implements PopupDialog, so popup code can treat it as a dialog body:
 * it accepts a dialog fragment and listeners for size changes, accessibility dismissal, browse
 * item clicks and refreshed search results, and reports a title, browse URL, layer, height and
 * search result.
 */
package com.amazon.retailsearch.android.categoryBrowse;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.amazon.retailsearch.popup.AccessibilityDismissFilterButtonListener;
import com.amazon.retailsearch.popup.DialogSizeChangedListener;
import com.amazon.retailsearch.popup.PopupDialog;
import com.amazon.retailsearch.popup.PopupDialogFragmentV4;
import com.amazon.searchapp.retailsearch.model.SearchResult;

public class CategoryBrowsePopup extends RelativeLayout implements PopupDialog {
    /**
     * Callback that a caller registers through setCategoryBrowseSearchResultsListener to hear of
     * refreshed search results.
     */
    public static interface CategoryBrowseSearchResultsListener {
        void onSearchResultsRefreshed();
    }
    public CategoryBrowsePopup(Context context) {
        super(context);
    }

    /**
     * Android layout inflation uses this constructor, with the attributes, when the view is
     * declared in XML.
     */
    public CategoryBrowsePopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    public void initFromCategoryBrowseActivity(String[] clickTrails, String[] regionNames, int layer, int offsetTop) {
    }

    /**
     * Synchronized on this view, so calls run one at a time with any other synchronized method on
     * the same instance.
     */
    public synchronized void updateDialogHeight() {
    }

    public void setDialogFragment(final PopupDialogFragmentV4 df) {
    }

    public void setCategoryBrowseSearchResultsListener(CategoryBrowseSearchResultsListener listener) {
    }

    public void addListener(BrowseItemClickListener browseItemClickListener) {
    }

    public String getBrowseUrl() {
        return null;
    }

    public int getLayer() {
        return 0;
    }

    @Override
    public void setAccessibilityDismissFilterListener(AccessibilityDismissFilterButtonListener listener) {
    }

    public String getTitle() {
        return null;
    }

    @Override
    public int getDialogHeight() {
        return -1;
    }

    @Override
    public void setSizeChangeListener(DialogSizeChangedListener listener) {
    }

    public SearchResult getSearchResult() {
        return null;
    }

    public void updateListView(final String resultsTrailParam) {
    }
}
