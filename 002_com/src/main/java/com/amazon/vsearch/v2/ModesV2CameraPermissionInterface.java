/*
 * Lets callers close an implementer's open permission dialogs through one call.
 */
package com.amazon.vsearch.v2;

public interface ModesV2CameraPermissionInterface {
    /**
     * ModesV2AppPermissionUtil dismisses its two bottom sheets only when showing.
     */
    void closeAllDialogs();
}
