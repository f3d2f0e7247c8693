/*
 * Lower navigation bar screen for the discover tab, which exposes its tab web address as a public
 * constant and inherits all other behaviour from LowerNaviBarActivity.
 */
package com.amazon.mShop.lowerNaviBar;

public class DiscoverActivity extends LowerNaviBarActivity {

    public static final String DISCOVER_TAB_URL = "https://www.dratero.cn/b?node=2105966071";

}
