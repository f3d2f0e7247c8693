/*
 * Wraps a LegacyAREngine behind ARModelRendererInteractor and drives its lifecycle. The static
 * block loads the native library once. init then sets up the GL context manager from the FezView,
 * builds the engine and wires its callbacks to the delegate listener, creates the sensor manager
 * and starts everything. Most other methods forward to the engine, guarded by a null or running
 * check, so scene and sensor data reach it only while it runs. shareImage turns an engine
 * ImageBuffer into a gallery image and opens a share chooser.
 */
package com.a9.fez.engine.legacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.a9.fez.FezSensorManager;
import com.a9.fez.R;
import com.a9.fez.engine.common.ARModelRendererInteractor;
import com.a9.fez.engine.common.delegate.AREngineDelegateHandler;
import com.a9.fez.engine.common.delegate.AREngineDelegateListener;
import com.a9.fez.helpers.ImageHelper;
import com.a9.fez.ui.ARCoreFragment;
import com.a9.fez.ui.FezView;
import com.a9.fez.ui.openGL.FezGLContextManager;
import com.a9.vs.mobile.library.impl.jni.ARSceneData;
import com.a9.vs.mobile.library.impl.jni.ImageBuffer;
import com.a9.vs.mobile.library.impl.jni.PlaneLocation;
import com.a9.vs.mobile.library.impl.jni.SensorData;
import com.google.ar.core.Plane;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import javax.crypto.spec.SecretKeySpec;

public class LegacyModelRenderingManager implements ARModelRendererInteractor {

  /** Whether the native library was loaded */
  private static boolean sIsLibraryLoaded = false;

  static {
    // Catching the link error keeps class loading from failing, so the missing library is reported
    // later by init instead.
    try {
      System.loadLibrary("A9VSMobile");
      sIsLibraryLoaded = true;
    } catch (UnsatisfiedLinkError e) {
      // Our native library wasn't found. We can't do anything.
      sIsLibraryLoaded = false;
    }
  }

  private final String IMAGE_TITLE = "ImageDescription";
  private Context mContext;
  private FezGLContextManager mContextManager;
  private FezSensorManager mSensorManager;
  private AREngineDelegateListener mAREngineDelegateListener;
  private AREngineDelegateHandler mAREngineDelegateHandler;
  private FezView mFezView;
  private LegacyAREngine mEngine;
  private ImageHelper mImageHelper;
  private ARCoreFragment mARCoreFragment;

  /**
   * Only stores references here; no engine exists until init, so the null-guarded methods do
   * nothing before then. arCoreFragment may be null, which selects the engine constructor without
   * a fragment.
   */
  public LegacyModelRenderingManager(
      Context context,
      FezView fezView,
      AREngineDelegateListener aREngineDelegateListener,
      ARCoreFragment arCoreFragment) {
    mContext = context;
    mFezView = fezView;
    mAREngineDelegateListener = aREngineDelegateListener;
    mARCoreFragment = arCoreFragment;
    mImageHelper = new ImageHelper(mContext);
  }

  /**
   * Throws when the library failed to load or when an engine is already running, so calling init a
   * second time on a live manager fails.
   */
  public void init() throws UnsatisfiedLinkError {
    if (!isA9VSLibraryLoaded() || isEngineRunning()) {
      throw new UnsatisfiedLinkError("Couldn't load the A9VSMobile");
    }
    mContextManager = new FezGLContextManager();
    mContextManager.setupOpenGLExtensions();
    initContextManager();
    initEngine();

    // initEngine normally starts the engine through startEngine; this starts it only if it is
    // still not running afterwards.
    if (!isEngineRunning()) {
      mEngine.start();
    }
  }

  /**
   * The engine is initialised before the delegate handler is registered. The sensor manager is
   * created before startEngine so that its resume happens in the same start.
   */
  private void initEngine() {
    if (mARCoreFragment != null) {
      mEngine = new LegacyAREngine(mContext, this, mARCoreFragment);
    } else {
      mEngine = new LegacyAREngine(mContext, this);
    }

    mEngine.init();
    mAREngineDelegateHandler = new AREngineDelegateHandler();
    mAREngineDelegateHandler.setAREngineDelegateListener(mAREngineDelegateListener);
    mEngine.registerCallbackHandler(mAREngineDelegateHandler);

    mEngine.setOrientation();

    mSensorManager = new FezSensorManager(mContext, this);
    startEngine();
  }

  public void renderFrame() {
    mEngine.render();
  }

  @Override
  public FezGLContextManager getOpenGLContextManager() {
    return mContextManager;
  }

  /**
   * Needs the OpenGL extensions set up first; init passes the window info that the manager itself
   * derived from the view and scale.
   */
  private void initContextManager() {
    mContextManager.setOpenGLView(mFezView.getOpenGLSurfaceView(), true);
    mContextManager.setScale(mFezView.getWindowScale());
    mContextManager.init(mContextManager.getWindowInfo(), true);
    if (mARCoreFragment != null) {
      mARCoreFragment.setupGestureHandler();
    }
  }

