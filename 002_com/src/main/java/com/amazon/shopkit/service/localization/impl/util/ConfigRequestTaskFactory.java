package com.amazon.shopkit.service.localization.impl.util;

import javax.inject.Inject;

/**
 * Makes a new call to the localization configuration endpoint for each time it is made.
 */
class ConfigRequestTaskFactory {

    private final LocalizationConfigRequestClient mConfigRequestClient;

    @Inject
    ConfigRequestTaskFactory(final LocalizationConfigRequestClient configRequestClient) {
        mConfigRequestClient = configRequestClient;
    }

    LocalizationConfigRequestTask createConfigRequestTask() {
        return new LocalizationConfigRequestTask(mConfigRequestClient);
    }
}
