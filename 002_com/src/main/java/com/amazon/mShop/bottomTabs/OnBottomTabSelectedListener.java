package com.amazon.mShop.bottomTabs;

/**
 * Registered at the bottom tab selection events extension point; told the position of the tab
 * that is selected, unselected or selected again.
 */
public interface OnBottomTabSelectedListener {
    void onTabSelected(int position);

    void onTabUnselected(int position);

    void onTabReselected(int position);
}
