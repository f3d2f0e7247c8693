package com.amazon.mShop.packard.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

/**
 * One of the toaster's actions: its type (see {@link com.amazon.mShop.packard.util.ActionType}),
 * the button or link text and its parameters.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GlowToasterActionModel {
    private String type;
    private String text;
    private Map<String, Object> params;

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
