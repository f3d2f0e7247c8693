package com.amazon.mShop.search.viewit.aitl;

/**
 * Each history string equals its constant's name, so renaming a constant leaves getHistoryString()
 * unchanged.
 */
public enum AskAmazonRequestStatus {
    // Request has been submitted and a response has come back with ASINs
    SUCCESS_ASINS("SUCCESS_ASINS"),
    // Request has been submitted and a response has come back with keywords.
    SUCCESS_KEYWORDS("SUCCESS_KEYWORDS"),
    // Request has been submitted but no response has come back.
    PENDING("PENDING"),
    // The request failed.
    FAILED("FAILED");

    String historyString;

    AskAmazonRequestStatus(String historyString) {
        this.historyString = historyString;
    }

    public String getHistoryString() {
        return this.historyString;
    }

}
