/*
 * Adds no behavior of its own; every member comes from MShopWebActivity.
 */
package com.amazon.mShop.buyitagain.web;

import com.amazon.mShop.web.MShopWebActivity;

public class BuyItAgainWebActivity extends MShopWebActivity {}
