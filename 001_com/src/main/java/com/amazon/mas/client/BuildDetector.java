/*
 * Exposes the build type; the module binds it to BasicBuildDetector.
 */
package com.amazon.mas.client;

public interface BuildDetector {
    BuildType getBuildType();
}
