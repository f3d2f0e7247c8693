package com.amazon.mShop.chrome.bottomtabs;

import androidx.annotation.Keep;

import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.weblab.WeblabHelper;

/**
 * Buy Again Tab Controller Class. The buy-again weblab's treatment picks the tab's stack: "T2"
 * gets the T2 stack and any other treatment the T1 stack, as the navigation group does.
 */
@Keep
public class BuyAgainTabController extends BaseTabController {
    /**
     * Between Cart's 30 and Hamburger's 40.
     */
    static final int BUY_AGAIN_TAB_ORDER = 35;

    /**
     * @return true if the buy-again weblab shows the tab
     */
    public static boolean isEnabled() {
        return WeblabHelper.isBuyAgainTabEnabled();
    }

    public BuyAgainTabController() {
        super();
        mStackName = "T2".equals(WeblabHelper.getBuyAgainTabWeblabTreatment())
                ? BottomTabStack.BUY_AGAIN_T2.name() : BottomTabStack.BUY_AGAIN_T1.name();
    }

    @Override
    protected int getLayoutId() {
        return (mShowLabel) ? R.layout.bottom_tab_buy_again_with_label : R.layout.bottom_tab_buy_again;
    }

    @Override
    String getAccessibilityTextId() {
        return "com.amazon.mShop.chrome:string/accessibility_bottomNav_buyAgain";
    }

    @Override
    public int getOrder() {
        return BUY_AGAIN_TAB_ORDER;
    }
}