  /**
   * A null key is accepted only when showImmediately is true. For example, (null, id, false)
   * returns false without reaching the engine, while (key, id, false) forwards false. Without an
   * engine the result is always false.
   */
  public boolean setModel(SecretKeySpec secretKeySpec, String modelID, boolean showImmediately) {
    if (mEngine != null && showImmediately) {
      return mEngine.setModel(secretKeySpec, modelID, true);
    } else if (mEngine != null && secretKeySpec != null) {
      return mEngine.setModel(secretKeySpec, modelID, showImmediately);
    } else {
      return false;
    }
  }

  public void clearModel() {
    if (null != mEngine) {
      mEngine.clearModel();
    }
  }

  /**
   * Sensors resume before the engine starts, and stopEngine pauses them before stopping it.
   */
  public void startEngine() {
    if (mSensorManager != null) {
      mSensorManager.resume();
    }

    if (mEngine != null) {
      mEngine.start();
    }
  }

  public void startEngineAfterBackground() {
    if (mEngine != null) {
      mEngine.startEngineAfterBackground();
    }
  }

  public void stopEngine() {
    if (mSensorManager != null) {
      mSensorManager.pause();
    }

    if (mEngine != null) {
      mEngine.stop();
    }
  }

  public void destroyEngine() {
    if (mEngine != null) {
      mEngine.destroy();
    }
  }

  public void takeSnapshot() {
    if (null != mEngine) {
      mEngine.takeSnapshot();
    }
  }

  /**
   * Pixel bytes are converted to ints for an ARGB_8888 bitmap of the buffer's width and height.
   * mContext must be an Activity, because it is cast to start the chooser.
   */
  public Uri shareImage(ImageBuffer imageBuffer) {
    Bitmap bitmap = Bitmap.createBitmap(
            ImageHelper.convertImageByteArrayToIntArray(
                    imageBuffer.getByteData().getData()
            ),
            imageBuffer.getWidth(),
            imageBuffer.getHeight(),
            Bitmap.Config.ARGB_8888
    );

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    int jpegQuality = 100; //100 denotes highest quality
    bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, bytes);
    String path = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, IMAGE_TITLE, null);
    // A null path means the MediaStore insert failed, so no share intent is started and null is
    // returned.
    if (path == null) {
      return null;
    }
    Uri shareUri = Uri.parse(path);

    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("image/jpeg");
    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
    // This dereferences mARCoreFragment, so sharing needs the fragment-based setup.
    shareIntent.putExtra(Intent.EXTRA_TEXT, mARCoreFragment.getShareEmailBody());
    ((Activity) mContext).startActivityForResult(Intent.createChooser(shareIntent, mContext.getString(R.string.share_descriptor)), 0);

    return shareUri;
  }

  public boolean isEngineRunning() {
    return mEngine != null && mEngine.isRunning();
  }

  /**
   * Scene data arriving while the engine is stopped or absent is dropped, not queued.
   */
  public void processARSceneData(ARSceneData sceneData) {
    if (isEngineRunning()) {
      mEngine.processARSceneData(sceneData);
    }
  }

  @Override
  public void processSensorData(SensorData sensorData) {
    if (isEngineRunning()) {
      mEngine.processNextSensorData(sensorData);
    }
  }

  public boolean modelHitTest(MotionEvent motionEvent) {
    if (mEngine != null)
      return mEngine.modelHitTest(motionEvent);
    else
      return false;
  }

    /**
     * Unlike the guarded methods above, this and the next three dereference mEngine directly, so
     * they assume init has run.
     */
    public void processNextARPlanesVector(ArrayList<Plane> mNewARPlanes) {
        mEngine.processNextARPlanesVector(mNewARPlanes);
    }

    public boolean planeHitTest(MotionEvent motionEvent, boolean installanchor) {
        return mEngine.planeHitTest(motionEvent, installanchor);
    }

    public PlaneLocation getHitTestResult() {
        return mEngine.getHitTestResult();
    }

    public boolean placeModel(boolean addPedestal, boolean prightcheck){
        return mEngine.placeModel(addPedestal, prightcheck);
    }

    public void setEnablePlanesVisibility(boolean enable) {
      if(mEngine != null)
        mEngine.setEnablePlanesVisibility(enable);
    }

    public void setEnableFeaturePointsVisibility(boolean enable){
      if(mEngine != null)
        mEngine.setFeaturePointsVisibility(enable);
    }


    public LegacyAREngine getAREngine(){
    return mEngine;
  }

  private static boolean isA9VSLibraryLoaded() {
    return sIsLibraryLoaded;
  }
}
