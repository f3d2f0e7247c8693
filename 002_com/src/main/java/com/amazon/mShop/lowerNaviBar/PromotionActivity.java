/*
 * Promotion tab screen that adds nothing to the lower navigation bar behaviour it inherits.
 */
package com.amazon.mShop.lowerNaviBar;

public class PromotionActivity extends LowerNaviBarActivity {
}
