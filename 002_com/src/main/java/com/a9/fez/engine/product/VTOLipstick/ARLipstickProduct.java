package com.a9.fez.engine.product.VTOLipstick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.Matrix;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.a9.fez.ARFeatures;
import com.a9.fez.ARLog;
import com.a9.fez.engine.ARCoreManager;
import com.a9.fez.engine.ARRealWorldManager;
import com.a9.fez.engine.ARVirtualWorldJniAbstraction;
import com.a9.fez.engine.BitmapUtils;
import com.a9.fez.engine.EngineUtils;
import com.a9.fez.engine.MathUtils;
import com.a9.fez.engine.animation.ARAnimationContract;
import com.a9.fez.engine.gesture.ARGestureHandler;
import com.a9.fez.engine.gesture.ARGestureResponsorInterface;
import com.a9.fez.engine.product.ARProductContract;
import com.a9.fez.engine.product.ARProductManager;
import com.a9.fez.engine.product.ProductAction;
import com.a9.fez.helpers.ARViewMetrics;
import com.a9.fez.helpers.FezConstants;
import com.a9.fez.vtolipstick.tracking.LipLandmarkDetector;
import com.a9.fez.vtolipstick.tracking.LipLandmarkUtils;
import com.a9.vs.mobile.library.impl.jni.A9VSIndexBuffer;
import com.a9.vs.mobile.library.impl.jni.A9VSMobile;
import com.a9.vs.mobile.library.impl.jni.A9VSNode;
import com.a9.vs.mobile.library.impl.jni.A9VSNodeGroup;
import com.a9.vs.mobile.library.impl.jni.A9VSVertexBuffer;
import com.a9.vs.mobile.library.impl.jni.ByteArray;
import com.a9.vs.mobile.library.impl.jni.FloatArray;
import com.a9.vs.mobile.library.impl.jni.ImageBuffer;
import com.a9.vs.mobile.library.impl.jni.ImageDef;
import com.a9.vs.mobile.library.impl.jni.ImageFormat;
import com.a9.vs.mobile.library.impl.jni.LipLandmarks;
import com.a9.vs.mobile.library.impl.jni.MaterialParameterSetting;
import com.a9.vs.mobile.library.impl.jni.MaterialTextureSetting;
import com.a9.vs.mobile.library.impl.jni.Point2f;
import com.a9.vs.mobile.library.impl.jni.TextureParameterSetting;
import com.a9.vs.mobile.library.impl.jni.VectorOfImageBuffer;
import com.a9.vs.mobile.library.impl.jni.VectorOfMaterialParameterSettings;
import com.a9.vs.mobile.library.impl.jni.VectorOfMaterialTextureSettings;
import com.a9.vs.mobile.library.impl.jni.VectorOfNodePairs;
import com.a9.vs.mobile.library.impl.jni.VectorOfPoint2f;
import com.a9.vs.mobile.library.impl.jni.VectorOfString;
import com.a9.vs.mobile.library.impl.jni.ViewSetting;
import com.google.ar.core.AugmentedFace;
import com.google.ar.core.Coordinates2d;
import com.google.ar.core.Frame;
import com.google.ar.core.Pose;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.spec.SecretKeySpec;

import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarInputStream;

/**
 * <p>
 * Encapsulates operations related to a lipstick node group.
 * </p>
 * <p>
 * The {@link ARLipstickProduct#addArProduct(String, ARAnimationContract, AugmentedFace, boolean, byte[], int, int, int,
 * float[])} method loads the model, sets the layers for the node group, and sets up the material settings for
 * the model,
 * and {@link ARLipstickProduct#deleteArProduct(boolean)} method removes an instance of the lipstick from
 * the scene and destroys views and textures.
 * </p>
 * <p>
 * The {@link ARLipstickProduct#updateFacePosition(AugmentedFace, ARCoreManager.CameraMatrices, Frame)} method constantly
 * updates the position of the lipstick.
 * </p>
 */
