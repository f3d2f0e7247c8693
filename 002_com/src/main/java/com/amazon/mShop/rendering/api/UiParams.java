package com.amazon.mShop.rendering.api;

import android.os.Bundle;

/**
 * Reads the UI parameters that a {@link UiGenerator} hands to the chrome.
 */
public final class UiParams {

    private static final String CONTENT_STYLE = "ui.content.style";

    private UiParams() {
    }

    /**
     * @return the content style stored in {@code params}, or {@code defaultStyle} when the bundle is
     * null or holds none.
     */
    public static UiContentStyle getStyle(final Bundle params, final UiContentStyle defaultStyle) {
        if (params == null) {
            return defaultStyle;
        }
        final Object style = params.getSerializable(CONTENT_STYLE);
        return style instanceof UiContentStyle ? (UiContentStyle) style : defaultStyle;
    }
}
