/*
 * Wraps an activity's content view with the lower navi bar: only an AmazonActivity is handed to
 * LowerNaviBarHelper, and when the helper returns no view, or the context is some other kind, the
 * original content view comes back unchanged.
 */
package com.amazon.mShop.lowerNaviBar;

import android.content.Context;
import android.view.View;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.contentdecorator.service.ContentViewDecorator;

/**
 * ContentViewDecorator implementation for lower bar.
 */
public class LowerNaviBarDecorator implements ContentViewDecorator {

    @Override
    public View onDecoratingContentView(Context context, View originalContentView, String url) {
        if (context instanceof AmazonActivity) {
            View decoratorView = LowerNaviBarHelper.applyLowerNaviBar((AmazonActivity) context,
                    originalContentView);
            return (decoratorView != null) ? decoratorView : originalContentView;
        } else {
            return originalContentView;
        }
    }
}
