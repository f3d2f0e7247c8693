package com.amazon.device.crashmanager;

/**
 * Chooses the address that {@link CrashDetectionHelper} sends its stored crash reports to.
 */
public interface DomainChooser {

    /**
     * @return The address that crash reports are posted to.
     */
    String chooseDomain();
}
