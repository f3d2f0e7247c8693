package com.amazon.mobile.goals.ssnap;

/**
 * The key under which the GOALS SSNAP module and its metrics logger ask the service registry for
 * their services; the registry takes it as its constructor flags.
 */
public final class R$id {

    public static final int REGION_MONITORING_SERVICES = 0x7f0b0001;

    private R$id() {
        // This utility class cannot be instantiated.
    }
}
