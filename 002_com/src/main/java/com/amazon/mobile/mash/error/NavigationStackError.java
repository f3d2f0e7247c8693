package com.amazon.mobile.mash.error;

/**
 * Why a move through the stack of web pages failed.
 */
public enum NavigationStackError {
    BACK_AMOUNT_TOO_LARGE,
    BOOKMARK_NOT_FOUND,
    NOT_MODAL
}
