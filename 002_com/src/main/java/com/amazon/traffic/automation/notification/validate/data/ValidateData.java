package com.amazon.traffic.automation.notification.validate.data;

/**
 * A push's check before it shows: the address to ask, and the value that the answer must hold under
 * the key.
 */
public class ValidateData {
    private final String mUrl;
    private final String mKey;
    private final String mValue;

    public ValidateData(String url, String key, String value) {
        mUrl = url;
        mKey = key;
        mValue = value;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }
}
