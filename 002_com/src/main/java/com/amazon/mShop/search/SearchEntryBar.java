/*
 * Layout for the search entry bar that intercepts key events before the soft keyboard sees them.
 * It gives the hosting activity's menu handling first pick, and in portrait it turns a back-key
 * press into popping the current view.
 */
package com.amazon.mShop.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.searchentry.api.listeners.SearchEntryBarListener;
import com.amazon.mShop.util.UIUtils;

/**
 * This is used to modify back key behavior of search activity. Pressing back
 * key in portrait will only pop the search entry view.
 */
public class SearchEntryBar extends LinearLayout {

    private AmazonActivity mActivity;

    private SearchEntryBarListener mListener;

    public SearchEntryBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Assumes the inflating context is an AmazonActivity; the one-argument constructor leaves
        // mActivity null, so its key events always go to the default dispatch.
        mActivity = (AmazonActivity) context;
    }

    public SearchEntryBar(Context context) {
        super(context);
    }

    public void setListener(SearchEntryBarListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        boolean dispatched = false;

        // Only the ACTION_DOWN of back is consumed here; the matching up event falls through to
        // the default dispatch.
        if ((mActivity != null) && mActivity.menuDispatchedKeyEvent(event)) {
            // handled by the activity itself
            dispatched = true;
        } else if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (mActivity != null) && UIUtils.isPortrait(getContext())
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            mActivity.popView();
            dispatched = true;
        } else {
            dispatched = super.dispatchKeyEventPreIme(event);
        }

        return dispatched;
    }
}
