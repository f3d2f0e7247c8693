/*
 * Holds the values sent with an autocomplete request. Instances are built only through the nested
 * Builder, and the class has no setters. Builder.build copies each builder field into a new
 * instance. The getters are the read side used when the object is serialized.
 */
package com.amazon.mShop.iss.impl.web.model;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Jackson leaves out null properties when serializing. Because every field is a boxed or reference
 * type, any value the builder never set stays null and is left out of the output.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AutoCompletionRequest {
    private String alias;
    private String version;
    private String mid;
    private String siteVariant;
    private String pageType;
    private String wc;
    private String clientId;
    private String lop;
    private String query;
    /**
     * The numeric, float and boolean fields are boxed so that "not set" can be null and skipped,
     * instead of defaulting to 0 or false and being sent.
     */
    private Integer cursorPosition;
    private Integer b2b;
    private String clientVersion;
    private String event;
    private String searchUrlContext;
    private Float weviewHeight;
    private Boolean keyboardEnabled;

    @Keep
    public String getQuery() {
        return query;
    }

    @Keep
    public Integer getCursorPosition() {
        return cursorPosition;
    }

    @Keep
    public Integer getb2b() {
        return this.b2b;
    }

    @Keep
    public String getAlias() {
        return this.alias;
    }

    @Keep
    public String getPageType() {
        return this.pageType;
    }

    @Keep
    public String getMid() {
        return this.mid;
    }

    @Keep
    public String getLop() {
        return this.lop;
    }

    @Keep
    public String getSiteVariant() {
        return this.siteVariant;
    }

    @Keep
    public String getVersion() {
        return this.version;
    }

    @Keep
    public String getWc() {
        return this.wc;
    }

    @Keep
    public String getClientId() {
        return this.clientId;
    }

    @Keep
    public String getSearchUrlContext() {
        return searchUrlContext;
    }

    @Keep
    public String getEvent() {
        return event;
    }

    @Keep
    public Float getWebviewHeight() {
        return weviewHeight;
    }

    @Keep
    public Boolean isKeyboardEnabled() {
        return keyboardEnabled;
    }

    @Keep
    public String getClientVersion() {
        return clientVersion;
    }

    /**
     * A mutable builder. Each with method sets one field and returns this, so calls can be
     * chained. build() can be called more than once, and each call returns a new request holding
     * the builder's current values.
     */
    public static final class Builder {
        private String alias;
        private String version;
        private String mid;
        private String siteVariant;
        private String pageType;
        private String wc;
        private String clientId;
        private String lop;
        private String query;
        private Integer cursorPosition;
        private Integer b2b;
        private String event;
        private String searchUrlContext;
        private Float weviewHeight;
        private Boolean keyboardEnabled;
        private String clientVersion;

        public Builder() {
        }

        public Builder withQuery(final String query) {
            this.query = query;
            return this;
        }

        /**
         * The int argument is autoboxed, so once this is called the value is never null and is
         * always serialized, even when it is 0.
         */
        public Builder withCursorPosition(final int cursorPosition) {
            this.cursorPosition = cursorPosition;
            return this;
        }

        /**
         * Like the other primitive setters, calling this with 0 still produces a non-null value
         * that appears in the output.
         */
        public Builder withb2b(final int b2b) {
            this.b2b = b2b;
            return this;
        }

        public Builder withAlias(final String alias) {
            this.alias = alias;
            return this;
        }

        public Builder withMid(final String mid) {
            this.mid = mid;
            return this;
        }

        public Builder withLop(final String lop) {
            this.lop = lop;
            return this;
        }

        public Builder withSiteVariant(String siteVariant) {
            this.siteVariant = siteVariant;
            return this;
        }

        public Builder withClientId(final String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder withEvent(final String event) {
            this.event = event;
            return this;
        }

        public Builder withSearchUrlContext(final String searchUrlContext) {
            this.searchUrlContext = searchUrlContext;
            return this;
        }

        /**
         * The float is autoboxed into the weviewHeight field, which getWebviewHeight returns.
         */
        public Builder withWebviewHeight(final float weviewHeight) {
            this.weviewHeight = weviewHeight;
            return this;
        }

        public Builder withKeyboardEnabled(final boolean keyboardEnabled) {
            this.keyboardEnabled = keyboardEnabled;
            return this;
        }

        public Builder withClientVersion(final String clientVersion) {
            this.clientVersion = clientVersion;
            return this;
        }

        /**
         * Copies the builder's fields one by one into a fresh instance. A new field added to both
         * classes must also be copied here, or it stays null and is dropped from the output. For
         * example, new Builder().withQuery("ip").withCursorPosition(2).build() serializes only
         * query and cursorPosition.
         */
        public AutoCompletionRequest build() {
            AutoCompletionRequest request = new AutoCompletionRequest();
            request.alias = this.alias;
            request.version = this.version;
            request.mid = this.mid;
            request.siteVariant = this.siteVariant;
            request.pageType = this.pageType;
            request.wc = this.wc;
            request.clientId = this.clientId;
            request.lop = this.lop;
            request.query = this.query;
            request.cursorPosition = this.cursorPosition;
            request.b2b = this.b2b;
            request.event = this.event;
            request.searchUrlContext = this.searchUrlContext;
            request.weviewHeight = this.weviewHeight;
            request.keyboardEnabled = this.keyboardEnabled;
            request.clientVersion = this.clientVersion;
            return request;
        }
    }
}
