/*
 * Value holder for a list of asins and a browse node id, created only through the nested Builder,
 * whose build copies its fields into a new SimpleComparableAsins.
 */
package com.amazon.api.client.marketplace.product.entity;

import java.util.List;

public interface ComparableAsins {

    static Builder builder() {
        return new Builder();
    }

    class Builder {
        private List<String> asins;
        private String browseNodeId;

        public Builder asins(List<String> asins) {
            this.asins = asins;
            return this;
        }

        public ComparableAsins build() {
            SimpleComparableAsins comparableAsins = new SimpleComparableAsins();
            // Stores the caller's list reference itself, so later edits to that list show in the
            // built object.
            comparableAsins.asins = asins;
            comparableAsins.browseNodeId = browseNodeId;
            return comparableAsins;
        }
    }

    class SimpleComparableAsins implements ComparableAsins {
        private List<String> asins;
        private String browseNodeId;
    }
}
