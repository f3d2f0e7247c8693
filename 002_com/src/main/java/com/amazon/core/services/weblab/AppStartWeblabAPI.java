/*
 * Marker interface with no methods, used as the type stored by AppStartWeblabProxy.
 */
package com.amazon.core.services.weblab;

public interface AppStartWeblabAPI {
}
