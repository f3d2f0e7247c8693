package com.amazon.mShop.modal.n;

/**
 * Why a modal is dismissed; logged in lower case with the dismissal.
 */
public enum DismissRequestOrigin {
    /** The modal itself was asked to close. */
    DIRECT,
    /** A modal under it was asked to close, which closes those above it too. */
    INDIRECT,
    /** Its navigation group was removed. */
    GROUP_REMOVAL,
    UNKNOWN
}
