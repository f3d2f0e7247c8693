/*
 * Type that ApplicationHelperModule binds to DefaultApplicationVersionProvider; it declares no
 * methods.
 */
package com.amazon.mas.client.common.app;

public interface ApplicationVersionProvider {
}
