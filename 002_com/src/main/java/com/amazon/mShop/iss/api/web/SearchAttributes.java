package com.amazon.mShop.iss.api.web;

import com.amazon.search.resources.query.RetailSearchQuery;

import java.util.Optional;

/**
 * The Search Attributes are the common attribute across the Search and For ISS metrics.
 * These attribute will be cached and set for every RetailSearchQuery
 */
public class SearchAttributes {
    /**
     * Defaults for a fresh instance; timeStamp 0 means any later update with a positive timestamp
     * is accepted.
     */
    private String refTag = "nb_sb_noss";
    private long timeStamp = 0;
    private String crid = "";
    private String prefix = "";

    private SearchAttributes() {
    }

    public static SearchAttributes newInstance() {
        return new SearchAttributes();
    }

    /**
     * @param updatedAttributes to update the cached attributes
     */
    public synchronized void updateAttributes(final SearchAttributes updatedAttributes) {

        // A rejected update leaves every cached field unchanged. updatedAttributes must not be
        // null, because the check below reads its fields.
        if (!isValidAttributes(updatedAttributes)) {
            return;
        }

        this.refTag = updatedAttributes.refTag;
        this.timeStamp = updatedAttributes.timeStamp;
        // A null crid or prefix in the update keeps the cached value, so these two fields never go
        // from a value back to null here.
        Optional.ofNullable(updatedAttributes.crid)
                .ifPresent(val -> this.crid = updatedAttributes.crid);
        Optional.ofNullable(updatedAttributes.prefix)
                .ifPresent(val -> this.prefix = updatedAttributes.prefix);
    }

    /**
     * A null query is ignored. An empty crid is not sent, so the query keeps any response id it
     * already had.
     */
    public synchronized void attributeRetailSearchQuery(final RetailSearchQuery query) {
        Optional.ofNullable(query)
                .ifPresent(retailSearchQuery -> {
                    retailSearchQuery.setRefTag(refTag);
                    if (!crid.isEmpty()) {
                        retailSearchQuery.setIssResponseId(crid);
                    }
                    retailSearchQuery.setSprefix(prefix);
                });
    }

    /**
     * This method defines the rules to reject the old Attributes or a invalid attributes
     *
     * @param updatedAttributes provided by the user
     * @return true if the attributes required for
     * the egress and ISS metrics are present, false otherwise
     */
    private boolean isValidAttributes(final SearchAttributes updatedAttributes) {

        //If the ref Tag is not present or timestamp is not newer, reject the attributes
        return
                updatedAttributes.refTag != null &&
                        !updatedAttributes.refTag.isEmpty() &&
                        updatedAttributes.timeStamp > this.timeStamp;
    }

    /**
     * Unset fields stay null or 0. With a timestamp of 0 an update is always rejected, since it is
     * never newer than a cached 0.
     */
    public static final class SearchAttributesBuilder {
        private String refTag;
        private String crid;
        private String prefix;
        private long timeStamp;

        public static SearchAttributesBuilder get() {
            return new SearchAttributesBuilder();
        }

        public SearchAttributesBuilder withRefTag(String refTag) {
            this.refTag = refTag;
            return this;
        }

        public SearchAttributesBuilder withCrid(String crid) {
            this.crid = crid;
            return this;
        }

        public SearchAttributesBuilder withPrefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

        public SearchAttributesBuilder withTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public SearchAttributes build() {
            SearchAttributes attributes = new SearchAttributes();
            attributes.crid = this.crid;
            attributes.prefix = this.prefix;
            attributes.timeStamp = this.timeStamp;
            attributes.refTag = this.refTag;
            return attributes;
        }
    }
}
