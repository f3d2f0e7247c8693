// Stand-in for CameraX's CameraControl (README: Stand-ins): the camera is a device that this machine does not have;
// no registry here serves CameraX. A camera is declared, but none can be opened.
package androidx.camera.core;

/** What a camera can be told to do. */
public interface CameraControl {
    void setZoomRatio(float ratio);

    void setLinearZoom(float linearZoom);

    void enableTorch(boolean torch);

    void startFocusAndMetering(FocusMeteringAction action);

    void cancelFocusAndMetering();
}
