/*
 * Defines the menu tab: it uses the HAMBURGER stack name, picks a labeled or unlabeled layout from
 * mShowLabel, and reports order 40 and the menu accessibility string id.
 */
package com.amazon.mShop.chrome.bottomtabs;

import androidx.annotation.Keep;

import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.chrome.R;

/**
 * Hamburger Tab Controller Class
 */
@Keep
public class HamburgerTabController extends BaseTabController {

    /**
     * The largest order value among the bottom-tab controllers in these files, which range from 10
     * to 40.
     */
    static final int HAMBURGER_TAB_ORDER = 40;

    public HamburgerTabController() {
        super();
        mStackName = BottomTabStack.HAMBURGER.name();
    }

    @Override
    protected int getLayoutId() {
        // mShowLabel comes from BaseTabController and must be set before this is called for the
        // labeled layout to be chosen.
        return (mShowLabel) ? R.layout.bottom_tab_hamburger_with_label : R.layout.bottom_tab_hamburger;
    }

    @Override
    String getAccessibilityTextId() {
        return "com.amazon.mShop.chrome:string/accessibility_bottomNav_menu";
    }

    /*
     * Tab Orders for the variants
     */
       @Override
    public int getOrder() {
        return HAMBURGER_TAB_ORDER;
    }
}
