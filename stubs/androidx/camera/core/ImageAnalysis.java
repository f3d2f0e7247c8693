// Stand-in for CameraX's ImageAnalysis (README: Stand-ins): the camera is a device that this machine does not have;
// no registry here serves CameraX. A camera is declared, but none can be opened.
package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

/** Hands the camera's images to an analyzer. */
public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    public static final int STRATEGY_BLOCK_PRODUCER = 1;

    /** Analyzes one image, and closes it when done. */
    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private Executor mExecutor;
    private Analyzer mAnalyzer;

    private ImageAnalysis() {
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        mExecutor = executor;
        mAnalyzer = analyzer;
    }

    /** Builds an image analysis. */
    public static final class Builder {
        private Size mTargetResolution;
        private int mBackpressureStrategy = STRATEGY_KEEP_ONLY_LATEST;

        public Builder setTargetResolution(Size resolution) {
            mTargetResolution = resolution;
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            mBackpressureStrategy = strategy;
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
