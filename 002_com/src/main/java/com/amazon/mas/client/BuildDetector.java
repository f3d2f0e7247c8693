/*
 * Type under which the injection graph hands out BasicBuildDetector; it declares no methods.
 */
package com.amazon.mas.client;

public interface BuildDetector {
}
