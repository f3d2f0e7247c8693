package com.amazon.retailsearch.android.ui.entry;

import java.util.List;

/**
 * The suggestion rows about to be shown, handed to the host so that it can take rows out.
 */
public class SuggestionRowModifier {
    private final List<RetailSearchSuggestionRow> rows;

    /**
     * @param rows the rows to show; removals change this list
     */
    public SuggestionRowModifier(List<RetailSearchSuggestionRow> rows) {
        this.rows = rows;
    }

    public List<RetailSearchSuggestionRow> getList() {
        return rows;
    }

    public void remove(RetailSearchSuggestionRow row) {
        rows.remove(row);
    }
}
