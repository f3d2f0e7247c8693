package com.amazon.mShop.bottomsheetframework;

/**
 * Marker interface for a tooltip manager
 */
public interface BottomSheetTooltipManager {
}
