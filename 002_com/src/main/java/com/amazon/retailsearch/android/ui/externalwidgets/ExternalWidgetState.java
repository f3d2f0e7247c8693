package com.amazon.retailsearch.android.ui.externalwidgets;

import com.amazon.retailsearch.android.api.display.externalwidgets.ExternalSearchWidgetStateAccessor;

/**
 * The state of the search that external widgets are chosen by: the store that is searched.
 */
public class ExternalWidgetState implements ExternalSearchWidgetStateAccessor {
    private String store;

    @Override
    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    /**
     * @return whether a store is known, so that widgets can be chosen for it
     */
    public boolean isValid() {
        return store != null;
    }
}
