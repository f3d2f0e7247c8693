// Stand-in for CameraX's CameraSelector (README: Stand-ins): the camera is a device that this machine does not have;
// no registry here serves CameraX. A camera is declared, but none can be opened.
package androidx.camera.core;

/** Which camera to use: by the way its lens faces. */
public final class CameraSelector {
    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;

    public static final CameraSelector DEFAULT_FRONT_CAMERA = new CameraSelector(LENS_FACING_FRONT);
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector(LENS_FACING_BACK);

    private final int mLensFacing;

    private CameraSelector(int lensFacing) {
        mLensFacing = lensFacing;
    }

    /** Builds a selector. */
    public static final class Builder {
        private int mLensFacing = LENS_FACING_BACK;

        public Builder requireLensFacing(int lensFacing) {
            mLensFacing = lensFacing;
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector(mLensFacing);
        }
    }
}
