// Stand-in for the foot try-on AR view (com.amazon.potterar.views.ARView), which renders shoes over the live
// camera with ARCore and a native tracker (README: Stand-ins). No renderer, camera or tracker is rebuilt here:
// the view keeps the settings that it is given and shows nothing.
package com.amazon.potterar.views;

import android.content.Context;
import android.widget.FrameLayout;

/** The AR view that the PotterAR widget shows. */
public class ARView extends FrameLayout {
    private boolean mResumed;
    private boolean mSingleStageModel;
    private String mModelDirectoryPath;
    private String mMajorDevice;
    private String mMinorDevice;
    private String mShoeModelsPath = "";

    public ARView(Context context) {
        super(context);
    }

    public void onResume() {
        mResumed = true;
    }

    public void onPause() {
        mResumed = false;
    }

    public void setSingleStageModel(boolean singleStageModel) {
        mSingleStageModel = singleStageModel;
    }

    public void setMlModelData(String directoryPath, String majorDevice, String minorDevice) {
        mModelDirectoryPath = directoryPath;
        mMajorDevice = majorDevice;
        mMinorDevice = minorDevice;
    }

    public void setShoeModelsPath(String shoeModelsPath) {
        mShoeModelsPath = shoeModelsPath;
    }

    /** Nothing is rendered, so there is no frame to copy. */
    public void triggerPixelCopySnapshot() {
    }
}
