package com.amazon.mShop.contentdecorator.service;

import android.content.Context;
import android.view.View;

/**
 * Lets features wrap or change the content view of a screen before it is shown.
 */
public interface ContentDecoratorService {

    /**
     * Registers a decorator under its key; the key sets its place in the chain.
     *
     * @throws IllegalArgumentException when a decorator with the same priority is registered already
     */
    void registerContentViewDecorator(String key, ContentViewDecorator contentViewDecorator);

    /**
     * @return the content view after every registered decorator has decorated it
     */
    View decorateContentView(Context context, View contentView, String key);
}
