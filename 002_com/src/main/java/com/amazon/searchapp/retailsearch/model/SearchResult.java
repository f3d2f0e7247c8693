package com.amazon.searchapp.retailsearch.model;

/**
 * The search service's answer for a results or browse page, as far as the app reads it: how the
 * page is tracked and its department refinements.
 */
public class SearchResult {
    private TrackingInfo trackingInfo;
    private Refinements refinements;

    public TrackingInfo getTrackingInfo() {
        return trackingInfo;
    }

    public Refinements getRefinements() {
        return refinements;
    }
}
