/*
 * Adds no members of its own; all behaviour comes from MShopWebActivity.
 */
package com.amazon.mShop.recommendations.web;

import com.amazon.mShop.web.MShopWebActivity;

public class WebRecommendationsActivity extends MShopWebActivity {

}
