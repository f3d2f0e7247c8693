/*
 * Distinct activity type that inherits all MShopWebActivity behavior and adds no members.
 */
package com.amazon.mShop.moa.interstitial;

import com.amazon.mShop.web.MShopWebActivity;

public class MessageCenterInterstitialOnMoaCreationWebActivity extends MShopWebActivity {
}
