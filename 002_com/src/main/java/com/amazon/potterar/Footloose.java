package com.amazon.potterar;

import android.util.Log;

import com.amazon.potterar.models.FootPosition;
import com.amazon.potterar.models.FootPositionScale;
import com.amazon.potterar.models.FootRotation;
import com.amazon.potterar.models.FootSegmentation;
import com.amazon.potterar.models.FootlooseVersion;

/**
 * Class for integrating PotterAR native code, notably Footloose
 *
 */
public class Footloose {
    private static final String TAG = "PotterARFootloose";

    /**
     * Foot index passed to the private native getters: 0 is left, 1 is right.
     */
    private static final int RIGHT_FOOT = 1;
    private static final int LEFT_FOOT = 0;

    static {
        // Runs once, when the class is initialized. A load failure is only logged, so the class
        // still loads. Each native method then throws UnsatisfiedLinkError when called.
        try {
            System.loadLibrary("footloose-jni");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, String.format("Failed to load %s", "footloose-jni"), e);
        }
    }

    /***
     * Native call to deinitialize the C++ , i.e. Footloose library
     */
    public native int deinitialize(long handle);

    /***
     * Native call to initialize the C++ i.e. Footloose library
     */
    public native long initialize(String modelDirectory, String iosModel, String androidModel);

    /***
     * Native call to get the version of the Footloose library
     */
    public native FootlooseVersion getVersion();

    /**
     * Native call to pass image data.
     */
    public native int nextFrame(byte[] byteArray, int width, int height, int rowStride, float[] worldPose, float[] worldMatrix, double timing);

    /**
     * Native call to properly rotate an ARGB8888 image before being passed in for detection
     */
    public native int imageRotate90Argb8888(byte[] dstPixels, byte[] srcPixels, int width, int height);

    /**
     * Native call to get the foot position for left or right foot
     */
    private native FootPosition getFootPosition(int whichFoot);

    public native int getWorldSmoothParams(float[] rotation, float focalLengthX, float focalLengthY, float aspectRatio);
    public native float getAngleDifferenceFromQuaternionAsRadian(float[] prevFootRotation, float[] newFootRotation);

    /**
     * Native call to get the current foot rotation for left or right foot.
     */
    private native FootRotation getFootRotation(int whichFoot);

    /**
     * Native call to get the current foot segmentation mask/image for left or right foot.
     */
    private native FootSegmentation getFootSegmentation(int whichFoot);

    /**
     * Native call to get the current foot position scale for left or right foot.
     */
    private native FootPositionScale getFootPositionScale(int whichFoot);

    /**
     * Gets foot rotation data for left foot.
     */
    public FootRotation getLeftFootRotation(){
        // The public left/right wrappers keep the int index private, so only 0 or 1 ever reaches
        // native code.
        return getFootRotation(LEFT_FOOT);
    }

    /**
     * Gets foot rotation data for right foot
     */
    public FootRotation getRightFootRotation(){
        return getFootRotation(RIGHT_FOOT);
    }

    /**
     * Gets foot segmentation mask for left foot
     */
    public FootSegmentation getLeftFootSegmentation(){
        return getFootSegmentation(LEFT_FOOT);
    }

    /**
     * Gets foot segmentation mask for right foot
     */
    public FootSegmentation getRightFootSegmentation(){
        return getFootSegmentation(RIGHT_FOOT);
    }

    /**
     * Gets foot position scale for left foot
     */
    public FootPositionScale getLeftFootPositionScale(){
        return getFootPositionScale(LEFT_FOOT);
    }

    /**
     * Gets foot position scale for right foot
     */
    public FootPositionScale getRightFootPositionScale(){
        return getFootPositionScale(RIGHT_FOOT);
    }
}
