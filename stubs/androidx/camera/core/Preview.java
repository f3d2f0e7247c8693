// Stand-in for CameraX's Preview (README: Stand-ins): the camera is a device that this machine does not have;
// no registry here serves CameraX. A camera is declared, but none can be opened.
package androidx.camera.core;

import android.util.Size;

/** Shows the camera's images on a surface. */
public final class Preview extends UseCase {
    /** Gives the preview its surface. */
    public interface SurfaceProvider {
    }

    private final Size mTargetResolution;
    private SurfaceProvider mSurfaceProvider;

    private Preview(Size targetResolution) {
        mTargetResolution = targetResolution;
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        mSurfaceProvider = surfaceProvider;
    }

    /** Builds a preview. */
    public static final class Builder {
        private Size mTargetResolution;

        public Builder setTargetResolution(Size resolution) {
            mTargetResolution = resolution;
            return this;
        }

        public Preview build() {
            return new Preview(mTargetResolution);
        }
    }
}
