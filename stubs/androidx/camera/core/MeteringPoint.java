// Stand-in for CameraX's MeteringPoint (README: Stand-ins): the camera is a device that this machine does not have;
// no registry here serves CameraX. A camera is declared, but none can be opened.
package androidx.camera.core;

/** A point of the camera's image to focus or meter on, in the image's normalized coordinates. */
public final class MeteringPoint {
    private final float mX;
    private final float mY;

    MeteringPoint(float x, float y) {
        mX = x;
        mY = y;
    }
}
