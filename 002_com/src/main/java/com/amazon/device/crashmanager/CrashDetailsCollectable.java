package com.amazon.device.crashmanager;

import java.util.Map;

/**
 * Adds details of its own to each crash report that {@link CrashDetectionHelper} writes.
 */
public interface CrashDetailsCollectable {

    /**
     * @param throwable The crash or caught exception being reported.
     * @return The details to add to its report, by name.
     */
    Map<String, String> collect(Throwable throwable);
}
