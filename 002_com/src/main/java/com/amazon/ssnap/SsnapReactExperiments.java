package com.amazon.ssnap;

/**
 * The React Native behaviours that SSNAP switches on when it builds its React instances.
 */
public final class SsnapReactExperiments {

    private static volatile boolean sScheduleEventDispatcherFirst;
    private static volatile boolean sShouldReactRootViewUpdateDeviceDimensions;

    private SsnapReactExperiments() {
    }

    /**
     * Sets whether the event dispatcher is scheduled before the other frame callbacks.
     */
    public static void scheduleEventDispatcherFirst(final boolean enabled) {
        sScheduleEventDispatcherFirst = enabled;
    }

    /**
     * Sets whether a root view updates the device dimensions it reports when its size changes.
     */
    public static void shouldReactRootViewUpdateDeviceDimensions(final boolean enabled) {
        sShouldReactRootViewUpdateDeviceDimensions = enabled;
    }
}
