/*
 * Holds the message item of a decorator response as Gson reads it. Only content and properties
 * have getters, while contentType, dataSource and source appear only in toString.
 */
package com.amazon.vsearch.modes.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageItem {

    @SerializedName("content")
    @Expose
    private String content;

    @SerializedName("properties")
    @Expose
    private Properties properties;

    @SerializedName("contentType")
    @Expose
    private String contentType;

    @SerializedName("dataSource")
    @Expose
    private String dataSource;

    @SerializedName("source")
    @Expose
    private String source;

    public String getContent() {
        return content;
    }

    public Properties getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Properties is printed through its own toString, so the nested output reads like
        // properties:message:m,...; a null properties prints as null.
        sb.append("content:").append(content).append(",")
                .append("contentType:").append(contentType).append(",")
                .append("dataSource:").append(dataSource).append(",")
                .append("source:").append(source).append(",")
                .append("properties:").append(properties);
        return sb.toString();
    }
}
