package com.amazon.mobile.mash;

/**
 * View ids of the web framework's layouts, as the app's resources define them.
 */
public final class R$id {
    private R$id() {
    }

    public static final int loading_progress_bar = R.id.loading_progress_bar;
    public static final int webview_container = R.id.webview_container;
    public static final int error_dialog_button = R.id.error_dialog_button;
    public static final int url_textview = R.id.url_textview;
    public static final int secure_connection_icon = R.id.secure_connection_icon;
    public static final int done_button = R.id.done_button;
}
