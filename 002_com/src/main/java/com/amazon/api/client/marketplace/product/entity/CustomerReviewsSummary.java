/*
 * Models a review summary as three parts, a count, a histogram and a rating, each built by its own
 * nested Builder and then handed to the outer Builder. Every build call creates a fresh Simple
 * implementation and copies the builder's current fields into it, so one builder can produce
 * several independent objects that share the same nested references. Of the three parts, only the
 * rating is readable through the interface.
 */
package com.amazon.api.client.marketplace.product.entity;

public interface CustomerReviewsSummary {

    static Builder builder() {
        return new Builder();
    }

    /**
     * Returns whatever was passed to the builder's rating setter, or null if that setter was not
     * called.
     */
    Rating rating();

    class Builder {
        private Count count;
        private Histogram histogram;
        private Rating rating;

        public Builder count(Count count) {
            this.count = count;
            return this;
        }

        public Builder rating(Rating rating) {
            this.rating = rating;
            return this;
        }

        /**
         * Any part whose setter was not called stays null, because no field is checked for
         * presence.
         */
        public CustomerReviewsSummary build () {
            SimpleCustomerReviewsSummary customerReviewsSummary = new SimpleCustomerReviewsSummary();
            customerReviewsSummary.count = count;
            customerReviewsSummary.histogram = histogram;
            customerReviewsSummary.rating = rating;
            return customerReviewsSummary;
        }
    }

    class SimpleCustomerReviewsSummary implements CustomerReviewsSummary {
        private Count count;
        private Histogram histogram;
        private Rating rating;

        @Override
        public Rating rating() {
            return rating;
        }
    }

    /**
     * Rating keeps a full display string, a short one, a whole-star count, a half-star flag and a
     * numeric value, and only value is exposed through the interface.
     */
    interface Rating {

        static Builder builder() {
            return new Builder();
        }

        /**
         * A boxed Double, so it is null when unset, and unboxing it straight into a double throws
         * NullPointerException.
         */
        Double value();

        class Builder {
            private String displayString;
            private Integer fullStarCount;
            private Boolean hasHalfStar;
            private String shortDisplayString;
            private Double value;

            public Builder displayString(String displayString) {
                this.displayString = displayString;
                return this;
            }

            public Builder fullStarCount(Integer fullStarCount) {
                this.fullStarCount = fullStarCount;
                return this;
            }

            public Builder hasHalfStar(Boolean hasHalfStar) {
                this.hasHalfStar = hasHalfStar;
                return this;
            }

            public Builder shortDisplayString(String shortDisplayString) {
                this.shortDisplayString = shortDisplayString;
                return this;
            }

            public Builder value(Double value) {
                this.value = value;
                return this;
            }

            /**
             * Copies all five fields one to one, so value(4.5), fullStarCount(4) and
             * hasHalfStar(true) give a rating whose value() returns 4.5.
             */
            public Rating build() {
                SimpleRating rating = new SimpleRating();
                rating.displayString = this.displayString;
                rating.fullStarCount = this.fullStarCount;
                rating.hasHalfStar = this.hasHalfStar;
                rating.shortDisplayString = this.shortDisplayString;
                rating.value = this.value;
                return rating;
            }
        }

        class SimpleRating implements Rating {
            private String displayString;
            private Integer fullStarCount;
            private Boolean hasHalfStar;
            private String shortDisplayString;
            private Double value;

            @Override
            public Double value() {
                return value;
            }
        }
    }

    interface Histogram {

    }

    /**
     * Count pairs a display string with a boxed Integer value and is built the same way as Rating.
     */
    interface Count {
        static Builder builder() {
            return new Builder();
        }

        class Builder {
            private String displayString;
            private Integer value;

            public Builder displayString(String displayString) {
                this.displayString = displayString;
                return this;
            }

            public Builder value(Integer value) {
                this.value = value;
                return this;
            }

            public Count build() {
                SimpleCount simpleCount = new SimpleCount();
                simpleCount.displayString = this.displayString;
                simpleCount.value = this.value;
                return simpleCount;
            }
        }

        class SimpleCount implements Count {
            private String displayString;
            private Integer value;
        }

    }
}
