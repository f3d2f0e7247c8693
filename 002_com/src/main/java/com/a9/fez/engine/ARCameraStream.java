/*
 * Sets up the native camera stream for a camera texture and keeps its display UVs in step with the
 * view. initializeTexture asks the native side for the stream's UVs in view-normalized space,
 * sizes the working arrays to match, then calls recalculateCameraUvs. Each recalculation maps
 * those UVs to texture-normalized space through the frame, flips V for OpenGL, derives a 3x3 UV
 * transform and pushes the UVs back to native code. The float arrays are only allocated in
 * initializeTexture, so recalculateCameraUvs must not run before it.
 */
package com.a9.fez.engine;

import com.a9.fez.ARLog;
import com.a9.vs.mobile.library.impl.jni.VectorOfFloat;
import com.google.ar.core.Coordinates2d;
import com.google.ar.core.Frame;

public class ARCameraStream {
  private boolean isTextureInitialized = false;
  private ARVirtualWorldJniAbstraction mArVirtualWorldJniAbstraction;
  private final int cameraTextureId;
  private float[] mCameraUVs = null;
  private float[] mArrayOfTransformedCameraUVs = null;
  /**
   * Reused native vector that carries the transformed UVs to updateDisplayUVs; its capacity is
   * reserved in initializeTexture.
   */
  private VectorOfFloat mVectorOfTransformedCameraUVs = new VectorOfFloat();

  /**
   * Null until the first recalculation, and null again whenever the matrix cannot be built.
   */
  private float[] transformationUVMatrix = null;

  public ARCameraStream(
          int cameraTextureId,
          ARVirtualWorldJniAbstraction arVirtualWorldJniAbstraction) {
    this.cameraTextureId = cameraTextureId;
    mArVirtualWorldJniAbstraction = arVirtualWorldJniAbstraction;
  }

  public boolean isTextureInitialized() {
    return isTextureInitialized;
  }

  /**
   * Clears the vector first, so it ends with exactly the array's contents and needs no size check.
   */
  private static void copyFirstToSecond(float[] first, VectorOfFloat second) {
    second.clear();
    for (int i = 0; i < first.length; i++) {
      second.add(first[i]);
    }
  }

  /**
   * Unlike the other overload, the target must already have the source's length; a null or
   * mis-sized array throws RuntimeException instead of being resized.
   */
  private static void copyFirstToSecond(VectorOfFloat first, float[] second) {
    if (second == null || (second.length != first.size())) {
      throw new RuntimeException("Copy sizes of first and second do not match");
    }
    for (int i = 0; i < second.length; i++) {
      second[i] = first.get(i);
    }
  }

  public void initializeTexture(Frame arFrame) {
    // Only a successful setup sets the flag, so after a failed setup a later call runs the whole
    // setup again.
    if (isTextureInitialized()) {
      return;
    }

    int[] dimensions =
            arFrame.getCamera().getTextureIntrinsics().getImageDimensions();
    int width = dimensions[0];
    int height = dimensions[1];
    ARLog.d("ARCameraStream", "camera image dimensions (w,h) " + width + " " + height);

    VectorOfFloat cameraUVs = new VectorOfFloat();
    isTextureInitialized =
            mArVirtualWorldJniAbstraction.setupCameraStream(cameraTextureId, width, height, cameraUVs);

    // Both arrays take the size the native side returned, so the input and output arrays of
    // transformCoordinates2d have the same length.
    mCameraUVs = new float[(int) cameraUVs.size()];
    mArrayOfTransformedCameraUVs = new float[(int) cameraUVs.size()];
    mVectorOfTransformedCameraUVs.reserve(cameraUVs.size());

    copyFirstToSecond(cameraUVs, mCameraUVs);

    ARLog.d("ARCameraStream", "Initial uvs: " + EngineUtils.toString(mCameraUVs));

    if (!isTextureInitialized) {
      ARLog.e("ARCameraStream", "ARCameraStream setup failed.");
    }
    // The first transform happens here, so after this call getTransformationUVMatrix has a value
    // unless the matrix could not be built.
    recalculateCameraUvs(arFrame);
  }

  private static void adjustCameraUvsForOpenGL(float[] uvs) {
    // OpenGL has a different frame of reference (coord system) than the ARCore frame,
    // so the V coordinate of every UV pair is flipped.

    for (int i = 1; i < uvs.length; i = i + 2) {
      // Example: a V of 0.25 becomes 0.75; U values at even indices are left unchanged.
      uvs[i] = 1.0f - uvs[i];
    }
  }

