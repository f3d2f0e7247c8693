package com.amazon.api.client.marketplace.product.entity;

/**
 * Represents a title for a product.
 */
public interface Title {

    static Builder builder() {
        return new Builder();
    }

    /**
     * Display form of the title.
     */
    String displayString();

    /**
     * Builder for a {@link Title}
     */
    class Builder {

        private String displayString;
        private String shortDisplayString;

        public Builder displayString(String displayString) {
            this.displayString = displayString;
            return this;
        }

        public Builder shortDisplayString(String shortDisplayString) {
            this.shortDisplayString = shortDisplayString;
            return this;
        }

        /**
         * Either string may be left null, because build performs no checks. Each call creates a
         * new instance.
         */
        public Title build() {
            SimpleTitle title = new SimpleTitle();
            title.displayString = displayString;
            title.shortDisplayString = shortDisplayString;
            return title;
        }
    }

    /**
     * A Simple Implementation of a {@link Title}
     */
    class SimpleTitle implements Title {

        private String displayString;
        private String shortDisplayString;

        @Override
        public String displayString() {
            // Returns null if the builder never set a display string.
            return displayString;
        }
    }
}
