/*
 * Contract for executing an Operation for an account asynchronously, throwing
 * UndeliverableException when it cannot be dispatched.
 */
package com.amazon.appflow.datastream.api;

import aapi.client.core.untyped.Entity;

import java.util.concurrent.CompletableFuture;

public interface OperationHandler {

    CompletableFuture<Entity> execute(Operation operation, String accountId) throws UndeliverableException;
}
