package com.amazon.mas.client.common.app;

import com.amazon.logging.Logger;

import java.util.regex.Pattern;

import javax.inject.Inject;

/**
 * Helper class to get information about the Application.
 */
public final class ApplicationHelper {

    /**
     * Holder for the injected dependencies of this helper class.
     */
    static class InjectionWrapper {
        /**
         * The application version provider.
         */
        @Inject
        ApplicationVersionProvider applicationVersionProvider;
    }

    /** The log. */
    private static final Logger LOG = Logger.getLogger(ApplicationHelper.class);

    /** The injection wrapper. */
    private static InjectionWrapper injectionWrapper = new InjectionWrapper();

    /** Matches a version with its alphabetic prefix, e.g. "prefix-1.2". */
    private static final Pattern PATTERN_VERSION_EXTRACT = Pattern.compile("([a-zA-Z]+\\-[0-9]+\\.[0-9]+)");

    /** Matches a prefixed version, capturing only the numeric part. */
    private static final Pattern PATTERN_VERSION_EXTRACT_NO_PREFIX = Pattern.compile("[a-zA-Z]+\\-([0-9]+\\.[0-9]+)");

    /** Matches a content id entry name, capturing the id. */
    private static final Pattern CONTENT_ID_PATTERN = Pattern.compile("com\\.amazon\\.content\\.id\\.(.*)$");

    /** Matches a content id entry inside META-INF. */
    private static final Pattern META_INF_CONTENT_ID_PATTERN = Pattern.compile("META-INF/"
            + CONTENT_ID_PATTERN.pattern());

    /**
     * Private constructor to hide implicit public constructor.
     */
    private ApplicationHelper() {}

}
