/*
 * Back button widget model: a click hands off to the hosting activity's own back handling.
 */
package com.amazon.mShop.chrome.actionbar.model;

import android.view.ViewGroup;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.actionbar.WidgetAttributes;

public class ChromeBackIconModel extends ChromeWidgetModel {
    private static final String TAG = ChromeBackIconModel.class.getSimpleName();

    public ChromeBackIconModel(AmazonActivity activity, ViewGroup parent, WidgetAttributes widgetAttrs) {
        super(activity, parent, widgetAttrs);
        // The listener is assigned after the base constructor has run, so it replaces any listener
        // the base set.
        setupOnClickListener();
    }

    private void setupOnClickListener() {
        onClickListener = v -> {
            amazonActivity.onBackPressed();
        };
    }
}
