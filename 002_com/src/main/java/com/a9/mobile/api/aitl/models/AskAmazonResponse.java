package com.a9.mobile.api.aitl.models;

/**
 * Fields that every answer of the ask service carries: its status and a message explaining it.
 */
public class AskAmazonResponse {

    /**
     * The statuses the service answers with, by the value it sends.
     */
    public enum Status {
        SUCCESS("SUCCESS"),
        PENDING("PENDING");

        private final String mValue;

        Status(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
