/*
 * Plain ScrollView subclass for bottom sheets; it adds nothing beyond the single context-only
 * constructor.
 */
package com.amazon.mShop.appCX.bottomsheet.views;

import android.content.Context;
import android.widget.ScrollView;

/**
 * Scrollable view used by bottom-sheets.
 */
public class AppCXBottomSheetScrollView extends ScrollView {
    public AppCXBottomSheetScrollView(Context context) {
        super(context);
    }
}
