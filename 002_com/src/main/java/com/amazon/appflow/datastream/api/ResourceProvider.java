package com.amazon.appflow.datastream.api;

/**
 * An operation handler that provides resources for registered path prefixes.
 *
 */
public interface ResourceProvider extends OperationHandler {
}
