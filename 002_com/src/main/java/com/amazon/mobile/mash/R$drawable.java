package com.amazon.mobile.mash;

/**
 * Drawable ids of the web framework, as the app's resources define them.
 */
public final class R$drawable {
    private R$drawable() {
    }

    public static final int mash_ebrowser_secure_connection = R.drawable.mash_ebrowser_secure_connection;
    public static final int mash_ebrowser_broken_ssl_connection = R.drawable.mash_ebrowser_broken_ssl_connection;
}
