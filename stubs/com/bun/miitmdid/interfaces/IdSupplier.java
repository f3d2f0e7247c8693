// Stand-in for the MSA device identifier SDK's IdSupplier (README: Stand-ins): the device's identifier service
// is not rebuilt here; every device is reported as not supported.
package com.bun.miitmdid.interfaces;

/** The device's identifiers. */
public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();
}
