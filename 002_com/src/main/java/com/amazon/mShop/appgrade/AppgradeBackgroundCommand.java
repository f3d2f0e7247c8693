package com.amazon.mShop.appgrade;

import java.util.Map;

/**
 * A feature's listener for background task campaigns. It is registered under the extension point
 * "com.amazon.mShop.android.appgrade.command" with a feature-name, and gets the command's arguments.
 */
public interface AppgradeBackgroundCommand {
    void execute(Map<String, String> inputArgs);

    /**
     * Takes back what the command did, with the command's arguments.
     */
    void clear(Map<String, String> inputArgs);
}
