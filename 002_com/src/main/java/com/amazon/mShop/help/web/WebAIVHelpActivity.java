/*
 * Adds no members; all behavior comes from MShopWebActivity unchanged.
 */
package com.amazon.mShop.help.web;

import com.amazon.mShop.web.MShopWebActivity;

public class WebAIVHelpActivity extends MShopWebActivity {
}
