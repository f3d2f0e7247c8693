// Stand-in for CameraX's SurfaceOrientedMeteringPointFactory (README: Stand-ins): the camera is a device that this machine does not have;
// no registry here serves CameraX. A camera is declared, but none can be opened.
package androidx.camera.core;

/** Makes metering points from points of a surface of the given size. */
public final class SurfaceOrientedMeteringPointFactory {
    private final float mWidth;
    private final float mHeight;

    public SurfaceOrientedMeteringPointFactory(float width, float height) {
        mWidth = width;
        mHeight = height;
    }

    public MeteringPoint createPoint(float x, float y) {
        return new MeteringPoint(x / mWidth, y / mHeight);
    }
}
