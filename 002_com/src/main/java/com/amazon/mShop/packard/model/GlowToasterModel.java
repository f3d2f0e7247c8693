/*
 * Holds a toaster response parsed from JSON, exposing its flags, body markup, theme, token and
 * action models through read-only getters.
 */
package com.amazon.mShop.packard.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

/**
 * POJO that encapsulates information about the
 * toaster response.
 */
@JsonIgnoreProperties(ignoreUnknown =  true)
public class GlowToasterModel {
    private boolean blocking;
    private String bodyHTML;
    private String type;
    private GlowToasterActionModel dismissAction;
    private GlowToasterActionModel submitAction;
    private GlowToasterActionModel linkAction;
    private String theme;
    private AutomaticActionModel automaticAction;
    private String csrfToken;

    public boolean isBlocking() {
        return blocking;
    }

    public String getBodyHTML() {
        return bodyHTML;
    }

    public String getType() {
        return type;
    }

    public String getTheme() {
        return theme;
    }

    public GlowToasterActionModel getDismissAction() {
        return dismissAction;
    }

    public GlowToasterActionModel getSubmitAction() {
        return submitAction;
    }

    public GlowToasterActionModel getLinkAction() {
        return linkAction;
    }

    public AutomaticActionModel getAutomaticAction() {
        return automaticAction;
    }

    public String getCsrfToken() {
        return csrfToken;
    }

    @Override
    public String toString() {
        // Reflection lists every field, including the token and nested action models.
        return new ReflectionToStringBuilder(this).toString();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality compares all fields by reflection, so two toasters match only if every field,
        // nested models included, is equal.
        return EqualsBuilder.reflectionEquals(this, obj);
    }
}
