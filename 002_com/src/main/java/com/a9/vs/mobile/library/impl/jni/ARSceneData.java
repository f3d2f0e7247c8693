/*
 * Wraps a native per-frame scene record: an image buffer, extra frame data, camera, model and
 * plane-HUD transforms each paired with a validity flag, projection parameters and lighting. Each
 * accessor hands `swigCPtr` and `this` to `A9VSMobileJNI`. Getters for struct fields return new
 * wrappers with the owning flag false. Ownership and release follow the same `swigCMemOwn` and
 * `delete` scheme as the other handles in this package.
 */
package com.a9.vs.mobile.library.impl.jni;

public class ARSceneData {
  /**
   * Adopts an existing native address; `cMemoryOwn` alone decides whether `delete` frees it.
   */
  public ARSceneData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so a missing record crosses JNI as address 0.
   */
  public static long getCPtr(ARSceneData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and idempotent: the owning flag is cleared before the native delete and the
   * pointer is zeroed afterwards, so a later call or the finalizer does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_ARSceneData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setImage(ImageBuffer value) {
    A9VSMobileJNI.ARSceneData_image_set(swigCPtr, this, ImageBuffer.getCPtr(value), value);
  }

  public ImageBuffer getImage() {
    long cPtr = A9VSMobileJNI.ARSceneData_image_get(swigCPtr, this);
    // Non-owning wrap of the image field; a 0 address returns null.
    return (cPtr == 0) ? null : new ImageBuffer(cPtr, false);
  }

  public void setExtraFrameData(ExtraFrameData value) {
    A9VSMobileJNI.ARSceneData_extraFrameData_set(swigCPtr, this, ExtraFrameData.getCPtr(value), value);
  }

  public ExtraFrameData getExtraFrameData() {
    long cPtr = A9VSMobileJNI.ARSceneData_extraFrameData_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ExtraFrameData(cPtr, false);
  }

  /**
   * The validity flags are plain native booleans set apart from their matrices; setting a matrix
   * does not set its flag.
   */
  public void setCameraPoseIsValid(boolean value) {
    A9VSMobileJNI.ARSceneData_cameraPoseIsValid_set(swigCPtr, this, value);
  }

  public boolean getCameraPoseIsValid() {
    return A9VSMobileJNI.ARSceneData_cameraPoseIsValid_get(swigCPtr, this);
  }

  public void setPCam2World(Matrix4d value) {
    A9VSMobileJNI.ARSceneData_pCam2World_set(swigCPtr, this, Matrix4d.getCPtr(value), value);
  }

  public Matrix4d getPCam2World() {
    long cPtr = A9VSMobileJNI.ARSceneData_pCam2World_get(swigCPtr, this);
    // Each call builds a new non-owning `Matrix4d` wrapper over the address the native getter
    // returns.
    return (cPtr == 0) ? null : new Matrix4d(cPtr, false);
  }

  public void setModelPoseIsValid(boolean value) {
    A9VSMobileJNI.ARSceneData_modelPoseIsValid_set(swigCPtr, this, value);
  }

  public boolean getModelPoseIsValid() {
    return A9VSMobileJNI.ARSceneData_modelPoseIsValid_get(swigCPtr, this);
  }

  public void setModelPoseWasReset(boolean value) {
    A9VSMobileJNI.ARSceneData_modelPoseWasReset_set(swigCPtr, this, value);
  }

  public boolean getModelPoseWasReset() {
    return A9VSMobileJNI.ARSceneData_modelPoseWasReset_get(swigCPtr, this);
  }

  public void setPModel2World(Matrix4d value) {
    A9VSMobileJNI.ARSceneData_pModel2World_set(swigCPtr, this, Matrix4d.getCPtr(value), value);
  }

  public Matrix4d getPModel2World() {
    long cPtr = A9VSMobileJNI.ARSceneData_pModel2World_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Matrix4d(cPtr, false);
  }

  public void setIsPlaneHudVertical(boolean value) {
    // `isPlaneHudVertical` can only be written through this wrapper; it has no getter here.
    A9VSMobileJNI.ARSceneData_isPlaneHudVertical_set(swigCPtr, this, value);
  }

  public void setPlaneHudIsValid(boolean value) {
    A9VSMobileJNI.ARSceneData_planeHudIsValid_set(swigCPtr, this, value);
  }

  public boolean getPlaneHudIsValid() {
    return A9VSMobileJNI.ARSceneData_planeHudIsValid_get(swigCPtr, this);
  }

  public void setPPlaneHud2World(Matrix4d value) {
    A9VSMobileJNI.ARSceneData_pPlaneHud2World_set(swigCPtr, this, Matrix4d.getCPtr(value), value);
  }

  public Matrix4d getPPlaneHud2World() {
    long cPtr = A9VSMobileJNI.ARSceneData_pPlaneHud2World_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Matrix4d(cPtr, false);
  }

  public void setProjParams(CameraCalibrationParams value) {
    A9VSMobileJNI.ARSceneData_projParams_set(swigCPtr, this, CameraCalibrationParams.getCPtr(value), value);
  }

  public CameraCalibrationParams getProjParams() {
    long cPtr = A9VSMobileJNI.ARSceneData_projParams_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CameraCalibrationParams(cPtr, false);
  }

  public void setLightingParameters(LightingParameters value) {
    A9VSMobileJNI.ARSceneData_lightingParameters_set(swigCPtr, this, LightingParameters.getCPtr(value), value);
  }

  public LightingParameters getLightingParameters() {
    long cPtr = A9VSMobileJNI.ARSceneData_lightingParameters_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LightingParameters(cPtr, false);
  }

  /**
   * True only while this wrapper must free the native record; cleared inside `delete`.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public ARSceneData() {
    // Creates a fresh native record and owns it.
    this(A9VSMobileJNI.new_ARSceneData(), true);
  }

}
