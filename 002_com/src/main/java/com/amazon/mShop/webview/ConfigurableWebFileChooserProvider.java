package com.amazon.mShop.webview;

import android.content.Context;

import com.amazon.mShop.permission.v2.service.PermissionRequest;

import java.util.List;

/**
 * Interface should be implemented if the consumer wants to be able to handle onShowFileChooser
 * events in a ConfigurableWebView.
 * Using this interface allows the consumer to tell the view which permissions are needed and
 * which MIME types are allowed.
 */
public interface ConfigurableWebFileChooserProvider {

    /**
     * Returning null makes the delegate decline the chooser.
     */
    PermissionRequest getPermissionRequest(final Context context);

    /**
     * Compared as exact strings with the page's accept types.
     */
    List<String> allowedMimeTypes();
}
