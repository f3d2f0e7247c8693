/*
 * Jackson fills the two fields from the get-toaster reply and skips any unknown properties. There
 * are no setters, so it writes the private fields behind the getters, and a missing success field
 * stays false.
 */
package com.amazon.mShop.packard.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

/**
 * The Condo service's answer to a toaster request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GlowToasterResponseModel {
    private boolean success;
    private GlowToasterModel toaster;

    public boolean isSuccess() {
        return success;
    }

    public GlowToasterModel getToaster() {
        return toaster;
    }

    @Override
    public String toString() {
        // Lists every field by reflection, which gives readable log lines.
        return new ReflectionToStringBuilder(this).toString();
    }
}
