/*
 * Picks the controller that drives the webview screen from the command type extra on the launching
 * intent. It falls back to the default controller when the intent is null, the extra is missing,
 * or the type has no key in the map.
 */
package com.amazon.mShop.appgrade.ui.controller;

import android.content.Intent;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Map;

public class WebViewControllerResolver {
    private final Map<String, WebViewController> controllerMap;
    private final WebViewController defaultController;
    private final Intent intent;

    @SuppressFBWarnings(justification = "generated code")
    public WebViewControllerResolver(Map<String, WebViewController> controllerMap,
                                     WebViewController defaultController,
                                     Intent intent) {
        this.controllerMap = controllerMap;
        this.defaultController = defaultController;
        this.intent = intent;
    }

    /**
     * Reads the extra on every call; nothing is cached between calls.
     */
    public WebViewController resolve() {
        WebViewController controller;
        if (intent == null) {
            controller = defaultController;
        } else {
            String commandType = intent.getStringExtra("APPGRADE_COMMAND_TYPE_KEY");
            if (commandType == null) {
                controller = defaultController;
            } else if (controllerMap.containsKey(commandType)) {
                controller = controllerMap.get(commandType);
            } else {
                controller = defaultController;
            }
        }
        return controller;
    }
}
