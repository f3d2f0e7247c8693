/*
 * Declares an activity class that adds no members, so it inherits all its behavior from
 * MShopWebActivity unchanged.
 */
package com.amazon.mShop.order.web;

import com.amazon.mShop.web.MShopWebActivity;

public class WebViewOrderActivity extends MShopWebActivity
{

}
