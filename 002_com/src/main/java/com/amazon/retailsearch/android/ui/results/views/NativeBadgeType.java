/*
 * Kinds of native badge, which choose the badge's drawn background shape.
 */
package com.amazon.retailsearch.android.ui.results.views;

public enum NativeBadgeType {
    PRIME_MEMBER_PROMOTION,
    CONTENT_DRIVEN_BADGE,
    NATIVE_BEST_SELLER
}