public class ARLipstickProduct implements ARAnimationContract.Callback, ARProductContract, LipLandmarkDetector.LipLandmarkCallback {
  private static final String TAG = ARLipstickProduct.class.getSimpleName();
  /**
   * Fixed folder under the app cache dir. Static face asset zips are unpacked here, and the selfie
   * image, face metadata tar and camera JSON files are read back from it.
   */
  private final String unzippedFaceAssetsFolder;
  /**
   * Handle returned by loadModel. A value of 0 means the load failed, which makes setModel return
   * null. The handle is later passed to removeModel when the lipstick is replaced or deleted.
   */
  private long lipstickNodeID;
  /**
   * Instance created from the loaded model. Every layer node is looked up by name inside it, and
   * its root node receives the world transform.
   */
  private A9VSNodeGroup lipstickNodeGroup;
  /**
   * Layer nodes found by name after each model load. A model may lack any of them, and they stay
   * null before the first load, so every use checks for null and isValid.
   */
  private A9VSNode baseColorNode;
  /**
   * Root of the lipstick instance. addArProduct returns it, and visibility changes are applied to
   * its whole subtree.
   */
  private A9VSNode lipstickRootNode;
  private A9VSNode reflectionNode;
  private A9VSNode shimmerNode;
  private A9VSNode glitterNode;
  private A9VSNode backgroundDiffuseNode;
  /**
   * Static-mode face mesh taken from the separate face asset model. updateRenderableMeshNodes
   * copies its mesh into every layer node.
   */
  private A9VSNode faceMeshNode;
  /**
   * Becomes true once a selfie texture has been created. loadBackgroundImageAndFaceMesh then knows
   * it must destroy the old layer textures and selfie texture before loading a new face.
   */
  private boolean backgroundImageLoaded;
  /**
   * Source textures decoded from the unpacked metadata tar, each null when its file or owning node
   * is missing. They are uploaded once as named textures and are also the morph inputs gathered by
   * getUVTextureImageBuffer.
   */
  private ImageBuffer diffuseImageBuffer;
  private ImageBuffer normalImageBuffer;
  private ImageBuffer metallicRoughnessImageBuffer;
  private ImageBuffer shimmerImageBuffer;
  private ImageBuffer glitterImageBuffer;
  /**
   * Cached morph input list, built lazily on the first tracking callback. unpackAndCreateTextures
   * resets it to null so that a newly loaded lipstick rebuilds it from its own buffers.
   */
  private VectorOfImageBuffer uvTextureImageBuffer;
  /**
   * Morph outputs in the order base color, normal, metallic-roughness, shimmer, glitter, all sized
   * textureWidth by textureHeight.
   */
  private VectorOfImageBuffer screenImageBuffers;
  /**
   * Size of the diffuse source image. The other source images must match it, the morph output
   * buffers use it, and getScreenSpaceUV divides by it.
   */
  private int textureWidth;
  private int textureHeight;
  /**
   * Assigned in addArProduct, not in the constructor. It selects between the live camera path and
   * the static selfie path in every later method.
   */
  private boolean isLiveMode;
  /**
   * Saved by addArProduct so that replaceASINModel and loadBackgroundImageAndFaceMesh can rebuild
   * the layers at the same size. While either is still 0, combineLipstickLayers builds nothing.
   */
  private int viewWidth, viewHeight;
  /**
   * Per-lipstick extraction folder, "<cache>/<asin>unPackedMetadataTar". It must be set for the
   * current asin before unpackAndCreateTextures runs.
   */
  private String destFolder;
  /**
   * Nine floats forming a 3x3 matrix. In live mode, layers are only built when exactly nine are
   * present, and each value becomes one "mRC" material parameter.
   */
  private float[] liveCameraUVTransform;
  /**
   * Opacity fraction sent as the "alpha" material parameter. Callers pass a percentage, so an
   * intensity of 75 becomes 0.75.
   */
  private float actualIntensity = 1.0f;
  private String asin;
  /**
   * Name of the static face asset zip. It is also the texture name of the selfie background, so
   * the same string binds and later destroys that texture.
   */
  private String faceAssetZipFileName;
  /**
   * Interleaved u,v pairs assigned as UV0 to the face mesh whenever screen-space UVs are not
   * computed, both at initial placement and on frames without the ML path.
   */
  private final float[] updateUV = {
      0.500f, 0.581f, 0.500f, 0.494f, 0.500f, 0.549f, 0.518f, 0.419f, 0.500f, 0.474f, 0.500f, 0.445f, 0.500f, 0.348f, 0.725f, 0.355f, 0.500f, 0.259f, 0.500f, 0.217f, 0.500f, 0.037f, 0.500f, 0.586f, 0.500f, 0.606f, 0.500f, 0.627f,
      0.500f, 0.645f, 0.500f, 0.664f, 0.500f, 0.664f, 0.500f, 0.683f, 0.500f, 0.723f, 0.500f, 0.510f, 0.526f, 0.521f, 0.925f, 0.201f, 0.670f, 0.385f, 0.691f, 0.388f, 0.711f, 0.385f, 0.736f, 0.363f, 0.657f, 0.373f, 0.686f, 0.310f,
      0.671f, 0.311f, 0.702f, 0.312f, 0.717f, 0.317f, 0.750f, 0.373f, 0.603f, 0.789f, 0.727f, 0.346f, 0.894f, 0.347f, 0.786f, 0.345f, 0.644f, 0.481f, 0.526f, 0.583f, 0.524f, 0.608f, 0.555f, 0.587f, 0.579f, 0.598f, 0.546f, 0.609f,
      0.566f, 0.616f, 0.613f, 0.672f, 0.513f, 0.494f, 0.515f, 0.474f, 0.742f, 0.273f, 0.609f, 0.407f, 0.570f, 0.495f, 0.579f, 0.480f, 0.723f, 0.479f, 0.517f, 0.446f, 0.667f, 0.239f, 0.707f, 0.250f, 0.851f, 0.141f, 0.555f, 0.253f,
      0.654f, 0.315f, 0.632f, 0.637f, 0.971f, 0.677f, 0.557f, 0.520f, 0.543f, 0.531f, 0.609f, 0.634f, 0.598f, 0.634f, 0.722f, 0.222f, 0.577f, 0.510f, 0.619f, 0.236f, 0.617f, 0.204f, 0.669f, 0.066f, 0.770f, 0.179f, 0.635f, 0.136f,
      0.769f, 0.249f, 0.827f, 0.225f, 0.525f, 0.589f, 0.549f, 0.594f, 0.571f, 0.604f, 0.555f, 0.527f, 0.603f, 0.633f, 0.589f, 0.650f, 0.582f, 0.633f, 0.540f, 0.504f, 0.542f, 0.621f, 0.534f, 0.622f, 0.523f, 0.623f, 0.533f, 0.721f,
      0.525f, 0.680f, 0.525f, 0.668f, 0.525f, 0.656f, 0.525f, 0.643f, 0.550f, 0.636f, 0.568f, 0.647f, 0.571f, 0.661f, 0.575f, 0.668f, 0.605f, 0.582f, 0.993f, 0.507f, 0.500f, 0.527f, 0.555f, 0.625f, 0.583f, 0.644f, 0.532f, 0.548f,
      0.577f, 0.533f, 0.537f, 0.540f, 0.633f, 0.424f, 0.665f, 0.443f, 0.588f, 0.494f, 0.758f, 0.094f, 0.709f, 0.148f, 0.672f, 0.205f, 0.594f, 0.693f, 0.558f, 0.208f, 0.570f, 0.135f, 0.593f, 0.049f, 0.725f, 0.375f, 0.780f, 0.385f,
      0.646f, 0.368f, 0.742f, 0.322f, 0.587f, 0.391f, 0.552f, 0.484f, 0.821f, 0.404f, 0.752f, 0.407f, 0.714f, 0.419f, 0.678f, 0.417f, 0.653f, 0.407f, 0.632f, 0.394f, 0.524f, 0.353f, 0.811f, 0.471f, 0.766f, 0.308f, 0.509f, 0.509f,
      0.595f, 0.432f, 0.981f, 0.348f, 0.613f, 0.382f, 0.603f, 0.496f, 0.740f, 0.348f, 0.561f, 0.466f, 0.987f, 0.591f, 0.643f, 0.357f, 0.537f, 0.452f, 0.761f, 0.726f, 0.877f, 0.825f, 0.892f, 0.487f, 0.816f, 0.687f, 0.866f, 0.280f,
      0.614f, 0.830f, 0.509f, 0.526f, 0.618f, 0.455f, 0.826f, 0.344f, 0.710f, 0.372f, 0.696f, 0.376f, 0.599f, 0.648f, 0.812f, 0.535f, 0.569f, 0.894f, 0.705f, 0.884f, 0.763f, 0.873f, 0.500f, 0.137f, 0.500f, 0.901f, 0.682f, 0.377f,
      0.668f, 0.375f, 0.657f, 0.369f, 0.804f, 0.291f, 0.654f, 0.328f, 0.675f, 0.324f, 0.689f, 0.323f, 0.703f, 0.326f, 0.714f, 0.330f, 0.963f, 0.266f, 0.720f, 0.364f, 0.500f, 0.560f, 0.582f, 0.568f, 0.554f, 0.513f, 0.532f, 0.561f,
      0.500f, 0.298f, 0.711f, 0.767f, 0.665f, 0.800f, 0.559f, 0.849f, 0.935f, 0.768f, 0.639f, 0.338f, 0.544f, 0.399f, 0.500f, 0.856f, 0.637f, 0.894f, 0.886f, 0.562f, 0.543f, 0.640f, 0.548f, 0.653f, 0.549f, 0.665f, 0.555f, 0.675f,
      0.567f, 0.708f, 0.586f, 0.623f, 0.591f, 0.617f, 0.599f, 0.612f, 0.621f, 0.603f, 0.752f, 0.548f, 0.558f, 0.372f, 0.615f, 0.326f, 0.632f, 0.333f, 0.559f, 0.625f, 0.772f, 0.630f, 0.551f, 0.307f, 0.589f, 0.751f, 0.500f, 0.417f,
      0.521f, 0.389f, 0.500f, 0.386f, 0.568f, 0.440f, 0.500f, 0.814f, 0.500f, 0.768f, 0.543f, 0.766f, 0.655f, 0.692f, 0.621f, 0.521f, 0.626f, 0.727f, 0.680f, 0.517f, 0.643f, 0.551f, 0.705f, 0.568f, 0.552f, 0.809f, 0.589f, 0.455f,
      0.686f, 0.722f, 0.646f, 0.759f, 0.675f, 0.651f, 0.811f, 0.593f, 0.720f, 0.661f, 0.866f, 0.629f, 0.663f, 0.591f, 0.570f, 0.413f, 0.544f, 0.495f, 0.563f, 0.506f, 0.533f, 0.477f, 0.626f, 0.300f, 0.656f, 0.288f, 0.680f, 0.286f,
      0.702f, 0.288f, 0.723f, 0.299f, 0.753f, 0.348f, 0.897f, 0.415f, 0.735f, 0.387f, 0.712f, 0.397f, 0.688f, 0.399f, 0.667f, 0.393f, 0.652f, 0.379f, 0.634f, 0.378f, 0.982f, 0.427f, 0.567f, 0.516f, 0.541f, 0.426f, 0.527f, 0.492f,
      0.524f, 0.511f, 0.532f, 0.502f, 0.566f, 0.529f, 0.516f, 0.510f, 0.518f, 0.525f, 0.637f, 0.359f, 0.618f, 0.363f, 0.590f, 0.361f, 0.723f, 0.336f, 0.732f, 0.330f, 0.482f, 0.419f, 0.275f, 0.354f, 0.474f, 0.521f, 0.075f, 0.201f,
      0.333f, 0.382f, 0.312f, 0.386f, 0.289f, 0.385f, 0.270f, 0.357f, 0.348f, 0.376f, 0.315f, 0.311f, 0.331f, 0.312f, 0.297f, 0.313f, 0.282f, 0.320f, 0.249f, 0.370f, 0.397f, 0.790f, 0.273f, 0.345f, 0.106f, 0.347f, 0.214f, 0.345f,
      0.356f, 0.481f, 0.474f, 0.583f, 0.476f, 0.608f, 0.445f, 0.587f, 0.421f, 0.598f, 0.454f, 0.609f, 0.434f, 0.616f, 0.387f, 0.672f, 0.487f, 0.494f, 0.485f, 0.474f, 0.258f, 0.278f, 0.392f, 0.405f, 0.430f, 0.495f, 0.421f, 0.480f,
      0.277f, 0.479f, 0.484f, 0.446f, 0.333f, 0.242f, 0.293f, 0.254f, 0.149f, 0.141f, 0.445f, 0.254f, 0.353f, 0.319f, 0.368f, 0.637f, 0.029f, 0.677f, 0.443f, 0.520f, 0.457f, 0.531f, 0.391f, 0.634f, 0.402f, 0.634f, 0.278f, 0.222f,
      0.423f, 0.510f, 0.381f, 0.238f, 0.383f, 0.204f, 0.331f, 0.067f, 0.230f, 0.179f, 0.364f, 0.136f, 0.231f, 0.250f, 0.173f, 0.225f, 0.475f, 0.589f, 0.451f, 0.594f, 0.429f, 0.604f, 0.445f, 0.527f, 0.397f, 0.633f, 0.411f, 0.650f,
      0.418f, 0.633f, 0.460f, 0.504f, 0.458f, 0.621f, 0.466f, 0.622f, 0.477f, 0.623f, 0.467f, 0.721f, 0.475f, 0.680f, 0.475f, 0.668f, 0.475f, 0.656f, 0.475f, 0.643f, 0.450f, 0.636f, 0.432f, 0.647f, 0.429f, 0.661f, 0.425f, 0.668f,
      0.395f, 0.582f, 0.007f, 0.507f, 0.445f, 0.625f, 0.417f, 0.644f, 0.468f, 0.548f, 0.423f, 0.533f, 0.463f, 0.540f, 0.367f, 0.422f, 0.335f, 0.443f, 0.412f, 0.494f, 0.242f, 0.094f, 0.291f, 0.148f, 0.328f, 0.205f, 0.406f, 0.693f,
      0.442f, 0.208f, 0.430f, 0.135f, 0.407f, 0.049f, 0.273f, 0.374f, 0.220f, 0.384f, 0.357f, 0.365f, 0.257f, 0.326f, 0.414f, 0.389f, 0.448f, 0.483f, 0.179f, 0.404f, 0.248f, 0.406f, 0.286f, 0.417f, 0.323f, 0.412f, 0.348f, 0.401f,
      0.370f, 0.389f, 0.476f, 0.353f, 0.189f, 0.471f, 0.233f, 0.311f, 0.491f, 0.509f, 0.405f, 0.432f, 0.019f, 0.348f, 0.389f, 0.378f, 0.397f, 0.495f, 0.264f, 0.347f, 0.439f, 0.466f, 0.013f, 0.591f, 0.360f, 0.355f, 0.462f, 0.452f,
      0.239f, 0.726f, 0.123f, 0.825f, 0.108f, 0.487f, 0.184f, 0.687f, 0.134f, 0.280f, 0.386f, 0.830f, 0.491f, 0.526f, 0.382f, 0.455f, 0.174f, 0.344f, 0.294f, 0.373f, 0.312f, 0.377f, 0.401f, 0.648f, 0.188f, 0.535f, 0.432f, 0.895f,
      0.295f, 0.884f, 0.237f, 0.873f, 0.330f, 0.374f, 0.347f, 0.368f, 0.355f, 0.361f, 0.196f, 0.291f, 0.361f, 0.338f, 0.341f, 0.325f, 0.322f, 0.324f, 0.297f, 0.324f, 0.284f, 0.330f, 0.037f, 0.266f, 0.279f, 0.365f, 0.418f, 0.568f,
      0.446f, 0.513f, 0.468f, 0.561f, 0.289f, 0.767f, 0.335f, 0.800f, 0.441f, 0.849f, 0.065f, 0.768f, 0.361f, 0.348f, 0.456f, 0.398f, 0.363f, 0.894f, 0.114f, 0.562f, 0.457f, 0.640f, 0.452f, 0.653f, 0.451f, 0.665f, 0.445f, 0.675f,
      0.433f, 0.708f, 0.414f, 0.623f, 0.409f, 0.617f, 0.401f, 0.612f, 0.380f, 0.603f, 0.248f, 0.548f, 0.443f, 0.371f, 0.388f, 0.328f, 0.368f, 0.334f, 0.441f, 0.625f, 0.228f, 0.630f, 0.450f, 0.308f, 0.412f, 0.751f, 0.479f, 0.389f,
      0.432f, 0.440f, 0.457f, 0.766f, 0.345f, 0.692f, 0.379f, 0.521f, 0.374f, 0.727f, 0.320f, 0.517f, 0.357f, 0.551f, 0.295f, 0.568f, 0.448f, 0.809f, 0.411f, 0.455f, 0.314f, 0.722f, 0.354f, 0.759f, 0.325f, 0.651f, 0.189f, 0.593f,
      0.280f, 0.661f, 0.134f, 0.629f, 0.337f, 0.591f, 0.430f, 0.413f, 0.455f, 0.495f, 0.437f, 0.505f, 0.468f, 0.477f, 0.376f, 0.306f, 0.345f, 0.297f, 0.321f, 0.295f, 0.298f, 0.296f, 0.276f, 0.305f, 0.246f, 0.348f, 0.103f, 0.415f,
      0.265f, 0.383f, 0.288f, 0.391f, 0.312f, 0.392f, 0.334f, 0.386f, 0.353f, 0.378f, 0.369f, 0.373f, 0.018f, 0.427f, 0.433f, 0.516f, 0.459f, 0.426f, 0.473f, 0.493f, 0.476f, 0.511f, 0.468f, 0.502f, 0.434f, 0.529f, 0.484f, 0.510f,
      0.483f, 0.525f, 0.365f, 0.357f, 0.385f, 0.360f, 0.412f, 0.359f, 0.276f, 0.338f, 0.271f, 0.335f,
  };
  int counter = 0;
  /**
   * Layer nodes that own an offscreen view and a texture named after the node. Teardown destroys
   * those by name, static mode copies the face mesh into them, and the list is cleared after
   * teardown.
   */
  private final ArrayList<A9VSNode> nodesToUpdate;
  private final Context context;
  private final ARVirtualWorldJniAbstraction arVirtualWorldJniAbstraction;
  private final ARProductManager arProductManager;
  /**
   * Created only when the constructor gets live mode on a device that supports ML, so it stays
   * null otherwise and every use checks for that.
   */
  private LipLandmarkDetector lipLandmarkDetector;
  /**
   * Latches to true once the detector reports ready, so later frames skip the readiness check.
   */
  private boolean lipTrackingAvailable;
  /**
   * Landmarks converted to view space for visualization. They are set with postValue because
   * detection callbacks may arrive off the main thread.
   */
  private MutableLiveData<LipLandmarks> trackedLandmarks = new MutableLiveData<>();
  /**
   * While the detector is null nothing is cached, so isMLModelDownloaded answers false on every
   * call.
   */
  private Boolean MLModelDownloaded = null; // NULL means not yet known. Use isMLModelDownloaded() instead.

