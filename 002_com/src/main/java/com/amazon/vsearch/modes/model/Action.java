/*
 * Holds one action from a message payload as Gson reads it: each field maps to the JSON key named
 * in its SerializedName. Only cta, action and message have getters, so actionId, actionType and
 * content can be read only through toString.
 */
package com.amazon.vsearch.modes.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Action {

    @SerializedName("actionId")
    @Expose
    private String actionId;

    @SerializedName("actionType")
    @Expose
    private String actionType;

    @SerializedName("content")
    @Expose
    private String content;

    @SerializedName("cta")
    @Expose
    private String cta;

    @SerializedName("action")
    @Expose
    private String action;

    @SerializedName("message")
    @Expose
    private String message;

    public String getCta() {
        return cta;
    }

    public String getAction() {
        return action;
    }

    public String getMessage() {
        return message;
    }
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Builds one line such as actionId:a1,actionType:t,content:c,cta:x,action:y, and prints
        // null for any absent field; message is not included.
        sb.append("actionId:").append(actionId).append(",")
                .append("actionType:").append(actionType).append(",")
                .append("content:").append(content).append(",")
                .append("cta:").append(cta).append(",")
                .append("action:").append(action);
        return sb.toString();
    }
}
