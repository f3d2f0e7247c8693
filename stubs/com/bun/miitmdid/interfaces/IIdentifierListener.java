// Stand-in for the MSA device identifier SDK's IIdentifierListener (README: Stand-ins): the device's identifier service
// is not rebuilt here; every device is reported as not supported.
package com.bun.miitmdid.interfaces;

/** Told of the device's identifiers. */
public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}
