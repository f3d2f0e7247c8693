package com.amazon.retailsearch.interaction;

/**
 * Grouping of the PrefetchingSource for prefetching budget control.
 */
public enum PrefetchingBudgetGroup {

    /**
     * Indexes must be 0 to size()-1 with no gaps or repeats, since size() is just the number of
     * constants.
     */
    SEARCH_ENTRY(0), // search box, search suggestion and query builder sources
    REFINEMENT(1); // filter, sort and department sources

    private static final int size = PrefetchingBudgetGroup.values().length;

    private int index;

    PrefetchingBudgetGroup(int index) {
        this.index = index;
    }

    public static int size() {
        return size;
    }

    public int index() {
        return index;
    }
}