  /**
   * Builds the static asset folder path and starts the landmark detector when both conditions
   * hold. The isLiveMode argument is used only for that decision; the mode field itself is set
   * later by addArProduct.
   */
  public ARLipstickProduct(Context context, ARVirtualWorldJniAbstraction arVirtualWorldJniAbstraction, ARProductManager ARProductManager, boolean isLiveMode) {
    this.context = context;
    this.arVirtualWorldJniAbstraction = arVirtualWorldJniAbstraction;
    arProductManager = ARProductManager;
    unzippedFaceAssetsFolder = context.getCacheDir().getPath() + "/staticModeFile";
    nodesToUpdate = new ArrayList<>();
    if (isLiveMode && arProductManager.isMLSupportedOnDevice()) {
      initializeLandmarkDetector(context);
    }
  }

  /**
   * Decodes up to five lip images from destFolder into 4-channel RGBA buffers and registers each
   * one as a named engine texture. Diffuse, normal and metallic-roughness load only when the
   * reflection node is valid; shimmer and glitter depend on their own nodes. All sizes are checked
   * against the diffuse size before any texture is created, so a mismatch throws with none of the
   * five registered, though the decoded buffers remain in their fields. Example: a 512x512 diffuse
   * with a 256x256 normal map logs the normal error and throws.
   */
  private void createTexturesForMLReferenceLinking(A9VSNode reflectionNode, A9VSNode shimmerNode, A9VSNode glitterNode) throws IOException {

    File unpackedDiffuseFile = new File(destFolder + "/" + "LipsDiffuse.png");
    diffuseImageBuffer = null;
    // Only the diffuse image updates textureWidth and textureHeight; the other images are compared
    // against these values.
    if (reflectionNode.isValid() && unpackedDiffuseFile.exists()) {
      Bitmap diffuseBitmap = BitmapFactory.decodeFile(unpackedDiffuseFile.getPath());
      textureWidth = diffuseBitmap.getWidth();
      textureHeight = diffuseBitmap.getHeight();

      diffuseImageBuffer = BitmapUtils.getImageBufferFromBitmap(diffuseBitmap, 4, ImageFormat.RGBA);
      // The pixels now live in the image buffer, so the bitmap is recycled immediately to free its
      // memory.
      diffuseBitmap.recycle();
    }

    // load normal
    File unpackedNormalFile = new File(destFolder + "/" + "LipsNormalMap.jpg");
    int normalWidth = 0, normalHeight = 0;
    normalImageBuffer = null;
    if (reflectionNode.isValid() && unpackedNormalFile.exists()) {
      Bitmap normalBitmap = BitmapFactory.decodeFile(unpackedNormalFile.getPath());
      normalImageBuffer = BitmapUtils.getImageBufferFromBitmap(normalBitmap, 4, ImageFormat.RGBA);

      normalWidth = normalBitmap.getWidth();
      normalHeight = normalBitmap.getHeight();

      normalBitmap.recycle();
    }

    // load metallic roughness
    File unpackedMetallicRoughnessFile = new File(destFolder + "/" + "LipsMetallicRoughnessAOTex.jpg");
    int metallicRoughnessWidth = 0, metallicRoughnessHeight = 0;
    metallicRoughnessImageBuffer = null;
    if (reflectionNode.isValid() && unpackedMetallicRoughnessFile.exists()) {
      Bitmap metallicRoughnessBitmap = BitmapFactory.decodeFile(unpackedMetallicRoughnessFile.getPath());
      metallicRoughnessImageBuffer = BitmapUtils.getImageBufferFromBitmap(metallicRoughnessBitmap, 4, ImageFormat.RGBA);

      metallicRoughnessWidth = metallicRoughnessBitmap.getWidth();
      metallicRoughnessHeight = metallicRoughnessBitmap.getHeight();
      metallicRoughnessBitmap.recycle();
    }

    // load glitter
    File unpackedGlitterFile = new File(destFolder + "/" + "LipsGlitterTex.png");
    int glitterWidth = 0, glitterHeight = 0;
    glitterImageBuffer = null;
    if (glitterNode.isValid() && unpackedGlitterFile.exists()) {
      Bitmap glitterBitmap = BitmapFactory.decodeFile(unpackedGlitterFile.getPath());
      glitterImageBuffer = BitmapUtils.getImageBufferFromBitmap(glitterBitmap, 4, ImageFormat.RGBA);

      glitterWidth = glitterBitmap.getWidth();
      glitterHeight = glitterBitmap.getHeight();
      glitterBitmap.recycle();
    }

    // load shimmer
    File unpackedShimmerFile = new File(destFolder + "/" + "LipsShimmerTex.png");
    int shimmerWidth = 0, shimmerHeight = 0;
    shimmerImageBuffer = null;
    if (shimmerNode.isValid() && unpackedShimmerFile.exists()) {
      Bitmap shimmerBitmap = BitmapFactory.decodeFile(unpackedShimmerFile.getPath());
      shimmerImageBuffer = BitmapUtils.getImageBufferFromBitmap(shimmerBitmap, 4, ImageFormat.RGBA);
      shimmerWidth = shimmerBitmap.getWidth();
      shimmerHeight = shimmerBitmap.getHeight();
      shimmerBitmap.recycle();
    }

    // check dimension
    boolean dimensionsMismatchError = false;

    if (normalImageBuffer != null) {
      if (normalWidth != textureWidth || normalHeight != textureHeight) {
        ARLog.e(TAG, "normal texture dimension mismatch, morph might crash hence return.");
        dimensionsMismatchError = true;
      }
    }

    if (metallicRoughnessImageBuffer != null) {
      if (metallicRoughnessWidth != textureWidth || metallicRoughnessHeight != textureHeight) {
        ARLog.e(TAG, "metallic roughness texture dimension mismatch, morph might crash hence return.");
        dimensionsMismatchError = true;
      }
    }

    if (shimmerImageBuffer != null) {
      if (shimmerWidth != textureWidth || shimmerHeight != textureHeight) {
        ARLog.e(TAG, "shimmer texture dimension mismatch, morph might crash hence return.");
        dimensionsMismatchError = true;
      }
    }

    if (glitterImageBuffer != null) {
      if (glitterWidth != textureWidth || glitterHeight != textureHeight) {
        ARLog.e(TAG, "glitter texture dimension mismatch, morph might crash hence return.");
        dimensionsMismatchError = true;
      }
    }

    if (dimensionsMismatchError) {
      // Caught in unpackAndCreateTextures, which logs it and still builds the output buffers and
      // material links.
      throw new IOException("create ML reference texture failure due to dimension mismatch.");
    }

    // These texture names are exactly the ones that relinkMorphableTextures binds and
    // updateRelinkedTextures overwrites each tracked frame, so all three places must use identical
    // strings.
    if (diffuseImageBuffer != null) {
      arVirtualWorldJniAbstraction.createTexture("reflection_node_baseColorMap", diffuseImageBuffer);
    }

    if (normalImageBuffer != null) {
      arVirtualWorldJniAbstraction.createTexture("reflection_node_normalMap", normalImageBuffer);
    }

    if (metallicRoughnessImageBuffer != null) {
      arVirtualWorldJniAbstraction.createTexture("reflection_node_metallicRoughnessAOMap", metallicRoughnessImageBuffer);
    }

    if (shimmerImageBuffer != null) {
      arVirtualWorldJniAbstraction.createTexture("shimmer_node_baseColorMap", shimmerImageBuffer);
    }

    if (glitterImageBuffer != null) {
      arVirtualWorldJniAbstraction.createTexture("glitter_node_baseColorMap", glitterImageBuffer);
    }
  }

