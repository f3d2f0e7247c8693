// Stand-in for CameraX's Camera (README: Stand-ins): the camera is a device that this machine does not have;
// no registry here serves CameraX. A camera is declared, but none can be opened.
package androidx.camera.core;

/** An open camera. */
public interface Camera {
    CameraControl getCameraControl();

    CameraInfo getCameraInfo();
}
