/*
 * Extends the material TabLayout so that tab-selection listeners live in a list of its own and
 * hear about selection changes before the base class applies them. selectTab marks custom tab
 * views as selected and activated, then sends unselect, select or reselect events, then calls the
 * base selectTab. After each layout it asks an attached BottomTabsBarV2 to apply a label strategy
 * for the current orientation. isLabelTruncated lets callers check whether a tab's label fills the
 * tab's width.
 */
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.amazon.mShop.chrome.R;
import com.amazon.mShop.rendering.BottomTabsBarV2;

import java.util.ArrayList;

/**
 * Placed in the TabLayout package, beside the TabLayout whose selectTab(Tab, boolean) it overrides.
 */
public class AmazonTabLayout extends TabLayout {
    /**
     * Stays null until setBottomTabsBar is called, and onLayout skips the label step while it is
     * null.
     */
    private BottomTabsBarV2 mBottomTabsBar;
    /**
     * Filled only through addOnTabSelectedListener, with no duplicates; while it is empty,
     * selectTab goes straight to the base class.
     */
    private final ArrayList<TabLayout.BaseOnTabSelectedListener> mOnTabSelectedListeners;

    public AmazonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mOnTabSelectedListeners = new ArrayList<>();
    }

    public void setBottomTabsBar(BottomTabsBarV2 tabsBar) {
        this.mBottomTabsBar = tabsBar;
    }

    @Override // com.google.android.material.tabs.TabLayout
    public void selectTab(TabLayout.Tab tab, boolean updateIndicator) {
        // Overriding this routes every base-class selection through the three-argument version
        // with events enabled.
        selectTab(tab, updateIndicator, false);
    }

    /**
     * When isCheckStateInvoked is true, views are updated and the base class still selects the
     * tab, but no listener is notified.
     */
    public void selectTab(TabLayout.Tab tab, boolean updateIndicator, Boolean isCheckStateInvoked) {
        if (this.mOnTabSelectedListeners.size() != 0) {
            // The tab selected before this call, or null when none is selected.
            TabLayout.Tab currentTab = getSelectedTabPosition() != -1 ? getTabAt(getSelectedTabPosition()) : null;
            int selectedPosition = tab != null ? tab.getPosition() : -1;
            if (currentTab != tab) {
                int tabCount = getTabCount();
                // A null tab gives -1, which passes this check and clears the selected and
                // activated state of every custom view.
                if (selectedPosition < tabCount) {
                    for (int i = 0; i < tabCount; i++) {
                        View view = getTabAt(i) != null ? getTabAt(i).getCustomView() : null;
                        if (view != null) {
                            view.setSelected(i == selectedPosition);
                            view.setActivated(i == selectedPosition);
                        }
                    }
                }
                if (currentTab != null && !isCheckStateInvoked.booleanValue()) {
                    dispatchTabUnselected(currentTab);
                }
                if (tab != null && !isCheckStateInvoked.booleanValue()) {
                    dispatchTabSelected(tab);
                }
            } else if (currentTab != null && !isCheckStateInvoked.booleanValue()) {
                dispatchTabReselected(currentTab);
            }
            // The base selection runs only after the listeners have been told.
            super.selectTab(tab, updateIndicator);
            return;
        }
        super.selectTab(tab, updateIndicator);
    }

    private void dispatchTabSelected(TabLayout.Tab tab) {
        // Counting down calls the latest listener first, and a listener that removes itself during
        // the call does not cause the remaining ones to be skipped.
        for (int i = this.mOnTabSelectedListeners.size() - 1; i >= 0; i--) {
            this.mOnTabSelectedListeners.get(i).onTabSelected(tab);
        }
    }

    private void dispatchTabUnselected(TabLayout.Tab tab) {
        for (int i = this.mOnTabSelectedListeners.size() - 1; i >= 0; i--) {
            this.mOnTabSelectedListeners.get(i).onTabUnselected(tab);
        }
    }

    private void dispatchTabReselected(TabLayout.Tab tab) {
        for (int i = this.mOnTabSelectedListeners.size() - 1; i >= 0; i--) {
            this.mOnTabSelectedListeners.get(i).onTabReselected(tab);
        }
    }

    @Override // com.google.android.material.tabs.TabLayout
    public void addOnTabSelectedListener(TabLayout.BaseOnTabSelectedListener listener) {
        if (!this.mOnTabSelectedListeners.contains(listener)) {
            this.mOnTabSelectedListeners.add(listener);
        }
    }

    @Override // com.google.android.material.tabs.TabLayout
    public void removeOnTabSelectedListener(TabLayout.BaseOnTabSelectedListener listener) {
        this.mOnTabSelectedListeners.remove(listener);
    }

    @Override // com.google.android.material.tabs.TabLayout
    public void clearOnTabSelectedListeners() {
        this.mOnTabSelectedListeners.clear();
    }

    @Override // com.google.android.material.tabs.TabLayout, android.view.View
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after every layout pass so the label strategy follows the current width and
        // orientation.
        if (this.mBottomTabsBar != null && this.mBottomTabsBar.labelsEnabled()) {
            this.mBottomTabsBar.applyCorrectLabelStrategy(getResources().getConfiguration().orientation);
        }
    }

    public boolean isLabelTruncated(int index) {
        TabLayout.Tab tab = getTabAt(index);
        // The tab is used without a null check, so the index must name an existing tab.
        View tabCustomView = tab.getCustomView();
        if (tabCustomView == null) {
            // A tab without a custom view counts as truncated.
            return true;
        }
        // Example: a 200-pixel tab with 16 pixels of padding on each side leaves 168, so a label
        // 168 or more pixels wide counts as truncated, and a missing label view also counts as
        // truncated.
        TextView labelView = (TextView) tabCustomView.findViewById(R.id.bottom_tab_label);
        // Truncated when the label is at least as wide as the tab's content area
        return labelView == null || (tab.view.getWidth() - (tab.view.getPaddingLeft() + tab.view.getPaddingRight())) <= labelView.getWidth();
    }
}
