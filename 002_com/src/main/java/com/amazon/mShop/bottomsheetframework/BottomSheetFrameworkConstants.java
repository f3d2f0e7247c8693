/*
 * Holds three enums of constants: gesture types, bottom tab indices and round-tail colors.
 */
package com.amazon.mShop.bottomsheetframework;

public class BottomSheetFrameworkConstants {
    public enum GestureType {
        LONG_PRESS, DOUBLE_TAP, TAP
    }

    public enum BottomTabIndex {
        HOME,
        ME,
        CART,
        MENU
    }

    public enum RoundTailColor  {
        WHITE, GREY, BLUE
    }
}
