/*
 * Named stops of the sheet, with UNKNOWN for any position between them.
 */
package com.amazon.mShop.appCX.bottomsheet.controllers;

public enum AppCXBottomSheetPositionType {
    EXPANDED, HALF, PEEK, COLLAPSED, UNKNOWN
}
