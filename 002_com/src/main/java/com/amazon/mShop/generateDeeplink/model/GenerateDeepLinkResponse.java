/*
 * Deep-link reply holding an action and a url; undeclared JSON fields are skipped rather than
 * failing deserialization.
 */
package com.amazon.mShop.generateDeeplink.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GenerateDeepLinkResponse {

    private String deepLinkAction;
    private String url;

    public String getDeepLinkAction() {
        return deepLinkAction;
    }

    public String getUrl() {
        return url;
    }
}
