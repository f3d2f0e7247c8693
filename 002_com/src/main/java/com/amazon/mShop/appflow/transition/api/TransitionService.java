/*
 * Declares an interface with no methods, constants or nested types.
 */
package com.amazon.mShop.appflow.transition.api;

public interface TransitionService {
}
