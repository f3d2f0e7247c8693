// Stand-in for CameraX's ZoomState (README: Stand-ins): the camera is a device that this machine does not have;
// no registry here serves CameraX. A camera is declared, but none can be opened.
package androidx.camera.core;

/** The zoom of a camera. */
public interface ZoomState {
    float getZoomRatio();

    float getLinearZoom();
}
