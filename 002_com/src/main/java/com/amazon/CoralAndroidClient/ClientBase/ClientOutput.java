package com.amazon.CoralAndroidClient.ClientBase;

/**
 * Marks a type that a service call answers with.
 */
public interface ClientOutput {
}
