package com.amazon.mas.client.common.app;

import com.amazon.logging.Logger;

import javax.inject.Inject;

/**
 * The Class DefaultApplicationVersionProvider.
 */
public class DefaultApplicationVersionProvider implements ApplicationVersionProvider {

    /** The log. */
    private static final Logger LOG = Logger.getLogger(DefaultApplicationVersionProvider.class);

    /**
     * Instantiates a new default application version provider.
     */
    @Inject
    DefaultApplicationVersionProvider() {
    }
}
