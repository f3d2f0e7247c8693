package com.amazon.mShop.webview;

import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.weblab.WeblabService;

/**
 * The bottom navigation bar bridge of the configurable web views, registered as their
 * "secureBottomNavBarBridge" script listener.
 */
public class ConfigurableWebviewBottomNavBarController {

    /**
     * Services the bridge takes from the scope of the web view that shows it.
     */
    public interface Dependencies {
        ContextService contextService();

        WeblabService weblabService();

        boolean isDebug();
    }
}
