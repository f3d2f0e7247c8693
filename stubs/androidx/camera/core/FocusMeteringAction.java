// Stand-in for CameraX's FocusMeteringAction (README: Stand-ins): the camera is a device that this machine does not have;
// no registry here serves CameraX. A camera is declared, but none can be opened.
package androidx.camera.core;

import java.util.concurrent.TimeUnit;

/** Focusing or metering on points, cancelled after a time unless told otherwise. */
public final class FocusMeteringAction {
    public static final int FLAG_AF = 1;
    public static final int FLAG_AE = 1 << 1;
    public static final int FLAG_AWB = 1 << 2;

    private final MeteringPoint mPoint;
    private final int mMeteringMode;
    private final long mAutoCancelDurationMs;

    private FocusMeteringAction(MeteringPoint point, int meteringMode, long autoCancelDurationMs) {
        mPoint = point;
        mMeteringMode = meteringMode;
        mAutoCancelDurationMs = autoCancelDurationMs;
    }

    /** Builds an action; it is cancelled after 5 seconds by default. */
    public static final class Builder {
        private final MeteringPoint mPoint;
        private final int mMeteringMode;
        private long mAutoCancelDurationMs = 5000;

        public Builder(MeteringPoint point, int meteringMode) {
            mPoint = point;
            mMeteringMode = meteringMode;
        }

        public Builder setAutoCancelDuration(long duration, TimeUnit timeUnit) {
            mAutoCancelDurationMs = timeUnit.toMillis(duration);
            return this;
        }

        public Builder disableAutoCancel() {
            mAutoCancelDurationMs = 0;
            return this;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(mPoint, mMeteringMode, mAutoCancelDurationMs);
        }
    }
}
