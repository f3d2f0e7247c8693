package com.amazon.mShop.contextualActions.fabView;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Gives a FAB a rounded rectangle outline of the given corner radius, in px, so that its shadow
 * follows the rounded background.
 */
public class FabViewOutlineProvider extends ViewOutlineProvider {
    private final int mCornerRadius;

    public FabViewOutlineProvider(int cornerRadius) {
        mCornerRadius = cornerRadius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mCornerRadius);
    }
}
