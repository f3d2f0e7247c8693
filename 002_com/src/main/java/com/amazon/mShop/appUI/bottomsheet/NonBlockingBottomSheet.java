package com.amazon.mShop.appUI.bottomsheet;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.amazon.mShop.rendering.FragmentGenerator;

/** Abstracts a common interface for displaying a non-blocking bottom sheet view */
public interface NonBlockingBottomSheet {
    /**
     * Create and show a non-blocking bottom sheet.
     *
     * @param fragmentGenerator fragment generator for the fragment you wish to show in the bottom
     *     sheet
     * @param persistentViewId Optional Id for a view that would persist across different bottom
     *     sheet types
     * @return true if it was able to display a non-blocking bottom sheet
     */
    boolean showNonBlockingBottomSheet(
            @NonNull FragmentGenerator fragmentGenerator, @IdRes Integer persistentViewId);

    /** Closes the current non-blocking bottom sheet */
    void closeNonBlockingBottomSheet();

    /**
     * Returns whether this non-blocking bottom sheet is currently being displayed or not
     *
     * @return true is any non-blocking bottom sheet is currently being displayed
     */
    boolean isVisible();
}
