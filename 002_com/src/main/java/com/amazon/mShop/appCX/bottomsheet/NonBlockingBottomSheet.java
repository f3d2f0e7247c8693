package com.amazon.mShop.appCX.bottomsheet;

import com.amazon.mShop.rendering.FragmentGenerator;

/**
 * A bottom sheet chrome extension that leaves the page above it usable.
 */
public interface NonBlockingBottomSheet {

    /**
     * Shows the sheet with the generator's fragment as content.
     *
     * @param contentHeight height of the content in dp, or null to size the sheet to its content
     * @return false when the sheet could not be shown
     */
    boolean showNonBlockingBottomSheet(FragmentGenerator fragmentGenerator, Integer contentHeight);

    void closeNonBlockingBottomSheet();

    boolean isVisible();
}
