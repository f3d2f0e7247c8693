package com.amazon.mShop.alexa.sdk.common.context.primitives;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

/**
 * Abstract base for a header with a namespace and a name.
 */
public abstract class Header {
    /**
     * Jackson reads and writes these fields under the keys "namespace" and "name"; subclasses
     * assign them directly.
     */
    @JsonProperty("namespace")
    protected String mNamespace;
    @JsonProperty("name")
    protected String mName;

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("namespace", this.mNamespace)
                .add("name", this.mName)
                .toString();
    }
}
