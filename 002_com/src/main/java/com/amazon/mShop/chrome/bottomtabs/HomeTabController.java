/*
 * Defines the home tab: it uses the HOME stack name, picks a labeled or unlabeled layout from
 * mShowLabel, and reports order 10 and the home accessibility string id.
 */
package com.amazon.mShop.chrome.bottomtabs;

import androidx.annotation.Keep;

import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.chrome.R;

/**
 * Home Tab Controller Class
 */
@Keep
public class HomeTabController extends BaseTabController {
    /**
     * The smallest order value among the bottom-tab controllers in these files, which range from
     * 10 to 40.
     */
    static final int HOME_TAB_ORDER = 10;
    private static final String TAG = "HomeTabController";

    public HomeTabController() {
        super();
        mStackName = BottomTabStack.HOME.name();
    }

    @Override
    protected int getLayoutId() {
        // Chooses bottom_tab_home_with_label when mShowLabel is true, otherwise bottom_tab_home.
        return (mShowLabel) ? R.layout.bottom_tab_home_with_label : R.layout.bottom_tab_home;
    }

    @Override
    String getAccessibilityTextId() {
        return "com.amazon.mShop.chrome:string/accessibility_bottomNav_home";
    }

    /*
     * Tab Orders for the variants
     */
    @Override
    public int getOrder() {
        return HOME_TAB_ORDER;
    }

}
