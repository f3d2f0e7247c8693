package com.a9.mobile.api.aitl.models;

/**
 * Whether the service takes questions now.
 */
public class QueueStatusResponse extends AskAmazonResponse {
    private boolean serviceReady;

    public boolean isServiceReady() {
        return serviceReady;
    }
}
