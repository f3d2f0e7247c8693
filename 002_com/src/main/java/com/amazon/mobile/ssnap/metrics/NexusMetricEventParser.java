package com.amazon.mobile.ssnap.metrics;

/**
 * The parser of the metric events that SSNAP features send to Nexus. SSNAP's graph binds it as a
 * singleton for the metric modules to share.
 */
public class NexusMetricEventParser {
}
