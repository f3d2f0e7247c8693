package com.amazon.searchapp.retailsearch.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The extra parameters that every search request carries, after its own ones.
 */
public final class ServiceCallOptions {
    private static final ServiceCallOptions INSTANCE = new ServiceCallOptions();

    private final List<Option> mSearchOptions = new CopyOnWriteArrayList<>();

    private ServiceCallOptions() {
    }

    public static ServiceCallOptions getInstance() {
        return INSTANCE;
    }

    /**
     * @return the options of search requests, in the order they were given
     */
    public List<Option> getSearchOptionsList() {
        return mSearchOptions;
    }

    /**
     * One query parameter: its name and value.
     */
    public static final class Option {
        private final String mKey;
        private final String mValue;

        public Option(final String key, final String value) {
            mKey = key;
            mValue = value;
        }

        public String getKey() {
            return mKey;
        }

        public String getValue() {
            return mValue;
        }
    }
}