  // Builds a 3x3 matrix that maps the view-normalized camera UVs onto the
  // transformed texture UVs, or returns null if it cannot be computed.
  private float[] calculateUVTransformCoordinatesMatrix() {
    float[] result = null;

    // The minimum number of UVs defined to create a matrix is 3 points
    // An x and y coordinate per point
    final int kMinUvDimension = 6;

    // Only the first three points (six floats) are used; an odd length or fewer than six floats
    // leaves result null.
    if (mCameraUVs.length >= kMinUvDimension && mCameraUVs.length % 2 == 0) {
      android.graphics.Matrix viewToTexture = new android.graphics.Matrix();
      // android.graphics.Matrix is row-major, so each column here is one input point (u, v, 1).
      float[] inputUVInViewCoordinates = {
              mCameraUVs[0], mCameraUVs[2], mCameraUVs[4],
              mCameraUVs[1], mCameraUVs[3], mCameraUVs[5],
              1.0f, 1.0f, 1.0f
      };
      viewToTexture.setValues(inputUVInViewCoordinates);

      android.graphics.Matrix textureToClip = new android.graphics.Matrix();

      float[] textureToClipValues = new float[9];

      // Inversion fails when the three input points are collinear, which makes the matrix
      // singular.
      boolean b = viewToTexture.invert(textureToClip);
      if (!b) {
        // unable to get the inverse of the matrix;
        return null;
      }

      textureToClip.getValues(textureToClipValues);

      // The same 3x3 values laid out in column-major order and padded to 4x4, the layout
      // android.opengl.Matrix works on.
      float[] stretchedTextureToClipValues = {
              textureToClipValues[0], textureToClipValues[3], textureToClipValues[6], 0.0f,
              textureToClipValues[1], textureToClipValues[4], textureToClipValues[7], 0.0f,
              textureToClipValues[2], textureToClipValues[5], textureToClipValues[8], 0.0f,
              0.0f, 0.0f, 0.0f, 0.0f
      };

      // Column-major, so each column is one transformed point (u', v', 1), already V-flipped.
      float[] stretchedClipToScreenValues = {
              mArrayOfTransformedCameraUVs[0], mArrayOfTransformedCameraUVs[1], 1.0f, 0.0f,
              mArrayOfTransformedCameraUVs[2], mArrayOfTransformedCameraUVs[3], 1.0f, 0.0f,
              mArrayOfTransformedCameraUVs[4], mArrayOfTransformedCameraUVs[5], 1.0f, 0.0f,
              0.0f, 0.0f, 0.0f, 0.0f
      };

      float[] viewToScreenMatrixValues = new float[16];

      // The product is screen times inverse(view), which maps each input point onto its
      // transformed point; if the transformed points equal the inputs, the result is the identity.
      android.opengl.Matrix.multiplyMM(
              viewToScreenMatrixValues, 0,
              stretchedClipToScreenValues, 0,
              stretchedTextureToClipValues, 0);

      // Keeps the upper-left 3x3 of the column-major 4x4, so the returned array is column-major as
      // well.
      result = new float[]{
              viewToScreenMatrixValues[0], viewToScreenMatrixValues[1], viewToScreenMatrixValues[2],
              viewToScreenMatrixValues[4], viewToScreenMatrixValues[5], viewToScreenMatrixValues[6],
              viewToScreenMatrixValues[8], viewToScreenMatrixValues[9], viewToScreenMatrixValues[10]
      };
    }

    return result;
  }

  public void recalculateCameraUvs(Frame arFrame) {
    ARLog.d("ARCameraStream", "Camera in array, view normalized to texture normalized: " + EngineUtils.toString(mCameraUVs));
    arFrame.transformCoordinates2d(
            Coordinates2d.VIEW_NORMALIZED,
            mCameraUVs,
            Coordinates2d.TEXTURE_NORMALIZED,
            mArrayOfTransformedCameraUVs);
    ARLog.d("ARCameraStream", "Camera out array, view normalized to texture normalized: " + EngineUtils.toString(mArrayOfTransformedCameraUVs));
    
    // The flip comes before the matrix is computed, so the matrix and the UVs sent to native code
    // use the same V direction.
    adjustCameraUvsForOpenGL(mArrayOfTransformedCameraUVs);

    ARLog.d("ARCameraStream", "Adjusted Camera out array: " + EngineUtils.toString(mArrayOfTransformedCameraUVs));
    
    transformationUVMatrix = calculateUVTransformCoordinatesMatrix();

    copyFirstToSecond(mArrayOfTransformedCameraUVs, mVectorOfTransformedCameraUVs);
    mArVirtualWorldJniAbstraction.updateDisplayUVs(mVectorOfTransformedCameraUVs);
  }

  /**
   * Returns the held array itself; null before the first recalculation or when the matrix could
   * not be built.
   */
  public float[] getTransformationUVMatrix() {
    return transformationUVMatrix;
  }
}
