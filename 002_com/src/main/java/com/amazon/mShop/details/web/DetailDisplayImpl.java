/*
 * Adapts a FragmentStack to the search detail-display interface. Hiding and showing set the
 * stack's view visibility, back navigation is passed through to the stack, and loadUrl and
 * clearBackstack do nothing.
 */
package com.amazon.mShop.details.web;

import android.util.Log;
import android.view.View;

import com.amazon.mobile.mash.navigate.FragmentStack;
import com.amazon.mobile.mash.navigate.NavigationFailedException;
import com.amazon.retailsearch.android.api.display.DetailDisplayInterface;

/**
 * {@link DetailDisplayInterface} backed by a {@link FragmentStack}.
 */
public class DetailDisplayImpl implements DetailDisplayInterface {

    private static final String TAG = DetailDisplayImpl.class.getSimpleName();

    private final FragmentStack mFragmentStack;

    public DetailDisplayImpl(final FragmentStack fragmentStack) {
        mFragmentStack = fragmentStack;
    }

    @Override
    public void loadUrl(final String url) {
        // Not supported for now.
    }

    @Override
    public void hide() {
        // GONE rather than INVISIBLE, so the hidden stack also gives up its layout space.
        mFragmentStack.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        mFragmentStack.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearBackstack() {
        // Not supported for now.
    }

    @Override
    public boolean canGoBack() {
        return mFragmentStack.canGoBack();
    }

    @Override
    public void goBack() {
        // A NavigationFailedException is logged under TAG and not rethrown, so goBack returns
        // normally even when the stack did not move back.
        try {
            mFragmentStack.goBack();
        } catch (final NavigationFailedException exception) {
            Log.e(TAG, "Failed to navigate", exception);
        }
    }
}
