package com.amazon.mobile.mash;

/**
 * Layout ids of the web framework, as the app's resources define them.
 */
public final class R$layout {
    private R$layout() {
    }

    public static final int embedded_browser_container = R.layout.embedded_browser_container;
    public static final int ssl_error_dialog = R.layout.ssl_error_dialog;
}
