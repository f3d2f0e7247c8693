/*
 * Distinct activity type that inherits all MShopWebActivity behavior and adds no members.
 */
package com.amazon.mShop.mobileads;

import com.amazon.mShop.web.MShopWebActivity;

public class AdsWebActivity extends MShopWebActivity {
}
