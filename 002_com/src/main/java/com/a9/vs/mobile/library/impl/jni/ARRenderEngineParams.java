/*
 * Wraps a native render-engine parameter struct so Java code can fill it in field by field or
 * through one of several constructors. Each accessor passes `swigCPtr` and `this` to a static
 * native method in `A9VSMobileJNI`. Getters for struct-typed fields wrap the returned address with
 * the owning flag false, and a 0 address becomes null. Whether this wrapper frees the native
 * struct is decided once, by the constructor's `cMemoryOwn`, and acted on in `delete`. After
 * `delete` the pointer is 0, and any later accessor passes 0 to the native call.
 */
package com.a9.vs.mobile.library.impl.jni;

public class ARRenderEngineParams {
  /**
   * Gives the native address held by `obj`, or 0 when `obj` is null, so an optional wrapper can be
   * handed across JNI as a plain long; the address is returned whether or not `obj` owns it.
   */
  public static long getCPtr(ARRenderEngineParams obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Lets garbage collection run `delete`, so an owning wrapper that was never deleted by hand
   * still frees its native struct; when that happens is up to the JVM.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so the finalizer and an explicit call, or two threads, cannot both pass the
   * checks and free the struct twice. The owning flag is cleared before the native delete and the
   * pointer is zeroed after it, so a second call sees 0 and does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_ARRenderEngineParams(swigCPtr);
      }
      // Zeroed for owning and non-owning wrappers alike, so a non-owning wrapper only drops its
      // view and frees nothing.
      swigCPtr = 0;
    }
  }

  public void set_backend(RenderBackend value) {
    // Sends the constant's `ordinal()`, its position in the `RenderBackend` declaration, so
    // reordering those constants changes the number the native side receives.
    A9VSMobileJNI.ARRenderEngineParams__backend_set(swigCPtr, this, value.ordinal());
  }

  public void set_context(Context value) {
    // Both the native address of `value` and the Java object itself go to the native setter;
    // `getCPtr` turns a null `value` into address 0.
    A9VSMobileJNI.ARRenderEngineParams__context_set(swigCPtr, this, Context.getCPtr(value), value);
  }

  public Context get_context() {
    long cPtr = A9VSMobileJNI.ARRenderEngineParams__context_get(swigCPtr, this);
    // Wrapped with the owning flag false, so this call hands the caller no ownership of the native
    // memory it points to.
    return (cPtr == 0) ? null : new Context(cPtr, false);
  }

  public void set_shaderPoolPaths(VectorOfString value) {
    A9VSMobileJNI.ARRenderEngineParams__shaderPoolPaths_set(swigCPtr, this, VectorOfString.getCPtr(value), value);
  }

  public VectorOfString get_shaderPoolPaths() {
    long cPtr = A9VSMobileJNI.ARRenderEngineParams__shaderPoolPaths_get(swigCPtr, this);
    // Same non-owning wrap as `get_context`: a 0 address gives null, any other address a view that
    // this call does not make the caller responsible for freeing.
    return (cPtr == 0) ? null : new VectorOfString(cPtr, false);
  }

  public void set_textRenderingDelegate(TextRenderingDelegate value) {
    A9VSMobileJNI.ARRenderEngineParams__textRenderingDelegate_set(swigCPtr, this, TextRenderingDelegate.getCPtr(value), value);
  }

  public TextRenderingDelegate get_textRenderingDelegate() {
    long cPtr = A9VSMobileJNI.ARRenderEngineParams__textRenderingDelegate_get(swigCPtr, this);
    // Returns a new wrapper object on every call, so two calls give distinct Java objects over
    // whatever address the native getter reports.
    return (cPtr == 0) ? null : new TextRenderingDelegate(cPtr, false);
  }

  public void set_viewDepModelDelegate(ViewDependentModelTextureDelegate value) {
    A9VSMobileJNI.ARRenderEngineParams__viewDepModelDelegate_set(swigCPtr, this, ViewDependentModelTextureDelegate.getCPtr(value), value);
  }

  public ViewDependentModelTextureDelegate get_viewDepModelDelegate() {
    long cPtr = A9VSMobileJNI.ARRenderEngineParams__viewDepModelDelegate_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ViewDependentModelTextureDelegate(cPtr, false);
  }

  public void set_colorDecoder(DecoderDelegate value) {
    A9VSMobileJNI.ARRenderEngineParams__colorDecoder_set(swigCPtr, this, DecoderDelegate.getCPtr(value), value);
  }

  public DecoderDelegate get_colorDecoder() {
    long cPtr = A9VSMobileJNI.ARRenderEngineParams__colorDecoder_get(swigCPtr, this);
    // `colorDecoder` and `alphaDecoder` are separate fields of the same `DecoderDelegate` type;
    // setting one does not touch the other.
    return (cPtr == 0) ? null : new DecoderDelegate(cPtr, false);
  }

  public void set_alphaDecoder(DecoderDelegate value) {
    A9VSMobileJNI.ARRenderEngineParams__alphaDecoder_set(swigCPtr, this, DecoderDelegate.getCPtr(value), value);
  }

  public DecoderDelegate get_alphaDecoder() {
    long cPtr = A9VSMobileJNI.ARRenderEngineParams__alphaDecoder_get(swigCPtr, this);
    return (cPtr == 0) ? null : new DecoderDelegate(cPtr, false);
  }

  public void set_enableBackgroundVideoPlay(boolean value) {
    A9VSMobileJNI.ARRenderEngineParams__enableBackgroundVideoPlay_set(swigCPtr, this, value);
  }

  public boolean get_enableBackgroundVideoPlay() {
    // Primitive fields come back straight from the native getter, with no wrapper and no null
    // case.
    return A9VSMobileJNI.ARRenderEngineParams__enableBackgroundVideoPlay_get(swigCPtr, this);
  }

  public void set_enableGLClear(boolean value) {
    A9VSMobileJNI.ARRenderEngineParams__enableGLClear_set(swigCPtr, this, value);
  }

  public boolean get_enableGLClear() {
    return A9VSMobileJNI.ARRenderEngineParams__enableGLClear_get(swigCPtr, this);
  }

  public void set_lowLightThreshold(float value) {
    // The float goes through unchanged; no range check happens on the Java side.
    A9VSMobileJNI.ARRenderEngineParams__lowLightThreshold_set(swigCPtr, this, value);
  }

  public float get_lowLightThreshold() {
    return A9VSMobileJNI.ARRenderEngineParams__lowLightThreshold_get(swigCPtr, this);
  }

  public void set_environmentMapPath(String value) {
    // The Java `String` goes to the native setter as is; any conversion to native text happens
    // inside that call.
    A9VSMobileJNI.ARRenderEngineParams__environmentMapPath_set(swigCPtr, this, value);
  }

  public String get_environmentMapPath() {
    return A9VSMobileJNI.ARRenderEngineParams__environmentMapPath_get(swigCPtr, this);
  }

  public void set_metaResourcesPath(String value) {
    A9VSMobileJNI.ARRenderEngineParams__metaResourcesPath_set(swigCPtr, this, value);
  }

  public String get_metaResourcesPath() {
    return A9VSMobileJNI.ARRenderEngineParams__metaResourcesPath_get(swigCPtr, this);
  }

  /**
   * True only while this wrapper must free the native struct; `delete` clears it before freeing.
   * Both fields are transient, so Java serialization skips them.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  /**
   * Adopts an existing native address as is; with `cMemoryOwn` false, `delete` and `finalize`
   * never free it.
   */
  public ARRenderEngineParams(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public ARRenderEngineParams() {
    // Builds a default native struct and takes ownership of it, so `delete` or finalization will
    // free it.
    this(A9VSMobileJNI.new_ARRenderEngineParams__SWIG_0(), true);
  }

  /**
   * Each constructor calls its own native factory and owns the result; nullable wrapper arguments
   * become address 0 through `getCPtr`.
   */
  public ARRenderEngineParams(Context ctx, VectorOfString shaderPoolPaths, String environmentMap, String metaResourcesPath, TextRenderingDelegate textDelegate, ViewDependentModelTextureDelegate vdmDelegate, boolean enableBackgroundVideoPlay, boolean clearAllBuffers) {
    this(A9VSMobileJNI.new_ARRenderEngineParams__SWIG_1(Context.getCPtr(ctx), ctx, VectorOfString.getCPtr(shaderPoolPaths), shaderPoolPaths, environmentMap, metaResourcesPath, TextRenderingDelegate.getCPtr(textDelegate), textDelegate, ViewDependentModelTextureDelegate.getCPtr(vdmDelegate), vdmDelegate, enableBackgroundVideoPlay, clearAllBuffers), true);
  }

  /**
   * This and the next two overloads drop the last argument of the previous one in turn:
   * `clearAllBuffers`, then `enableBackgroundVideoPlay`, then `vdmDelegate`.
   */
  public ARRenderEngineParams(Context ctx, VectorOfString shaderPoolPaths, String environmentMap, String metaResourcesPath, TextRenderingDelegate textDelegate, ViewDependentModelTextureDelegate vdmDelegate, boolean enableBackgroundVideoPlay) {
    this(A9VSMobileJNI.new_ARRenderEngineParams__SWIG_2(Context.getCPtr(ctx), ctx, VectorOfString.getCPtr(shaderPoolPaths), shaderPoolPaths, environmentMap, metaResourcesPath, TextRenderingDelegate.getCPtr(textDelegate), textDelegate, ViewDependentModelTextureDelegate.getCPtr(vdmDelegate), vdmDelegate, enableBackgroundVideoPlay), true);
  }

  public ARRenderEngineParams(Context ctx, VectorOfString shaderPoolPaths, String environmentMap, String metaResourcesPath, TextRenderingDelegate textDelegate, ViewDependentModelTextureDelegate vdmDelegate) {
    this(A9VSMobileJNI.new_ARRenderEngineParams__SWIG_3(Context.getCPtr(ctx), ctx, VectorOfString.getCPtr(shaderPoolPaths), shaderPoolPaths, environmentMap, metaResourcesPath, TextRenderingDelegate.getCPtr(textDelegate), textDelegate, ViewDependentModelTextureDelegate.getCPtr(vdmDelegate), vdmDelegate), true);
  }

  public ARRenderEngineParams(Context ctx, VectorOfString shaderPoolPaths, String environmentMap, String metaResourcesPath, TextRenderingDelegate textDelegate) {
    this(A9VSMobileJNI.new_ARRenderEngineParams__SWIG_4(Context.getCPtr(ctx), ctx, VectorOfString.getCPtr(shaderPoolPaths), shaderPoolPaths, environmentMap, metaResourcesPath, TextRenderingDelegate.getCPtr(textDelegate), textDelegate), true);
  }

  /**
   * The decoder overloads take color and alpha `DecoderDelegate`s where the others take a
   * `ViewDependentModelTextureDelegate`; no constructor accepts both kinds.
   */
  public ARRenderEngineParams(Context ctx, VectorOfString shaderPoolPaths, String environmentMap, String metaResourcesPath, TextRenderingDelegate textDelegate, DecoderDelegate colorStreamDecoder, DecoderDelegate alphaStreamDecoder, boolean enableBackgroundVideoPlay, boolean clearAllBuffers) {
    this(A9VSMobileJNI.new_ARRenderEngineParams__SWIG_5(Context.getCPtr(ctx), ctx, VectorOfString.getCPtr(shaderPoolPaths), shaderPoolPaths, environmentMap, metaResourcesPath, TextRenderingDelegate.getCPtr(textDelegate), textDelegate, DecoderDelegate.getCPtr(colorStreamDecoder), colorStreamDecoder, DecoderDelegate.getCPtr(alphaStreamDecoder), alphaStreamDecoder, enableBackgroundVideoPlay, clearAllBuffers), true);
  }

  /**
   * This and the next overload shorten the decoder list the same way, dropping `clearAllBuffers`
   * and then `enableBackgroundVideoPlay`.
   */
  public ARRenderEngineParams(Context ctx, VectorOfString shaderPoolPaths, String environmentMap, String metaResourcesPath, TextRenderingDelegate textDelegate, DecoderDelegate colorStreamDecoder, DecoderDelegate alphaStreamDecoder, boolean enableBackgroundVideoPlay) {
    this(A9VSMobileJNI.new_ARRenderEngineParams__SWIG_6(Context.getCPtr(ctx), ctx, VectorOfString.getCPtr(shaderPoolPaths), shaderPoolPaths, environmentMap, metaResourcesPath, TextRenderingDelegate.getCPtr(textDelegate), textDelegate, DecoderDelegate.getCPtr(colorStreamDecoder), colorStreamDecoder, DecoderDelegate.getCPtr(alphaStreamDecoder), alphaStreamDecoder, enableBackgroundVideoPlay), true);
  }

  public ARRenderEngineParams(Context ctx, VectorOfString shaderPoolPaths, String environmentMap, String metaResourcesPath, TextRenderingDelegate textDelegate, DecoderDelegate colorStreamDecoder, DecoderDelegate alphaStreamDecoder) {
    this(A9VSMobileJNI.new_ARRenderEngineParams__SWIG_7(Context.getCPtr(ctx), ctx, VectorOfString.getCPtr(shaderPoolPaths), shaderPoolPaths, environmentMap, metaResourcesPath, TextRenderingDelegate.getCPtr(textDelegate), textDelegate, DecoderDelegate.getCPtr(colorStreamDecoder), colorStreamDecoder, DecoderDelegate.getCPtr(alphaStreamDecoder), alphaStreamDecoder), true);
  }

}
