package com.amazon.mShop.contextualActions.saveFab.toast;

/**
 * Enum that defines the toast type
 */
public enum ToastType {
    /**
     * The presenter ignores this type and shows no toast.
     */
    NONE,
    SUCCESS_ADDITION,
    SUCCESS_DELETION,
    ERROR
}
