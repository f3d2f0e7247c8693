package com.amazon.identity.auth.device.api;

import java.util.concurrent.Future;

/**
 * The pending result of a call to the sign-in service.
 */
public interface MAPFuture<T> extends Future<T> {
}
