package com.amazon.mShop.gno;

import android.content.Context;
import android.view.View;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.contentdecorator.service.ContentViewDecorator;

/**
 * A ContentViewDecorator that applies the new drawer interface when the new navigation menu is
 * enabled.
 */
public class GNONewDrawerDecorator implements ContentViewDecorator {

    @Override
    public View onDecoratingContentView(Context context, View mainContentLayout,
            String contentType) {
        // The new drawer is applied only when the context is an AmazonActivity and the new menu is
        // enabled; otherwise the content view is returned unchanged.
        if (context instanceof AmazonActivity && NavMenuUtils.isNewNavMenuEnabled()) {
            // The drawer may wrap the content, so the view it returns replaces the one passed in.
            mainContentLayout = ((AmazonActivity) context).getGNODrawer()
                    .applyGNODrawer(mainContentLayout);
        }
        return mainContentLayout;
    }

}
