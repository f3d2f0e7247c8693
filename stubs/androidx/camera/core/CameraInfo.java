// Stand-in for CameraX's CameraInfo (README: Stand-ins): the camera is a device that this machine does not have;
// no registry here serves CameraX. A camera is declared, but none can be opened.
package androidx.camera.core;

import androidx.lifecycle.LiveData;

/** What a camera reports. */
public interface CameraInfo {
    LiveData<ZoomState> getZoomState();
}
