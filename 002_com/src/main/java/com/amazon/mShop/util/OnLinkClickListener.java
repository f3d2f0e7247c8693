package com.amazon.mShop.util;

/**
 * Told of a tap on a link of a text made by {@link TextUtils}.
 */
public interface OnLinkClickListener {

    void onLinkClick(String url);
}
