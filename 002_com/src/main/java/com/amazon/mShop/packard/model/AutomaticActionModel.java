package com.amazon.mShop.packard.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An action that the toaster asks the app to take by itself, such as "OPEN_GLOW".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AutomaticActionModel {
    private String type;

    public String getType() {
        return type;
    }
}
