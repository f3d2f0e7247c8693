/*
 * Device family names that BasicHardwareEvaluator maps model strings to; none maps to UNKNOWN
 * there.
 */
package com.amazon.mas.client.device.hardware;

public enum AmazonDeviceName {
    KINDLE_FIRE,
    TATE,
    OTTER2,
    JEM,
    SOHO,
    THOR,
    APOLLO,
    ARIEL,
    ASTON,
    SATURN,
    THEBES,
    MEMPHIS,
    FORD,
    GIZA,
    BUELLER,
    SLOANE,
    MONTOYA,
    KODIAK,
    TANK,
    UNKNOWN;
}
