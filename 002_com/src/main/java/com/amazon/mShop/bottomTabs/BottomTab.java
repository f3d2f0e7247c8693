package com.amazon.mShop.bottomTabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One tab of the {@link BottomTabNavBar}. Its icon follows the tab's selected state.
 */
public class BottomTab extends FrameLayout {

    private BottomTabValue mTabValue;

    public BottomTab(final Context context) {
        this(context, null);
    }

    public BottomTab(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ties this tab to the given value.
     */
    public void prepareBottomTab(final BottomTabValue tabValue) {
        mTabValue = tabValue;
    }

    public BottomTabValue getTabValue() {
        return mTabValue;
    }

    /**
     * Shows the selected or the unselected icon.
     */
    public void setIcon(final boolean selected) {
        setSelected(selected);
    }
}