  /**
   * Starts detector setup asynchronously, running on the io scheduler and observing on a fresh
   * thread, with no result handler. This method returns at once; onNextFrame polls
   * isInitializedAndAvailable, and a failure reaches onInitializeFailure because this object is
   * the detector's callback.
   */
  private void initializeLandmarkDetector(Context context) {
    lipLandmarkDetector = new LipLandmarkDetector(context, this);
    lipLandmarkDetector.initialize()
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.newThread())
        .subscribe();
  }

  /**
   * Adds the lipstick to the scene.
   * <p>
   * It uses {@param asin} to identify the lipstick model to be loaded and uses the {@param metaData}
   * to provide the instructions for loading the model.
   * </p>
   * <p>
   * It places the triangle mesh texture at the correct position and targets the layers for the lipstick.
   * It also draws the lipstick on the triangle mesh texture.
   * When all the steps are done,
   * we pass the triangle mesh texture to overlay on the camera feed, thereby simulating the lipstick on lips.
   * </p>
   *
   * @param asin                    ASIN of the lipstick
   * @param animation               Animation of the lipstick
   * @param augmentedFace           Face points which help in placing the lipstick in the scene
   * @param isLiveMode              True if the lipstick is being rendered on the live camera feed
   * @param metaData                Instructions to load the lipstick model
   * @param viewWidth               Width of the view, as defined in xml
   * @param viewHeight              Height of the view, as defined in xml
   * @param intensity               Intensity of the lipstick as specified by the user
   * @param liveCameraUVTransform   Float array defining the UV transform of the given view using the AugmentedFace
   * @return the A9VSNode object
   */
  public A9VSNode addArProduct(final String asin, ARAnimationContract animation, AugmentedFace augmentedFace, boolean isLiveMode, byte[] metaData, int viewWidth, int viewHeight, int intensity, float[] liveCameraUVTransform) {
    // The steps run in a required order: store state, load the model, set destFolder, then, in
    // live mode only, place the meshes, build the layers and load ML textures.
    // unpackAndCreateTextures relies on destFolder and on the node fields filled by setModel.
    this.asin = asin;
    this.isLiveMode = isLiveMode;
    this.viewWidth = viewWidth;
    this.viewHeight = viewHeight;
    this.liveCameraUVTransform = liveCameraUVTransform;
    // Converts the percentage to a fraction, so an intensity of 40 yields 0.4.
    actualIntensity = intensity / 100f;
    // Model is loaded here
    lipstickRootNode = setModel(metaData, asin);

    destFolder = context.getCacheDir().getPath() + "/" + asin + "unPackedMetadataTar";

    // Static mode does nothing more here; its placement and layers are built in
    // loadBackgroundImageAndFaceMesh.
    if (isLiveMode) {
      // correct position of lipstick
      setLipstickToInitialPosition(augmentedFace);

      // draw lipstick on triangular mesh texture
      combineLipstickLayers(viewWidth, viewHeight);

      // load lip tracking textures here.
      if (isMLModelDownloaded() && arProductManager.isMLSupportedOnDevice()) {
        // Source textures and morph targets are prepared only when lip tracking can actually run
        // on this device.
        unpackAndCreateTextures(metaData);
      }
    }

    // return the root node
    if (lipstickRootNode == null || !lipstickRootNode.isValid()) {
      // Callers receive null when no usable lipstick root exists.
      return null;
    }
    return lipstickRootNode;
  }

  /**
   * Counts the outputs the morph needs: three for the reflection layer (base color, normal,
   * metallic-roughness), plus one each for shimmer and glitter. Because the vector is new, the
   * first branch always runs and adds three buffers, and the loop then adds the rest. Example:
   * with all nodes valid the required count is 5, so three buffers are added and then two more;
   * with only shimmer valid the required count is 1, yet three buffers are still created.
   */
  private VectorOfImageBuffer setMorphedImageOutputBuffers(A9VSNode reflectionNode, A9VSNode shimmerNode, A9VSNode glitterNode) {
    VectorOfImageBuffer imageOutputBuffers = new VectorOfImageBuffer();
    long requiredMorphedOutputTextureSize = 0;

    if (reflectionNode.isValid()) {
      requiredMorphedOutputTextureSize = requiredMorphedOutputTextureSize + 3;
    }

    if (shimmerNode.isValid()) {
      requiredMorphedOutputTextureSize = requiredMorphedOutputTextureSize + 1;
    }

    if (glitterNode.isValid()) {
      requiredMorphedOutputTextureSize = requiredMorphedOutputTextureSize + 1;
    }


    // The vector was just created, so this size is 0 at this point.
    long currentTextureSize = imageOutputBuffers.size();

    if (currentTextureSize > requiredMorphedOutputTextureSize || currentTextureSize == 0) {
      imageOutputBuffers.clear();
      imageOutputBuffers.add(getScreenImageBuffer(textureWidth, textureHeight, 4, ImageFormat.RGBA));
      imageOutputBuffers.add(getScreenImageBuffer(textureWidth, textureHeight, 4, ImageFormat.RGBA));
      imageOutputBuffers.add(getScreenImageBuffer(textureWidth, textureHeight, 4, ImageFormat.RGBA));
      currentTextureSize = imageOutputBuffers.size();
    }

    if (currentTextureSize < requiredMorphedOutputTextureSize) {
      for (int i = 0; i < (requiredMorphedOutputTextureSize - currentTextureSize); i++) {
        imageOutputBuffers.add(getScreenImageBuffer(textureWidth, textureHeight, 4, ImageFormat.RGBA));
      }
    }

    return imageOutputBuffers;
  }

  /**
   * Binds the reflection node's base color, metallic-roughness, occlusion and normal parameters to
   * the named textures from createTexturesForMLReferenceLinking. Occlusion and metallic-roughness
   * both point at the one combined texture. Material slot 0 is used with an empty material name
   * and an empty parameter list. Shimmer and glitter get only their base color map rebound. A
   * failure is logged and does not stop the remaining nodes.
   */
  private void relinkMorphableTextures(A9VSNode reflectionNode, A9VSNode shimmerNode, A9VSNode glitterNode) {

    VectorOfMaterialTextureSettings vectorOfMaterialTextureSettings = new VectorOfMaterialTextureSettings();
    VectorOfMaterialParameterSettings vectorOfMaterialParameterSettings = new VectorOfMaterialParameterSettings();

    MaterialTextureSetting materialTextureBaseColorSettings = EngineUtils.createTextureParameterSetting("baseColorMap", "reflection_node_baseColorMap", MaterialTextureSetting.WrapMode.CLAMP_TO_EDGE);
    MaterialTextureSetting materialTextureMetallicRoughnessSettings = EngineUtils.createTextureParameterSetting("metallicRoughnessMap", "reflection_node_metallicRoughnessAOMap", MaterialTextureSetting.WrapMode.CLAMP_TO_EDGE);
    MaterialTextureSetting materialTextureAOSettings = EngineUtils.createTextureParameterSetting("occlusionMap", "reflection_node_metallicRoughnessAOMap", MaterialTextureSetting.WrapMode.CLAMP_TO_EDGE);
    MaterialTextureSetting materialTextureNormalSettings = EngineUtils.createTextureParameterSetting("normalMap", "reflection_node_normalMap", MaterialTextureSetting.WrapMode.CLAMP_TO_EDGE);

    vectorOfMaterialTextureSettings.add(materialTextureBaseColorSettings);
    vectorOfMaterialTextureSettings.add(materialTextureMetallicRoughnessSettings);
    vectorOfMaterialTextureSettings.add(materialTextureAOSettings);
    vectorOfMaterialTextureSettings.add(materialTextureNormalSettings);

    boolean success = false;
    if (reflectionNode.isValid()) {
      success = reflectionNode.setMaterial(0, "", vectorOfMaterialParameterSettings, vectorOfMaterialTextureSettings);
      if (!success) {
        ARLog.e(TAG, "We failed to bind texture to external one for the reflectionNode.");
      }
    }

    if (shimmerNode.isValid()) {
      vectorOfMaterialTextureSettings.clear();
      // The base color setting object is renamed and reused after the reflection node has been
      // bound, so the reflection call must come first.
      materialTextureBaseColorSettings.setTextureName("shimmer_node_baseColorMap");
      vectorOfMaterialTextureSettings.add(materialTextureBaseColorSettings);
      success = shimmerNode.setMaterial(0, "", vectorOfMaterialParameterSettings, vectorOfMaterialTextureSettings);
      if (!success) {
        ARLog.e(TAG, "We failed to bind texture to external one for the shimmerNode.");
      }
    }

    if (glitterNode.isValid()) {
      vectorOfMaterialTextureSettings.clear();
      materialTextureBaseColorSettings.setTextureName("glitter_node_baseColorMap");
      vectorOfMaterialTextureSettings.add(materialTextureBaseColorSettings);
      success = glitterNode.setMaterial(0, "", vectorOfMaterialParameterSettings, vectorOfMaterialTextureSettings);
      if (!success) {
        ARLog.e(TAG, "We failed to bind texture to external one for the glitterNode.");
      }
    }
  }

  /**
   * Writes the metadata bytes to "<cache>/<asin>", then streams that tar and extracts only the
   * five named lip images into destFolder. Entry names are matched exactly, so an entry stored
   * under a subdirectory path is not extracted, and existing files with the same names are
   * overwritten. Both the write and the extraction throw IOException to the caller.
   */
  private void unPackLipstickMetadataTar(byte[] metaData) throws IOException {
    Set<String> reqFiles = Stream.of("LipsNormalMap.jpg",
        "LipsShimmerTex.png",
        "LipsGlitterTex.png",
        "LipsMetallicRoughnessAOTex.jpg",
        "LipsDiffuse.png"
    ).collect(Collectors.toSet());

    // write the metadata tar to a cache file
    File tmpFile = new File(this.context.getCacheDir().getPath() + "/" + this.asin);
    try (OutputStream os = new FileOutputStream(tmpFile)) {
      os.write(metaData);
    }

    // Creates destFolder and any missing parent folders before the entries are written into it.
    new File(destFolder).mkdirs();
    try (final TarInputStream tarIn = new TarInputStream(new BufferedInputStream(new FileInputStream(tmpFile)))) {
      TarEntry entry;
      // getNextEntry returns null after the last entry, which ends the loop.
      while ((entry = tarIn.getNextEntry()) != null) {
        if (reqFiles.contains(entry.getName())) {
          int count;
          final byte data[] = new byte[2048];

          try (FileOutputStream fos = new FileOutputStream(destFolder + "/" + entry.getName());
               BufferedOutputStream dest = new BufferedOutputStream(fos)) {

            // read returns -1 at the end of the current entry, so each file receives only its own
            // bytes, copied in 2048-byte chunks.
            while ((count = tarIn.read(data)) != -1) {
              dest.write(data, 0, count);
            }
            dest.flush();
          }
        }
      }
    }
  }

  /**
   * Gives one layer node its own texture and offscreen view, both named after the node, and links
   * that texture to the combined material under renderableIdentifier. The checks short-circuit:
   * the view is created only if the node is valid and the texture was created. It returns false
   * when any step fails, and in that case the settings list is left unchanged.
   */
  private boolean createLipstickLayer(String nodeName, String renderableIdentifier, ImageBuffer imageBuffer,
                                      TextureParameterSetting textureParameterSetting, ViewSetting viewSetting,
                                      VectorOfMaterialTextureSettings vectorOfMaterialTextureSettings) {
    A9VSNode node = lipstickNodeGroup.findNodeWithName(nodeName);

    // Render the node into its own offscreen view and texture, then link that texture into the lipstick material
    if (node.isValid() && arVirtualWorldJniAbstraction.createTexture(nodeName, imageBuffer, textureParameterSetting) &&
        arVirtualWorldJniAbstraction.createOffscreenView(nodeName, nodeName, "", viewSetting)) {
      // Recorded so that deleteTexturesForCurrentLipstick can destroy this view and texture, and
      // so that static mode can update the node's mesh.
      nodesToUpdate.add(node);
      // The node moves from the main scene into its own view, so it is drawn only into its texture
      // and not directly on screen.
      arVirtualWorldJniAbstraction.removeNodeFromMainScene(node);
      arVirtualWorldJniAbstraction.addNodeToSceneWithView(nodeName, node);
      // Named views in preRenderViews are the ones teardown filters out again by layer name.
      arVirtualWorldJniAbstraction.preRenderViews.add(nodeName);

      MaterialTextureSetting materialTextureSettings = new MaterialTextureSetting();
      materialTextureSettings.setParameterName(renderableIdentifier);
      materialTextureSettings.setTextureName(nodeName);
      materialTextureSettings.setUvwWrapMode(MaterialTextureSetting.WrapMode.CLAMP_TO_EDGE);
      vectorOfMaterialTextureSettings.add(materialTextureSettings);

      return true;
    }

    return false;
  }

  /**
   * <p>
   * Renders the lipstick layers on the triangular mesh textures which overlay the lipstick on the lips.
   * </p>
   * <p>
   * It uses the triangular mesh textures to overlay the lipstick on the camera image for the live mode.
   * For the static mode, it overlays the lipstick on the selfie image.
   * </p>
   * <p>
   * It uses the background texture and the {@link ARLipstickProduct#backgroundDiffuseNode} as the base
   * for the lipstick and it applies all the other lipstick nodes in layers on top of it.
   * </p>
   *
   * @param viewWidth  Width of the view, as defined in xml
   * @param viewHeight Height of the view, as defined in xml
   */
  public void combineLipstickLayers(int viewWidth, int viewHeight) {
    // Builds nothing while the view size is unknown; the size fields stay 0 until addArProduct
    // stores them.
    if (viewWidth <= 0 || viewHeight <= 0) {
      return;
    }

    if (isLiveMode) {
      // Live mode needs the 3x3 camera UV transform, which is nine floats; anything else skips the
      // build entirely.
      if (this.liveCameraUVTransform == null || this.liveCameraUVTransform.length != 9) {
        return;
      }
    }

    // The static material file is the default, and live mode swaps in its own file.
    String renderable = "lipstick_static.filamat";

    if (isLiveMode) {
      renderable = "lipstick_live.filamat";
    }

    // One view-sized image buffer and one set of settings are shared by every layer, so each layer
    // texture matches the view size.
    ImageBuffer imageBuffer = EngineUtils.createRGBAImageBuffer(viewWidth, viewHeight);
    TextureParameterSetting textureParameterSetting = EngineUtils.createTextureParameterSetting();
    ViewSetting viewSetting = EngineUtils.createOffScreenViewSetting();
    VectorOfMaterialTextureSettings vectorOfMaterialTextureSettings = new VectorOfMaterialTextureSettings();
    VectorOfMaterialParameterSettings vectorOfMaterialParameterSettings = new VectorOfMaterialParameterSettings();

    // Add the camera texture to the lipstick material
    vectorOfMaterialTextureSettings.add(createBackgroundForTexture());

    // Create the layers every lipstick must have
    if (!addRequiredLipstickLayers(imageBuffer, textureParameterSetting, viewSetting, vectorOfMaterialTextureSettings)) {
      // If any required layer fails, no "lipstick" renderable is created, although layers that
      // succeeded stay recorded in nodesToUpdate.
      return;
    }

    // Optional layers add their textures when present, and their presence flags are always added.
    addOptionalLipstickLayers(imageBuffer, textureParameterSetting, viewSetting, vectorOfMaterialTextureSettings, vectorOfMaterialParameterSettings);

    // Add the intensity to the lipstick material
    vectorOfMaterialParameterSettings.add(EngineUtils.createMaterialParameterSetting("alpha", MaterialParameterSetting.Type.FLOAT, MathUtils.createTheseusVector4f(actualIntensity, 0.0f, 0.0f, 0.0f)));

    // create Matrix
    if (isLiveMode) {
      createLiveCameraUVMatrixForRendering(vectorOfMaterialParameterSettings);
    }

    // The name "lipstick" is the handle later used by updateIntensity, setIntensity and
    // deleteTexturesForCurrentLipstick.
    arVirtualWorldJniAbstraction.createScreenSpaceRenderable("lipstick", renderable, vectorOfMaterialParameterSettings, vectorOfMaterialTextureSettings);
  }

  /**
   * Each of the three layers is attempted even if an earlier one fails, because each call is a
   * separate statement evaluated before the combined test. The result is true only when all three
   * succeed.
   */
  private boolean addRequiredLipstickLayers(ImageBuffer imageBuffer, TextureParameterSetting textureParameterSetting, ViewSetting viewSetting, VectorOfMaterialTextureSettings vectorOfMaterialTextureSettings) {
    boolean bg = createLipstickLayer("background_diffuse_node", "background_diffuse_node", imageBuffer, textureParameterSetting, viewSetting, vectorOfMaterialTextureSettings);
    boolean base = createLipstickLayer("base_color_node", "base_color_node", imageBuffer, textureParameterSetting, viewSetting, vectorOfMaterialTextureSettings);
    boolean reflection = createLipstickLayer("reflection_node", "reflection_node", imageBuffer, textureParameterSetting, viewSetting, vectorOfMaterialTextureSettings);

    return bg && base && reflection;
  }

  /**
   * Glitter and shimmer may be absent. Their success is passed to the material as BOOL parameters
   * valid_glitter_node and valid_shimmer_node, holding 1.0 or 0.0 in the first component.
   */
  private void addOptionalLipstickLayers(ImageBuffer imageBuffer, TextureParameterSetting textureParameterSetting, ViewSetting viewSetting, VectorOfMaterialTextureSettings vectorOfMaterialTextureSettings, VectorOfMaterialParameterSettings vectorOfMaterialParameterSettings) {
    boolean isGlitterValid = createLipstickLayer("glitter_node", "glitter_node", imageBuffer, textureParameterSetting, viewSetting, vectorOfMaterialTextureSettings);
    boolean isShimmerValid = createLipstickLayer("shimmer_node", "shimmer_node", imageBuffer, textureParameterSetting, viewSetting, vectorOfMaterialTextureSettings);

    vectorOfMaterialParameterSettings.add(EngineUtils.createMaterialParameterSetting("valid_glitter_node", MaterialParameterSetting.Type.BOOL, MathUtils.createTheseusVector4f(isGlitterValid ? 1.0f : 0.0f, 0.0f, 0.0f, 0.0f)));
    vectorOfMaterialParameterSettings.add(EngineUtils.createMaterialParameterSetting("valid_shimmer_node", MaterialParameterSetting.Type.BOOL, MathUtils.createTheseusVector4f(isShimmerValid ? 1.0f : 0.0f, 0.0f, 0.0f, 0.0f)));
  }

  /**
   * Creates the texture setting for the background the lipstick is drawn over.
   * <p>
   * The setting is bound to the "camera_texture" material parameter.
   * In the {@link ARLipstickProduct#isLiveMode} mode, the live camera texture is used,
   * while in the static mode, the texture of the selfie image is used.
   * </p>
   *
   * @return The background texture setting.
   */
  private MaterialTextureSetting createBackgroundForTexture() {
    // In static mode the texture name is faceAssetZipFileName, the same name
    // loadBackgroundImageForStaticMode used when it created the selfie texture.
    String cameraTextureSetting = isLiveMode ? "camera_texture" : faceAssetZipFileName;
    MaterialTextureSetting materialTextureSetting = new MaterialTextureSetting();
    materialTextureSetting.setParameterName("camera_texture");
    materialTextureSetting.setTextureName(cameraTextureSetting);
    materialTextureSetting.setUvwWrapMode(MaterialTextureSetting.WrapMode.CLAMP_TO_EDGE);
    return materialTextureSetting;
  }

  /**
   * Creates a matrix for rendering the lipstick on the live camera feed.
   * <p>
   * The matrix has dimensions of 3x3.
   * The row and column of each entry are used as the name and its value is stored in the
   * first component of a 4f vector.
   * </p>
   */
  private void createLiveCameraUVMatrixForRendering(VectorOfMaterialParameterSettings vectorOfMaterialParameterSettings) {
    // Each value becomes a parameter named "m" followed by i%3 and then i/3. For example, index 1
    // gives "m10", index 3 gives "m01" and index 5 gives "m21".
    for (int i = 0; i < liveCameraUVTransform.length; i++) {
      MaterialParameterSetting matrixParameter = new MaterialParameterSetting();
      matrixParameter.setName("m" + String.valueOf(i % 3) + String.valueOf(i / 3));
      matrixParameter.setType(MaterialParameterSetting.Type.FLOAT);
      matrixParameter.setValue(MathUtils.createTheseusVector4f(liveCameraUVTransform[i], 0.0f, 0.0f, 0.0f));
      vectorOfMaterialParameterSettings.add(matrixParameter);
    }
  }

  //position lipstick to initial position
  private void setLipstickToInitialPosition(AugmentedFace augmentedFace) {
    // Builds vertex and index buffers from the face, replaces their UV0 with the fixed table, and
    // sends both the vertices and the indices to each layer node. Later frames in
    // updateFacePosition send only the vertices and reuse these indices.
    A9VSVertexBuffer theseusVertexBuffer = EngineUtils.getVertexBufferFromFace(augmentedFace);
    A9VSIndexBuffer indexBuffer = EngineUtils.getIndexBufferFromFace(augmentedFace);

    // update UV
    theseusVertexBuffer.setUv0Buffer(getUpdatedUV(updateUV));

    if (baseColorNode != null && baseColorNode.isValid()) {
      baseColorNode.updateRenderableMesh(theseusVertexBuffer, indexBuffer);
    }

    if (reflectionNode != null && reflectionNode.isValid()) {
      reflectionNode.updateRenderableMesh(theseusVertexBuffer, indexBuffer);
    }

    if (backgroundDiffuseNode != null && backgroundDiffuseNode.isValid()) {
      backgroundDiffuseNode.updateRenderableMesh(theseusVertexBuffer, indexBuffer);
    }

    if (glitterNode != null && glitterNode.isValid()) {
      glitterNode.updateRenderableMesh(theseusVertexBuffer, indexBuffer);
    }

    if (shimmerNode != null && shimmerNode.isValid()) {
      shimmerNode.updateRenderableMesh(theseusVertexBuffer, indexBuffer);
    }
  }

  /**
   * Packs the floats into a direct, native-order buffer, using 4 bytes per float. The position is
   * reset to 0 so the conversion reads from the first value.
   */
  private FloatArray getUpdatedUV(float[] tmpUV) {
    ByteBuffer uvByteBuffer = ByteBuffer.allocateDirect(tmpUV.length * 4);
    uvByteBuffer.order(ByteOrder.nativeOrder());
    FloatBuffer theseusFloatBuffer = uvByteBuffer.asFloatBuffer();
    theseusFloatBuffer.put(tmpUV);
    theseusFloatBuffer.position(0);

    FloatArray uvs = EngineUtils.convertFloatBufferToFloatArray(theseusFloatBuffer);
    return uvs;
  }

  /**
   * Projects each mesh vertex into image-normalized coordinates for use as UVs. The array holds
   * flat xyz triples, so its length must be a multiple of 3; numVerts is actually that float
   * count, and the output holds two floats per vertex. For example, 6 floats give 2 vertices and 4
   * outputs. Each vertex is multiplied by modelTransform and then by the caller's view-projection
   * matrix, divided by w, and mapped from -1..1 to 0..1; an NDC x of -0.2 becomes 0.4.
   */
  private FloatArray getScreenSpaceUV(float[] position, float[] modelTransform, float[] projectionMatrix, Frame frame) {
    int numVerts = position.length;
    int ix = 0;
    float[] vertVec = new float[4];
    float[] vertVecWorld = new float[4];
    float[] vertVecNDC = new float[4];
    int numVertsTimesTwo = numVerts / 3 * 2;
    float[] screenCoords = new float[numVertsTimesTwo];
    int iy = 0;
    for (int numberRemaining = numVerts; numberRemaining > 0; ix++, iy += 2, numberRemaining -= 3) {
      vertVec[0] = position[3 * ix + 0];
      vertVec[1] = position[3 * ix + 1];
      vertVec[2] = position[3 * ix + 2];
      vertVec[3] = 1.0f;

      //Calculate the screen coords
      Matrix.multiplyMV(vertVecWorld, 0, modelTransform, 0, vertVec, 0);
      Matrix.multiplyMV(vertVecNDC, 0, projectionMatrix, 0, vertVecWorld, 0);
      vertVecNDC[0] /= vertVecNDC[3];
      vertVecNDC[1] /= vertVecNDC[3];
      vertVecNDC[2] /= vertVecNDC[3];
      screenCoords[iy + 0] = (vertVecNDC[0] * 0.5f) + 0.5f;
      screenCoords[iy + 1] = (vertVecNDC[1] * 0.5f) + 0.5f;
    }
    // convert from view-normalized (0..1, 0..1) to image-normalized (0..1, 0..1) coordinates.
    frame.transformCoordinates2d(Coordinates2d.VIEW_NORMALIZED, screenCoords, Coordinates2d.IMAGE_NORMALIZED, screenCoords);

    int width = 640;
    int height = 480;
    // These factors rescale the UVs by 640 and 480 over the source texture size. With textureWidth
    // 1280 the x factor is 0.5, so after mirroring an x of 0.4 becomes 0.6 and then 0.3.
    float scaleWidth = width / (float) this.textureWidth;
    float scaleHeight = height / (float) this.textureHeight;

    for (int count = 0; count < numVertsTimesTwo; count += 2) {
      // Mirrors x as 1 - x before scaling; y is only scaled.
      screenCoords[count] = 1.0f - screenCoords[count];
      screenCoords[count] *= scaleWidth;
      screenCoords[count + 1] *= scaleHeight;
    }

    // convert to FloatArray.
    ByteBuffer modifiedUVByteBuffer = ByteBuffer.allocateDirect(numVertsTimesTwo * 4);
    modifiedUVByteBuffer.order(ByteOrder.nativeOrder());
    FloatBuffer modifiedTheseusFloatBuffer = modifiedUVByteBuffer.asFloatBuffer();
    modifiedTheseusFloatBuffer.put(screenCoords);
    modifiedTheseusFloatBuffer.position(0);

    FloatArray uvs = EngineUtils.convertFloatBufferToFloatArray(modifiedTheseusFloatBuffer);
    return uvs;
  }

  /**
   * Updates the current intensity of the lipstick shown to the user.
   *
   * @param intensity The new intensity to be applied to the lipstick interface.
   */
  public void updateIntensity(float intensity) {
    // Does nothing before a model has been loaded. Otherwise it converts the percentage, so 50
    // becomes 0.5, and sends it as the "alpha" parameter of the "lipstick" renderable;
    // setIntensity sends the same list and also handles static-mode rendering.
    if (lipstickRootNode == null)
      return;

    actualIntensity = intensity / 100.0f;
    MaterialParameterSetting materialParameterSetting = new MaterialParameterSetting();
    materialParameterSetting.setName("alpha");
    materialParameterSetting.setType(MaterialParameterSetting.Type.FLOAT);
    materialParameterSetting.setValue(MathUtils.createTheseusVector4f(actualIntensity, 0.0f, 0.0f, 0.0f));

    VectorOfMaterialParameterSettings vectorOfMaterialParameterSettings = new VectorOfMaterialParameterSettings();

    vectorOfMaterialParameterSettings.add(materialParameterSetting);

    arVirtualWorldJniAbstraction.setScreenSpaceRenderableMaterialParameters("lipstick", 0, vectorOfMaterialParameterSettings);

    setIntensity(vectorOfMaterialParameterSettings);
  }

  /**
   * Writes the given parameters to material slot 0 of the "lipstick" renderable. In static mode it
   * renders immediately; live mode does not call render here.
   */
  public void setIntensity(VectorOfMaterialParameterSettings vectorOfMaterialParameterSettings) {
    arVirtualWorldJniAbstraction.setScreenSpaceRenderableMaterialParameters("lipstick", 0, vectorOfMaterialParameterSettings);
    if (!isLiveMode) {
      arVirtualWorldJniAbstraction.render();
    }
  }

  /**
   * Returns null, after logging, when the metadata is null, cannot be converted to a native byte
   * array, or loadModel returns 0. On success it instantiates the model, looks up the five layer
   * nodes by name, and makes the whole subtree visible. It does not set lipstickRootNode; the
   * caller assigns the returned root.
   */
  public A9VSNode setModel(byte[] metadata, String asin) {
    if (metadata == null) {
      ARLog.e(TAG, "meta data could not be read, returning");
      return null;
    }

    ByteArray theseusNativeByteBuffer = EngineUtils.javaByteArrayToCppByteArray(metadata);

    if (theseusNativeByteBuffer == null) {
      ARLog.e(TAG, "meta data could not be read, returning");
      return null;
    }

    lipstickNodeID = arVirtualWorldJniAbstraction.loadModel(theseusNativeByteBuffer, "scene.json", 1);
    if (lipstickNodeID == 0) {
      ARLog.e(TAG, "Model load failed, returning");
      return null;
    }

    lipstickNodeGroup = arVirtualWorldJniAbstraction.createInstance(lipstickNodeID);

    baseColorNode = lipstickNodeGroup.findNodeWithName("base_color_node");
    reflectionNode = lipstickNodeGroup.findNodeWithName("reflection_node");
    backgroundDiffuseNode = lipstickNodeGroup.findNodeWithName("background_diffuse_node");
    shimmerNode = lipstickNodeGroup.findNodeWithName("shimmer_node");
    glitterNode = lipstickNodeGroup.findNodeWithName("glitter_node");

    EngineUtils.setNodeSubtreeVisibility(lipstickNodeGroup.getRootNode(), true);
    return lipstickNodeGroup.getRootNode();
  }

  /**
   * Set the correct position of lipstick for static model.
   *
   * @param folderToUnzip       Name of the face asset zip file
   * @param fileResType         Specifies the unzipped asset directory from where the files will be fetched.
   */
  public void setStaticLipstickToCorrectPosition(String folderToUnzip, String fileResType) {
    // Reads the anchor transform from JSON and applies it to the lipstick root, then loads the
    // camera projection and pose from JSON. lipstickNodeGroup must already exist, so a model has
    // to be loaded first.
    float[] lipstickTransform = EngineUtils.readJsonToFloatArray(folderToUnzip, "anchor_transform.json", fileResType);
    lipstickNodeGroup.getRootNode().setWorldTransform(lipstickTransform);
    setStaticCameraProjectionMatrix(folderToUnzip, fileResType);
    setStaticCameraPoseMatrix(folderToUnzip, fileResType);
  }

  /**
   * Loads the static face mesh node from the unzipped face assets.
   *
   * @param folderToUnzip       Name of the face asset zip file
   * @param fileResType         Specifies the unzipped asset directory from where the files will be fetched.
   */
  public void createStaticFaceNode(String folderToUnzip, String fileResType) {
    // Removes the last four characters from the zip name, so "abcd.zip" becomes "abcd", and
    // searches the unzipped folder for that directory and its metadata.tar. If either is missing,
    // it returns without changing faceMeshNode. The tar is loaded as a separate model, and its
    // node named "Node" becomes the static face mesh.
    String zipFileName = folderToUnzip.substring(0, folderToUnzip.length() - 4);
    File assetFile = EngineUtils.searchDirectory(new File(fileResType), zipFileName);
    if (assetFile == null) return;

    File metaDataFile = EngineUtils.searchFile(assetFile, "metadata.tar");
    ByteArray theseusNativeByteBuffer = null;
    if (metaDataFile != null)
      theseusNativeByteBuffer = EngineUtils.fileToByteArray(metaDataFile);

    if (theseusNativeByteBuffer == null) {
      ARLog.e(TAG, "meta data could not be read, returning");
      return;
    }

    long modelAddress = arVirtualWorldJniAbstraction.loadModel(theseusNativeByteBuffer, "scene.json", 1);
    A9VSNodeGroup faceMeshNodeGroup = arVirtualWorldJniAbstraction.createInstance(modelAddress);
    faceMeshNode = faceMeshNodeGroup.findNodeWithName("Node");
  }

  /**
   * Loads the background image in static mode.
   *
   * @param folderToUnzip       Name of the face asset zip file
   * @param fileResType         Specifies the unzipped asset directory from where the files will be fetched.
   */
  public void loadBackgroundImageForStaticMode(String folderToUnzip, String fileResType) {
    // Creates the selfie texture under the zip name. backgroundImageLoaded changes only when the
    // image could be read, and then it records whether texture creation succeeded.
    ImageBuffer imageBuffer = EngineUtils.getImageBufferFromFile(folderToUnzip, fileResType, "selfie.jpg");
    if (imageBuffer != null) {
      backgroundImageLoaded = arVirtualWorldJniAbstraction.createTexture(folderToUnzip, imageBuffer);
    }
  }

  /**
   * Replaces the old lipstick model by the selected lipstick model.
   *
   * @param key              Not used by the lipstick product
   * @param ASIN             ASIN of the lipstick to be added to the scene
   * @param augmentedFace    Face points on which the lipstick will be drawn
   * @param metaData         Metadata for the lipstick which includes the lipstick model and layers for it
   */
  public void replaceASINModel(SecretKeySpec key, String ASIN, AugmentedFace augmentedFace, byte[] metaData) {
    // Tears down in order: first the layer views, textures and renderable, then the instance, then
    // the model. It then loads the new metadata and looks up the layer nodes again. Live mode
    // places the meshes, rebuilds the layers and reloads ML textures. Static mode repositions from
    // the saved face assets, rebuilds the layers, copies the face mesh and reports
    // BACKGROUND_IMAGE_LOADED. The key argument is not used.
    deleteTexturesForCurrentLipstick();
    arVirtualWorldJniAbstraction.removeInstance(lipstickNodeGroup);
    arVirtualWorldJniAbstraction.removeModel(lipstickNodeID);

    asin = ASIN;
    ByteArray theseusNativeByteBuffer = EngineUtils.javaByteArrayToCppByteArray(metaData);
    lipstickNodeID = arVirtualWorldJniAbstraction.loadModel(theseusNativeByteBuffer, "scene.json", 1);
    lipstickNodeGroup = arVirtualWorldJniAbstraction.createInstance(lipstickNodeID);
    lipstickRootNode = lipstickNodeGroup.getRootNode();

    baseColorNode = lipstickNodeGroup.findNodeWithName("base_color_node");
    reflectionNode = lipstickNodeGroup.findNodeWithName("reflection_node");
    backgroundDiffuseNode = lipstickNodeGroup.findNodeWithName("background_diffuse_node");
    shimmerNode = lipstickNodeGroup.findNodeWithName("shimmer_node");
    glitterNode = lipstickNodeGroup.findNodeWithName("glitter_node");

    if (isLiveMode) {
      setLipstickToInitialPosition(augmentedFace);
      combineLipstickLayers(viewWidth, viewHeight);
      // destFolder is recomputed after asin changes, so the new lipstick's images are extracted
      // into their own folder before unpacking.
      destFolder = context.getCacheDir().getPath() + "/" + asin + "unPackedMetadataTar";
      if (isMLModelDownloaded() && arProductManager.isMLSupportedOnDevice()) {
        unpackAndCreateTextures(metaData);
      }
    } else {
      setStaticLipstickToCorrectPosition(faceAssetZipFileName, unzippedFaceAssetsFolder);
      combineLipstickLayers(viewWidth, viewHeight);
      // Must run after combineLipstickLayers, which refills nodesToUpdate with the new layer
      // nodes.
      updateRenderableMeshNodes();
      arProductManager.onResponseCallback(ProductAction.BACKGROUND_IMAGE_LOADED, null);
    }
    // make the lipstick visible
    EngineUtils.setNodeSubtreeVisibility(lipstickRootNode, true);
  }

  private void unpackAndCreateTextures(byte[] metaData) {
    // Cleared so the next tracking callback rebuilds the morph inputs from this lipstick's buffers
    // instead of the previous one's.
    uvTextureImageBuffer = null;
    try {
      unPackLipstickMetadataTar(metaData);
      createTexturesForMLReferenceLinking(reflectionNode, shimmerNode, glitterNode);
    } catch (IOException e) {
      // An extraction or size-mismatch failure is only printed; the output buffers and material
      // links below are still set up.
      e.printStackTrace();
    }

    screenImageBuffers = setMorphedImageOutputBuffers(reflectionNode, shimmerNode, glitterNode);
    relinkMorphableTextures(reflectionNode, shimmerNode, glitterNode);
  }

  /**
   * Removes the currently drawn lipstick model from the scene.
   *
   * @param isNormalCall Not used by the lipstick product
   * @return true if lipstick model is deleted else false
   */
  @Override
  public boolean deleteArProduct(boolean isNormalCall) {
    // Static mode destroys the layer views and textures and the selfie texture. In both modes, the
    // detector is closed asynchronously on a new thread, and then the instance and model are
    // removed. The return value is the result of removeModel.
    if (!isLiveMode) {
      deleteTexturesForCurrentLipstick();
      arVirtualWorldJniAbstraction.destroyTexture(faceAssetZipFileName);
    }

    Observable.fromCallable(() -> {
          // The field is copied into a local and null-checked, because a detector exists only in
          // live mode on supported devices.
          LipLandmarkDetector detector = lipLandmarkDetector;
          if (detector != null) {
            detector.close();
          }
          return true;
        }
    ).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe();

    arVirtualWorldJniAbstraction.removeInstance(lipstickNodeGroup);
    return arVirtualWorldJniAbstraction.removeModel(lipstickNodeID);
  }

  /**
   * Gets the A9VSNodeGroup holding the entire lipstick for making changes.
   *
   * @return The A9VSNodeGroup holding the entire lipstick
   */
  @Override
  public A9VSNodeGroup getNodeGroup() {
    return lipstickNodeGroup;
  }

  /**
   * Sets the camera pose matrix for static model.
   *
   * @param folderToUnzip       Name of the face asset zip file
   * @param fileResType         Specifies the unzipped asset directory from where the files will be fetched.
   */
  public void setStaticCameraPoseMatrix(String folderToUnzip, String fileResType) {
    // The JSON must provide a 4x4 matrix of 16 floats in the layout that android.opengl.Matrix
    // uses.
    float[] matrix4X4FloatArray = EngineUtils.readJsonToFloatArray(folderToUnzip, "camera_view_viewport.json", fileResType);
    // The inverse of the view matrix is the pose matrix
    float[] outMatrix = new float[16];
    Matrix.invertM(outMatrix, 0, matrix4X4FloatArray, 0);
    arVirtualWorldJniAbstraction.setCameraPoseMatrix(outMatrix);
  }

  /**
   * Sets the camera projection matrix for static model.
   *
   * @param folderToUnzip       Name of the face asset zip file
   * @param fileResType         Specifies the unzipped asset directory from where the files will be fetched.
   */
  public void setStaticCameraProjectionMatrix(String folderToUnzip, String fileResType) {
    float[] matrix4X4FloatArray = EngineUtils.readJsonToFloatArray(folderToUnzip, "camera_proj_viewport.json", fileResType);
    arVirtualWorldJniAbstraction.setCameraProjectionMatrix(matrix4X4FloatArray, 0.01f, 12.000f);
  }

  @Override
  public void onNextFrame(Frame frame, VectorOfNodePairs nodeGroup) {
    // Once the detector reports ready, the flag latches and every later frame runs detection and
    // tracking with the current asin. Results arrive through this object's landmark callbacks.
    if ((lipTrackingAvailable || (lipLandmarkDetector != null && lipLandmarkDetector.isInitializedAndAvailable()))) {
      ARLog.d(TAG, "onNextFrame lipTrackingAvailable");
      lipTrackingAvailable = true;
      lipLandmarkDetector.performLipDetectionAndTracking(frame, asin);
    }
  }

  public void unzipStaticFaceAssetInfo(String folderToUnzip, String subFolder) {
    // The zip is read from the face model folder in the cache and unpacked into subFolder.
    // Failures are only printed, so later loads from that folder find nothing.
    String zipFilePath = context.getCacheDir() + "/" + FezConstants.FACE_MODEL_DIR_NAME + "/" + folderToUnzip;
    File destinationFile = new File(subFolder);
    try {
      EngineUtils.unzip(new File(zipFilePath), destinationFile);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }


  /**
   * Loads the background image and the face mesh for static model.
   *
   * @param folderToUnzip       Name of the face asset zip file
   */
  public void loadBackgroundImageAndFaceMesh(String folderToUnzip) {
    // Static mode only. If a background is already loaded, the old layer resources and selfie
    // texture are destroyed first, using the previous zip name, which is why this happens before
    // faceAssetZipFileName is overwritten. The remaining steps depend on their order: unzip, load
    // the selfie texture, load the face mesh, position the lipstick and camera, build the layers,
    // copy the mesh into the new layer nodes, then notify the manager.
    if (!isLiveMode) {
      if (backgroundImageLoaded) {
        deleteTexturesForCurrentLipstick();
        arVirtualWorldJniAbstraction.destroyTexture(faceAssetZipFileName);
      }
      faceAssetZipFileName = folderToUnzip;
      unzipStaticFaceAssetInfo(folderToUnzip, unzippedFaceAssetsFolder);
      loadBackgroundImageForStaticMode(folderToUnzip, unzippedFaceAssetsFolder);
      createStaticFaceNode(folderToUnzip, unzippedFaceAssetsFolder);
      setStaticLipstickToCorrectPosition(folderToUnzip, unzippedFaceAssetsFolder);
      combineLipstickLayers(viewWidth, viewHeight);
      updateRenderableMeshNodes();
      arProductManager.onResponseCallback(ProductAction.BACKGROUND_IMAGE_LOADED, null);
    }
  }

  public void deleteTexturesForCurrentLipstick() {
    // Destroys the "lipstick" renderable, then rebuilds preRenderViews without the five layer
    // names while keeping any other views. Next it destroys each recorded node's offscreen view
    // and texture by node name and empties the list, so a later combineLipstickLayers starts from
    // nothing.
    arVirtualWorldJniAbstraction.destroyScreenSpaceRenderable("lipstick");

    Set<String> reqFiles = Stream.of("background_diffuse_node",
        "base_color_node",
        "glitter_node",
        "shimmer_node",
        "reflection_node"
    ).collect(Collectors.toSet());

    VectorOfString newVector = new VectorOfString();
    VectorOfString currentVector = arVirtualWorldJniAbstraction.preRenderViews;
    for (int i = 0; i < currentVector.size(); i++) {
      if (!reqFiles.contains(currentVector.get(i))) {
        newVector.add(currentVector.get(i));
      }
    }
    arVirtualWorldJniAbstraction.preRenderViews = newVector;

    for (A9VSNode Lipstick : nodesToUpdate) {
      arVirtualWorldJniAbstraction.destroyOffscreenView(Lipstick.getName());
      arVirtualWorldJniAbstraction.destroyTexture(Lipstick.getName());
    }
    nodesToUpdate.clear();
  }

  /**
   * Updates the position of the lipstick in live mode.
   *
   * @param augmentedFace        Face points on which the lipstick will be drawn
   * @param cameraMatrices       Values for rendering lipstick on the current frame of the camera
   */
  public void updateFacePosition(AugmentedFace augmentedFace, ARCoreManager.CameraMatrices cameraMatrices, Frame frame) {
    // Runs once per live frame. It makes the lipstick visible, turns the face center pose into a
    // matrix, and mirrors it before using it as the root transform and as the model matrix for UV
    // projection.
    EngineUtils.setNodeSubtreeVisibility(lipstickRootNode, true);
    float[] ftmp = new float[16];

    // get center pose of the face into the lipstick root node
    Pose earPosRot = augmentedFace.getCenterPose();
    earPosRot.toMatrix(ftmp, 0);

    // negate the first row of the pose matrix
    for (int i = 0; i < 16; i += 4) {
      ftmp[i] *= -1;
    }

    lipstickNodeGroup.getRootNode().setWorldTransform(ftmp);

    // Rebuilt from the face every frame, so vertex positions follow the tracked face.
    A9VSVertexBuffer theseusVertexBuffer = EngineUtils.getVertexBufferFromFace(augmentedFace);

    // With the ML path, each vertex gets UVs from its own projected image position through
    // getScreenSpaceUV, using projection times view. Otherwise the fixed UV table is reapplied.
    if (isMLModelDownloaded() && arProductManager.isMLSupportedOnDevice()) {
      // get view projection matrix
      float[] MVPMatrix = new float[16];
      Matrix.multiplyMM(MVPMatrix, 0, cameraMatrices.projectionMatrix, 0, cameraMatrices.viewMatrix, 0);

      // update UV
      float[] vertexPos = theseusVertexBuffer.getPositionBuffer().getData();
      FloatArray uvArray = getScreenSpaceUV(vertexPos, ftmp, MVPMatrix, frame);
      theseusVertexBuffer.setUv0Buffer(uvArray);
    } else {
      // update UV
      theseusVertexBuffer.setUv0Buffer(getUpdatedUV(updateUV));
    }

    //Update pose
    if (baseColorNode != null && baseColorNode.isValid()) {
      baseColorNode.updateRenderableVertex(theseusVertexBuffer);
    }

    if (backgroundDiffuseNode != null && backgroundDiffuseNode.isValid()) {
      backgroundDiffuseNode.updateRenderableVertex(theseusVertexBuffer);
    }

    if (reflectionNode != null && reflectionNode.isValid()) {
      reflectionNode.updateRenderableVertex(theseusVertexBuffer);
    }

    if (shimmerNode != null && shimmerNode.isValid()) {
      shimmerNode.updateRenderableVertex(theseusVertexBuffer);
    }

    if (glitterNode != null && glitterNode.isValid()) {
      glitterNode.updateRenderableVertex(theseusVertexBuffer);
    }
  }

  /**
   * Asks the detector once and caches the first non-null answer; a null detector yields false
   * without caching.
   */
  private boolean isMLModelDownloaded() {
    if (MLModelDownloaded == null && !(lipLandmarkDetector == null)) {
      MLModelDownloaded = lipLandmarkDetector.isMLFileDownloaded();
    }
    return MLModelDownloaded != null && MLModelDownloaded;
  }


  /**
   * Static mode only. It reads mesh 0 of the face node with indices, positions, UV0 and normals,
   * combining the flags with bitwise OR, and copies it into every node in nodesToUpdate. It
   * returns silently when there is no face node or the mesh cannot be read.
   */
  public void updateRenderableMeshNodes() {
    A9VSVertexBuffer theseusVertexBuffer = new A9VSVertexBuffer();
    A9VSIndexBuffer indexBuffer = new A9VSIndexBuffer();
    short bufferUsage = (short) (A9VSMobile.getMESH_INDEX_BUFFER() |
        A9VSMobile.getMESH_POSITION_ATTRIBUTE() |
        A9VSMobile.getMESH_UV0_ATTRIBUTE() |
        A9VSMobile.getMESH_NORMAL_ATTRIBUTE());

    if (faceMeshNode == null || !faceMeshNode.getMesh(0, theseusVertexBuffer, indexBuffer, bufferUsage)) {
      return;
    }

    for (int i = 0; i < nodesToUpdate.size(); i++) {
      nodesToUpdate.get(i).updateRenderableMesh(theseusVertexBuffer, indexBuffer);
    }
  }

  public void hideLipstick() {
    // The next updateFacePosition call makes the subtree visible again.
    EngineUtils.setNodeSubtreeVisibility(lipstickRootNode, false);
  }

  @Override
  public void onLandmarkDetectionSuccess(Frame frame, List<Point2f> utils) {
    if (ARFeatures.isFeatureEnabled("lipTrackingVisualization")) {
      LipLandmarks landmarks = getViewSpaceLipLandmarksFromCoordinates(frame, utils);
      trackedLandmarks.postValue(landmarks);
    }
  }

  /**
   * Expects 20 points: the output is fixed at 40 floats, or 20 x,y pairs. ARCore maps them from
   * image pixels to view pixels. Java evaluates constructor arguments left to right, so each pair
   * of currentIndex++ reads x first and then y.
   */
  private LipLandmarks getViewSpaceLipLandmarksFromCoordinates(Frame frame, List<Point2f> utils) {
    float[] vsOutput = new float[40];
    frame.transformCoordinates2d(Coordinates2d.IMAGE_PIXELS, convertCoordinatesToFloatArray(utils), Coordinates2d.VIEW, vsOutput);
    LipLandmarks lipLandmarksInViewSpace = new LipLandmarks();
    int currentIndex = 0;
    // the first 6 points are the inner lips, the next 14 the outer lips
    VectorOfPoint2f innerLips = new VectorOfPoint2f();
    for (int pointIndex = 0; pointIndex < 6; pointIndex++) {
      Point2f point = new Point2f(vsOutput[currentIndex++], vsOutput[currentIndex++]);
      innerLips.add(point);
    }
    lipLandmarksInViewSpace.setInnerLips(innerLips);

    VectorOfPoint2f outerLips = new VectorOfPoint2f();
    for (int pointIndex = 6; pointIndex < 20; pointIndex++) {
      Point2f point = new Point2f(vsOutput[currentIndex++], vsOutput[currentIndex++]);
      outerLips.add(point);
    }
    lipLandmarksInViewSpace.setOuterLips(outerLips);
    return lipLandmarksInViewSpace;
  }

  /**
   * Interleaves the points as x,y pairs, so (3,4),(5,6) becomes 3,4,5,6.
   */
  private float[] convertCoordinatesToFloatArray(List<Point2f> utils) {
    float[] output = new float[utils.size() * 2];
    int count = 0;
    for (int i = 0; i < utils.size(); i++) {
      output[count++] = utils.get(i).getX();
      output[count++] = utils.get(i).getY();
    }
    return output;
  }

  @Override
  public void onLandmarkTrackingSuccess(Frame frame, ImageBuffer inputImage, LipLandmarks lipLandmarks) {
    LipLandmarks uvSpaceLandmarks = LipLandmarkUtils.getUVSpaceLandmarks();
    // The source textures are gathered once per loaded lipstick and then reused on later tracking callbacks.
    if (uvTextureImageBuffer == null || uvTextureImageBuffer.size() == 0) {
      uvTextureImageBuffer = getUVTextureImageBuffer();
    }
    A9VSMobile.morphImage(uvSpaceLandmarks, lipLandmarks, uvTextureImageBuffer, screenImageBuffers);

    // Push the morphed textures to the relinked materials.
    updateRelinkedTextures(reflectionNode, shimmerNode, glitterNode, screenImageBuffers);
  }

  /**
   * Maps the outputs by position: indexes 0 to 2 go to the three reflection textures, 3 to shimmer
   * and 4 to glitter. A valid reflection node with at least three buffers is required; otherwise
   * it logs and uploads nothing. Shimmer then needs at least four buffers and glitter at least
   * five, each logging and stopping when short. With all nodes valid and five buffers, all five
   * textures are updated.
   */
  private void updateRelinkedTextures(A9VSNode reflectionNode, A9VSNode shimmerNode, A9VSNode glitterNode, VectorOfImageBuffer imageBuffers) {
    boolean updated = false;
    if (reflectionNode.isValid() && imageBuffers.size() >= 3) {
      arVirtualWorldJniAbstraction.updateTextureImage("reflection_node_baseColorMap", imageBuffers.get(0), false);
      arVirtualWorldJniAbstraction.updateTextureImage("reflection_node_normalMap", imageBuffers.get(1), false);
      arVirtualWorldJniAbstraction.updateTextureImage("reflection_node_metallicRoughnessAOMap", imageBuffers.get(2), false);
      updated = true;
    } else {
      ARLog.e(TAG, "no reflection node morphed texture is an error case.");
      return;
    }

    if (shimmerNode.isValid() && updated) {
      if (imageBuffers.size() < 4) {
        ARLog.e(TAG, "no shimmer node morphed texture is an error case.");
        return;
      }
      arVirtualWorldJniAbstraction.updateTextureImage("shimmer_node_baseColorMap", imageBuffers.get(3), false);
    }

    if (glitterNode.isValid() && updated) {
      if (imageBuffers.size() < 5) {
        ARLog.e(TAG, "no glitter node morphed texture is an error case.");
        return;
      }
      arVirtualWorldJniAbstraction.updateTextureImage("glitter_node_baseColorMap", imageBuffers.get(4), false);
    }
  }

  /**
   * Skips missing or empty buffers, so the list can be shorter than five. The order is diffuse,
   * normal, metallic-roughness, shimmer, glitter.
   */
  private VectorOfImageBuffer getUVTextureImageBuffer() {
    VectorOfImageBuffer uvTextureImageBuffer = new VectorOfImageBuffer();

    if (diffuseImageBuffer != null && diffuseImageBuffer.getByteData().getData().length > 0) {
      uvTextureImageBuffer.add(diffuseImageBuffer);
    }
    if (normalImageBuffer != null && normalImageBuffer.getByteData().getData().length > 0) {
      uvTextureImageBuffer.add(normalImageBuffer);
    }
    if (metallicRoughnessImageBuffer != null && metallicRoughnessImageBuffer.getByteData().getData().length > 0) {
      uvTextureImageBuffer.add(metallicRoughnessImageBuffer);
    }
    if (shimmerImageBuffer != null && shimmerImageBuffer.getByteData().getData().length > 0) {
      uvTextureImageBuffer.add(shimmerImageBuffer);
    }
    if (glitterImageBuffer != null && glitterImageBuffer.getByteData().getData().length > 0) {
      uvTextureImageBuffer.add(glitterImageBuffer);
    }
    return uvTextureImageBuffer;
  }

  /**
   * Allocates an empty buffer with a row stride of width times channels and a full-resolution
   * color definition. For example, 512x512 with 4 channels gives a stride of 2048 and 1,048,576
   * bytes.
   */
  private ImageBuffer getScreenImageBuffer(int width, int height, int numChannels, ImageFormat format) {
    ImageBuffer imageBuffer = new ImageBuffer();

    imageBuffer.setFormat(format);
    imageBuffer.setDefinition(ImageDef.FULL_RES_COLOR);
    imageBuffer.setWidth(width);
    imageBuffer.setHeight(height);
    imageBuffer.setNumChannels(numChannels);

    int widthStep = width * numChannels;
    imageBuffer.setWidthStep(widthStep);
    imageBuffer.getByteData().allocateNewBuffer(widthStep * height);
    return imageBuffer;
  }

  @Override
  public void onLandMarkTrackingFailure() {
    // Only logs; no texture is updated for that frame.
    ARLog.e(TAG, "Landmark tracking failed on the current frame");
  }

  public LiveData<LipLandmarks> getTrackedLandmarks() {
    // Exposes the landmarks as read-only LiveData; values arrive only while the visualization
    // feature is enabled.
    return trackedLandmarks;
  }

  @Override
  public void onInitializeFailure() {
    // Reports the ML setup failure to the manager and logs the fallback metric with the current
    // asin, which is still null if addArProduct has not run yet.
    arProductManager.onMLInitializationFailure();
    ARViewMetrics.getInstance().logViewerLipSegmentationARCoreFallback(asin);
  }

  @Override
  public A9VSNode addArProduct(SecretKeySpec key, String asin, ARAnimationContract animation) {
    // The lipstick is added only through the overload that takes face, metadata and view
    // arguments; this interface variant always returns null.
    return null;
  }

  @Override
  public void replaceASINModel(SecretKeySpec key, String cloudPath) {
  }

  @Override
  public void cameraTrackingStateChanged(boolean isTracking) {
  }

  @Override
  public void unSelectModel() {
  }

  @Override
  public void selectModel() {
  }

  @Override
  public void setHighlight(boolean isHighlight) {
  }

  @Override
  public void registerGesture(ARGestureHandler gestureHandler) {
  }

  @Override
  public void unregisterGesture(ARGestureHandler gestureHandler) {
  }

  @Override
  public void setIsModelSelected(boolean isSelected) {
  }

  @Override
  public boolean getIsModelSelected() {
    return false;
  }

  @Override
  public void configureRigPlacement(float[] translate, float[] scale, boolean applyRotation) {
  }

  @Override
  public boolean animationTrigger(float animationState) {
    // The lipstick has no animations, so no trigger is ever handled.
    return false;
  }

  @Override
  public String getAsin() {
    return null;
  }

  @Override
  public void notifyAction(ARGestureResponsorInterface.ActionEvent event, ARRealWorldManager arRealWorldManager, ARCoreManager.CameraMatrices matrices) {
  }

  @Override
  public void onAnimationComplete() {
    //Lipstick model doesn't have animations
  }

  @Override
  public void onAnimationStart() {
    //Lipstick model doesn't have animations
  }

  @Override
  public void stopAnimations() {
  }
}
