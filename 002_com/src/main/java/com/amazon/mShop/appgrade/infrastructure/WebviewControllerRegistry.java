/*
 * Holds a single WebViewController; each register replaces the previous one, and the getter
 * returns null until the first register.
 */
package com.amazon.mShop.appgrade.infrastructure;

import com.amazon.mShop.appgrade.ui.controller.WebViewController;

public class WebviewControllerRegistry {

    private WebViewController webviewController;

    /**
     * Package-private, so only code in this package can create instances.
     */
    WebviewControllerRegistry() {
    }

    public void register(WebViewController webviewController) {
        this.webviewController = webviewController;
    }

    public WebViewController getWebviewController() {
        return webviewController;
    }
}
