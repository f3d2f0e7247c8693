package com.amazon.mShop.contentdecorator.service;

import android.content.Context;
import android.view.View;

/**
 * Decorates the content view of a screen.
 */
public interface ContentViewDecorator {

    /**
     * @param contentType the content type of the screen
     * @return the view that replaces {@code contentView}: the same view, or one that wraps it
     */
    View onDecoratingContentView(Context context, View contentView, String contentType);
}
