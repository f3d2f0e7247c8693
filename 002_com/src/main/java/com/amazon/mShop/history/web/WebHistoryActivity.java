/*
 * Overrides nothing, so MShopWebActivity's content type and behavior apply unchanged.
 */
package com.amazon.mShop.history.web;

import com.amazon.mShop.web.MShopWebActivity;

public class WebHistoryActivity extends MShopWebActivity {
}
