package com.a9.mobile.api.aitl.models;

/**
 * The answer to a question: the matching ASINs, joined by commas, and a text answer.
 */
public class MatchResponse {
    private String asins;
    private String textString;

    public String getAsins() {
        return asins;
    }

    public String getTextString() {
        return textString;
    }
}
