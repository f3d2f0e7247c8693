package com.a9.mobile.api.aitl.models;

/**
 * The state of a posted question: its match once answered, and the time spent on it so far.
 */
public class PullResponse extends AskAmazonResponse {
    private MatchResponse response;
    private long timeSpent;

    public MatchResponse getResponse() {
        return response;
    }

    public long getTimeSpent() {
        return timeSpent;
    }
}
