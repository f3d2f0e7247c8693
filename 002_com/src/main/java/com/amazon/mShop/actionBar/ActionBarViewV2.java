package com.amazon.mShop.actionBar;

import android.content.Context;
import android.util.AttributeSet;

import com.amazon.mShop.chrome.actionbar.ChromeActionBarView;

/**
 * The chrome action bar under its earlier name, which callers written against that name use.
 */
public class ActionBarViewV2 extends ChromeActionBarView {
    public ActionBarViewV2(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
