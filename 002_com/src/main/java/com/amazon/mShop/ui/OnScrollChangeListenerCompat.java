package com.amazon.mShop.ui;

import android.view.View;

/**
 * Told when a view scrolls, on every API level.
 */
public interface OnScrollChangeListenerCompat {
    void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}
