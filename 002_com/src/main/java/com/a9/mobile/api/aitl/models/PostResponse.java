package com.a9.mobile.api.aitl.models;

/**
 * The answer to a posted question: the id under which its answer is later pulled.
 */
public class PostResponse extends AskAmazonResponse {
    private String requestId;

    public String getRequestId() {
        return requestId;
    }
}
