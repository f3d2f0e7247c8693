package com.amazon.CoralAndroidClient.ClientBase;

/**
 * Marks a type that a service call takes.
 */
public interface ClientInput {
}
