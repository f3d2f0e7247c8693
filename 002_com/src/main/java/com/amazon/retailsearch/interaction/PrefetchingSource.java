/*
 * Lists where a prefetch can be triggered and ties each source to a budget group. The three
 * search-entry sources share SEARCH_ENTRY and the three refinement sources share REFINEMENT, so
 * sources in the same group draw on one budget.
 */
package com.amazon.retailsearch.interaction;

public enum PrefetchingSource {

    SEARCH_BOX(PrefetchingBudgetGroup.SEARCH_ENTRY),
    SEARCH_SUGGESTION(PrefetchingBudgetGroup.SEARCH_ENTRY),
    QUERY_BUILDER(PrefetchingBudgetGroup.SEARCH_ENTRY),
    FILTER(PrefetchingBudgetGroup.REFINEMENT),
    SORT(PrefetchingBudgetGroup.REFINEMENT),
    DEPARTMENT(PrefetchingBudgetGroup.REFINEMENT);

    public static final String UNKNOWN = "UNKNOWN";

    private PrefetchingBudgetGroup prefetchingBudgetGroup;

    PrefetchingSource(PrefetchingBudgetGroup prefetchingBudgetGroup) {
        this.prefetchingBudgetGroup = prefetchingBudgetGroup;
    }

    public PrefetchingBudgetGroup getBudgetGroup() {
        return prefetchingBudgetGroup;
    }
}
