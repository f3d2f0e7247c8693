/*
 * Implements the action bar search box over an EditText that is found after inflation. Search
 * actions turn the trimmed text into a RetailSearchQuery, tagged with the stored search URL when
 * one is set, and pass it to the listener. Key events are offered to the listener before the input
 * method gets them. Apart from the query listener and the search URL, every setter writes straight
 * to the EditText, so onFinishInflate must have run first.
 */
package com.amazon.mShop.searchentry.impl.actionBar.display;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.mShop.searchentry.api.actionBar.display.ActionBarSearchBoxInfo;
import com.amazon.mShop.searchentry.api.actionBar.display.ActionBarSearchEntry;
import com.amazon.mShop.searchentry.api.actionBar.listeners.ActionBarSearchEntryListener;
import com.amazon.mShop.searchentry.impl.R;
import com.amazon.mShop.util.UIUtils;
import com.amazon.search.resources.query.RetailSearchQuery;

/**
 * The search box of the action bar: it submits the typed keywords as a query, in the department
 * of its search URL when one is set, and hands key presses before the keyboard to its listener.
 */
public class ActionBarSearchEntryImpl extends ActionBarSearchEntry {

    /**
     * Null until onFinishInflate runs; the methods that touch it fail before then.
     */
    private EditText mSearchBox;
    private ActionBarSearchEntryListener mListener;
    /**
     * Read only when a query is built, so changing it affects only the next submission.
     */
    private String mSearchUrl;

    public ActionBarSearchEntryImpl(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSearchBox = (EditText) findViewById(R.id.rs_search_src_text);
        mSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView view, final int actionId, final KeyEvent event) {
                // Both the keyboard's search action and a hardware enter press submit. The enter
                // release is ignored, so one press submits only once.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                            && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    return submitQuery();
                }
                // Returning false leaves every other action to the EditText's default handling.
                return false;
            }
        });
    }

    /**
     * Hands the listener the query of the box's keywords; blank keywords submit nothing.
     */
    private boolean submitQuery() {
        final String keywords = mSearchBox.getText().toString().trim();
        // With no listener the query is never built, and false leaves the action to the EditText.
        if (keywords.isEmpty() || mListener == null) {
            return false;
        }
        final RetailSearchQuery query = new RetailSearchQuery(keywords);
        // An empty URL counts as unset, so no URL is put on the query.
        if (!TextUtils.isEmpty(mSearchUrl)) {
            query.setSearchUrl(mSearchUrl);
        }
        mListener.onQuerySubmit(query);
        return true;
    }

    @Override
    public boolean dispatchKeyEventPreIme(final KeyEvent event) {
        // A true from the listener consumes the key before the keyboard or the view sees it.
        if (mListener != null && mListener.onKeyPreIme(event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public void setListener(final ActionBarSearchEntryListener listener) {
        mListener = listener;
    }

    @Override
    public void setListener(final View.OnFocusChangeListener listener) {
        mSearchBox.setOnFocusChangeListener(listener);
    }

    @Override
    public ActionBarSearchBoxInfo getSearchBoxInfo() {
        // getLocationOnScreen fills the array with x then y. A fresh array is made on each call,
        // so an ActionBarSearchBoxInfo handed out earlier keeps its values.
        final int[] coords = new int[2];
        mSearchBox.getLocationOnScreen(coords);
        return new ActionBarSearchBoxInfo(coords, mSearchBox.getWidth(), mSearchBox.getHeight());
    }

    @Override
    public void dismissKeyboard() {
        UIUtils.closeSoftKeyboard(mSearchBox);
    }

    @Override
    public void setKeywords(final String keywords) {
        mSearchBox.setText(keywords);
    }

    @Override
    public void setHint(final String hint) {
        mSearchBox.setHint(hint);
    }

    @Override
    public void setSearchUrl(final String searchUrl) {
        mSearchUrl = searchUrl;
    }
}
