package com.amazon.mas.client.iap.type;

import java.util.Map;

/**
 * The values that the service signs into receipts (parent app, content id, SDK and client versions).
 */
public class SignatureOptions {

    private final Map<String, String> data;

    public SignatureOptions(final Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
