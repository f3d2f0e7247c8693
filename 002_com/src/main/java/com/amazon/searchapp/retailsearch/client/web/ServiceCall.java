package com.amazon.searchapp.retailsearch.client.web;

/**
 * A call to a search web service that answers with a value of type T. The loggers record which
 * call failed by its class.
 */
public interface ServiceCall<T> {
}
