package com.amazon.mShop.gno;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * The drawer layout of the navigation menu: the activity content, with the menu sliding in from
 * the start edge.
 */
public class AmazonDrawerLayout extends DrawerLayout {

    public AmazonDrawerLayout(final Context context) {
        super(context);
    }

    public AmazonDrawerLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
