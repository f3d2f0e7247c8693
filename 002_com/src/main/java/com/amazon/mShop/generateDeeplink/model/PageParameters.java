/*
 * Carries a page's glProductGroup value into a deep-link request, named for JSON through
 * @JsonProperty.
 */
package com.amazon.mShop.generateDeeplink.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PageParameters {
    private String glProductGroup;

    public void setGlProductGroup(@JsonProperty("glProductGroup") String glProductGroup) {
        this.glProductGroup = glProductGroup;
    }
}
