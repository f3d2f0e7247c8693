/*
 * Gives each native object three kinds of entry point, all static: a new_ function that returns
 * the new object's pointer as a long, a delete_ function that takes that pointer, and getters and
 * setters that take the pointer with its Java wrapper. A setter whose value is itself a wrapped
 * object takes that object's pointer and the wrapper both. The __SWIG_n variants of one name
 * differ only in how many trailing arguments they take.
 */
package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): the native entry points that the bindings call. Each is declared native, and
 * no library holds it, so a call fails with an UnsatisfiedLinkError, as on a device without the engine;
 * the program loads the library first and keeps off the engine when it is missing.
 */
public class A9VSMobileJNI {
    public static native long ARRenderEngineParams__alphaDecoder_get(long cPtr, ARRenderEngineParams arg1);

    public static native void ARRenderEngineParams__alphaDecoder_set(long cPtr, ARRenderEngineParams arg1, long arg2, DecoderDelegate arg3);

    public static native long ARRenderEngineParams__colorDecoder_get(long cPtr, ARRenderEngineParams arg1);

    public static native void ARRenderEngineParams__colorDecoder_set(long cPtr, ARRenderEngineParams arg1, long arg2, DecoderDelegate arg3);

    public static native void ARRenderEngineParams__backend_set(long cPtr, ARRenderEngineParams arg1, int arg2);

    public static native long ARRenderEngineParams__context_get(long cPtr, ARRenderEngineParams arg1);

    public static native void ARRenderEngineParams__context_set(long cPtr, ARRenderEngineParams arg1, long arg2, Context arg3);

    public static native boolean ARRenderEngineParams__enableBackgroundVideoPlay_get(long cPtr, ARRenderEngineParams arg1);

    public static native void ARRenderEngineParams__enableBackgroundVideoPlay_set(long cPtr, ARRenderEngineParams arg1, boolean arg2);

    public static native boolean ARRenderEngineParams__enableGLClear_get(long cPtr, ARRenderEngineParams arg1);

    public static native void ARRenderEngineParams__enableGLClear_set(long cPtr, ARRenderEngineParams arg1, boolean arg2);

    public static native String ARRenderEngineParams__environmentMapPath_get(long cPtr, ARRenderEngineParams arg1);

    public static native void ARRenderEngineParams__environmentMapPath_set(long cPtr, ARRenderEngineParams arg1, String arg2);

    public static native float ARRenderEngineParams__lowLightThreshold_get(long cPtr, ARRenderEngineParams arg1);

    public static native void ARRenderEngineParams__lowLightThreshold_set(long cPtr, ARRenderEngineParams arg1, float arg2);

    public static native String ARRenderEngineParams__metaResourcesPath_get(long cPtr, ARRenderEngineParams arg1);

    public static native void ARRenderEngineParams__metaResourcesPath_set(long cPtr, ARRenderEngineParams arg1, String arg2);

    public static native long ARRenderEngineParams__shaderPoolPaths_get(long cPtr, ARRenderEngineParams arg1);

    public static native void ARRenderEngineParams__shaderPoolPaths_set(long cPtr, ARRenderEngineParams arg1, long arg2, VectorOfString arg3);

    public static native long ARRenderEngineParams__textRenderingDelegate_get(long cPtr, ARRenderEngineParams arg1);

    public static native void ARRenderEngineParams__textRenderingDelegate_set(long cPtr, ARRenderEngineParams arg1, long arg2, TextRenderingDelegate arg3);

    public static native long ARRenderEngineParams__viewDepModelDelegate_get(long cPtr, ARRenderEngineParams arg1);

    public static native void ARRenderEngineParams__viewDepModelDelegate_set(long cPtr, ARRenderEngineParams arg1, long arg2, ViewDependentModelTextureDelegate arg3);

    public static native boolean ARSceneData_cameraPoseIsValid_get(long cPtr, ARSceneData arg1);

    public static native void ARSceneData_cameraPoseIsValid_set(long cPtr, ARSceneData arg1, boolean arg2);

    public static native long ARSceneData_extraFrameData_get(long cPtr, ARSceneData arg1);

    public static native void ARSceneData_extraFrameData_set(long cPtr, ARSceneData arg1, long arg2, ExtraFrameData arg3);

    public static native long ARSceneData_image_get(long cPtr, ARSceneData arg1);

    public static native void ARSceneData_image_set(long cPtr, ARSceneData arg1, long arg2, ImageBuffer arg3);

    public static native long ARSceneData_lightingParameters_get(long cPtr, ARSceneData arg1);

    public static native void ARSceneData_lightingParameters_set(long cPtr, ARSceneData arg1, long arg2, LightingParameters arg3);

    public static native boolean ARSceneData_modelPoseIsValid_get(long cPtr, ARSceneData arg1);

    public static native void ARSceneData_modelPoseIsValid_set(long cPtr, ARSceneData arg1, boolean arg2);

