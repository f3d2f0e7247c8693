package com.amazon.mas.client.locker.view;

import java.util.List;

/**
 * The apps that one locker query found, in the locker's order.
 */
public final class AppResultSet {

    private final List<AppInfo> results;

    AppResultSet(final List<AppInfo> results) {
        this.results = results;
    }

    public List<AppInfo> getResults() {
        return results;
    }

    public int size() {
        return results.size();
    }
}
