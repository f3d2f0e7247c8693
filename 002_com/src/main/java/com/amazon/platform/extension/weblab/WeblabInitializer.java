package com.amazon.platform.extension.weblab;

import com.amazon.platform.extension.ExtensionPointInitializer;

import java.util.Map;

/**
 * Creates all weblabs of the app.
 */
public interface WeblabInitializer extends ExtensionPointInitializer {

    /**
     * @param weblabFactory The factory that creates each weblab.
     * @return The weblabs, keyed by name and by alias or resource ID.
     */
    Map<Object, Weblab> initializeWeblabs(WeblabFactory weblabFactory);
}
