/*
 * A plain bean with four string fields. Jackson fills it from the "actions" JSON array through its
 * setters, and the push action interface reads it through its getters. Unknown JSON keys are
 * ignored instead of failing the whole parse.
 */
package com.amazon.traffic.automation.notification.model.actions;

import com.amazon.mshop.push.action.model.IPushAction;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A push action as the payload gives it and as a button's intent carries it, in JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushNotificationAction implements IPushAction {
    private String id;
    /**
     * Selects the factory or extension that builds the button, for example "openUrl".
     */
    private String type;
    private String title;
    private String url;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
