/*
 * Holds a message item's properties, including its list of actions, as Gson reads them from JSON;
 * version has no getter and shows up only in toString.
 */
package com.amazon.vsearch.modes.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Properties {

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("messageTitle")
    @Expose
    private String messageTitle;

    @SerializedName("messageType")
    @Expose
    private String messageType;

    @SerializedName("actions")
    @Expose
    private List<Action> actions = null;

    @SerializedName("version")
    @Expose
    private String version;

    /**
     * This is a boxed Boolean, so a missing forceSwitch key leaves it null rather than false, and
     * callers must check for null before unboxing.
     */
    @SerializedName("forceSwitch")
    @Expose
    private Boolean forceSwitch;

    /**
     * This is a primitive int, so a missing timeout key reads as 0.
     */
    @SerializedName("timeout")
    @Expose
    private int timeout;

    public String getMessage() {
        return message;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getMessageType() {
        return messageType;
    }

    public Boolean getForceSwitch() {
        return forceSwitch;
    }

    public int getTimeout() {
        return timeout;
    }

    public List<Action> getActions() {
        return actions;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Every pair ends with a comma, including the last. Actions prints through List.toString,
        // which uses each Action's toString, and messageTitle, forceSwitch and timeout are not
        // printed.
        sb.append("message:").append(message).append(",")
                .append("messageType:").append(messageType).append(",")
                .append("actions:").append(actions).append(",")
                .append("version:").append(version).append(",");
        return sb.toString();
    }
}