    public static native boolean ARSceneData_modelPoseWasReset_get(long cPtr, ARSceneData arg1);

    public static native void ARSceneData_modelPoseWasReset_set(long cPtr, ARSceneData arg1, boolean arg2);

    public static native long ARSceneData_pCam2World_get(long cPtr, ARSceneData arg1);

    public static native void ARSceneData_pCam2World_set(long cPtr, ARSceneData arg1, long arg2, Matrix4d arg3);

    public static native long ARSceneData_pModel2World_get(long cPtr, ARSceneData arg1);

    public static native void ARSceneData_pModel2World_set(long cPtr, ARSceneData arg1, long arg2, Matrix4d arg3);

    public static native long ARSceneData_pPlaneHud2World_get(long cPtr, ARSceneData arg1);

    public static native void ARSceneData_pPlaneHud2World_set(long cPtr, ARSceneData arg1, long arg2, Matrix4d arg3);

    public static native void ARSceneData_isPlaneHudVertical_set(long cPtr, ARSceneData arg1, boolean arg2);

    public static native boolean ARSceneData_planeHudIsValid_get(long cPtr, ARSceneData arg1);

    public static native void ARSceneData_planeHudIsValid_set(long cPtr, ARSceneData arg1, boolean arg2);

    public static native long ARSceneData_projParams_get(long cPtr, ARSceneData arg1);

    public static native void ARSceneData_projParams_set(long cPtr, ARSceneData arg1, long arg2, CameraCalibrationParams arg3);

    public static native int ByteArray_allocateNewBuffer(long cPtr, ByteArray arg1, int arg2);

    public static native int ByteArray_copyIntoBuffer__SWIG_0(long cPtr, ByteArray arg1, byte[] arg2, int arg3, int arg4);

    public static native int ByteArray_copyIntoBuffer__SWIG_1(long cPtr, ByteArray arg1, byte[] arg2, int arg3);

    public static native long ByteArray_deepCopy(long cPtr, ByteArray arg1);

    public static native void ByteArray_deepCopyTo(long cPtr, ByteArray arg1, long arg2, ByteArray arg3);

    public static native byte[] ByteArray_getData(long cPtr, ByteArray arg1);

    public static native int ByteArray_getLength(long cPtr, ByteArray arg1);

    public static native boolean ByteArray_isUnallocated(long cPtr, ByteArray arg1);

    public static native boolean ByteArray_isUnique(long cPtr, ByteArray arg1);

    public static native void ByteArray_releaseBuffer(long cPtr, ByteArray arg1);

    public static native void delete_ARRenderEngineParams(long cPtr);

    public static native void delete_ARSceneData(long cPtr);

    public static native void delete_ByteArray(long cPtr);

    public static native long new_ARRenderEngineParams__SWIG_0();

    public static native long new_ARRenderEngineParams__SWIG_1(long cPtr, Context arg1, long arg2, VectorOfString arg3, String arg4, String arg5, long arg6, TextRenderingDelegate arg7, long arg8, ViewDependentModelTextureDelegate arg9, boolean arg10, boolean arg11);

    public static native long new_ARRenderEngineParams__SWIG_2(long cPtr, Context arg1, long arg2, VectorOfString arg3, String arg4, String arg5, long arg6, TextRenderingDelegate arg7, long arg8, ViewDependentModelTextureDelegate arg9, boolean arg10);

    public static native long new_ARRenderEngineParams__SWIG_3(long cPtr, Context arg1, long arg2, VectorOfString arg3, String arg4, String arg5, long arg6, TextRenderingDelegate arg7, long arg8, ViewDependentModelTextureDelegate arg9);

    public static native long new_ARRenderEngineParams__SWIG_4(long cPtr, Context arg1, long arg2, VectorOfString arg3, String arg4, String arg5, long arg6, TextRenderingDelegate arg7);

    public static native long new_ARRenderEngineParams__SWIG_5(long cPtr, Context arg1, long arg2, VectorOfString arg3, String arg4, String arg5, long arg6, TextRenderingDelegate arg7, long arg8, DecoderDelegate arg9, long arg10, DecoderDelegate arg11, boolean arg12, boolean arg13);

    public static native long new_ARRenderEngineParams__SWIG_6(long cPtr, Context arg1, long arg2, VectorOfString arg3, String arg4, String arg5, long arg6, TextRenderingDelegate arg7, long arg8, DecoderDelegate arg9, long arg10, DecoderDelegate arg11, boolean arg12);

    public static native long new_ARRenderEngineParams__SWIG_7(long cPtr, Context arg1, long arg2, VectorOfString arg3, String arg4, String arg5, long arg6, TextRenderingDelegate arg7, long arg8, DecoderDelegate arg9, long arg10, DecoderDelegate arg11);

    public static native long new_ARSceneData();

    public static native long new_ByteArray();
}
