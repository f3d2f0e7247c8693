package com.amazon.retailsearch.metrics;

/**
 * Sources of the search metric events; a constant's name is the recorded source.
 */
public enum SourceName {
    Search,
    SRDSRequest
}
