package com.amazon.search.resources.log;

/**
 * Names of the timers and counters that the search loggers record; a constant's name is the
 * recorded name.
 */
public enum MetricName {
    Error,
    InitTime,
    IEXSearchToDetail,
    IEXSearchToDetailFallback
}
