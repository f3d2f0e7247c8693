/*
 * Row container whose pressed state is not pushed down to its child views, so pressing the row
 * leaves each child's own pressed look alone.
 */
package com.amazon.mShop.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SearchItemRowWithTwoResults extends LinearLayout {
    public SearchItemRowWithTwoResults(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        // Do not pass down pressed to children.
    }
}
