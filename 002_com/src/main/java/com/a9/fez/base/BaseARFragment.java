/*
 * Runs a camera-based AR viewing session for one product inside a host fragment, and sends the
 * user to a web fallback page when the device, locale or launch arguments can't support it.
 * onCreate reads the launch arguments and registers orientation sensors, and onViewCreated
 * attaches the presenter and finds the custom surface view. onResume builds the ARCore Session,
 * the engine and the surface view once camera permission exists (startARSessionFirstTime, then
 * initARCore, initSurfaceView and resumeARCore), or only resumes them if they already run. onPause
 * tears everything down through stopARSession, so the next resume rebuilds from scratch.
 * setProduct can arrive before the engine exists; the key is then parked and replayed by
 * resumeARCore, and productsInTheScene decides whether later models are added or swapped.
 */
package com.a9.fez.base;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.EGLContext;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.a9.fez.ARLog;
import com.a9.fez.R;
import com.a9.fez.arcore.ARCoreHelper;
import com.a9.fez.arcore.CameraPermissionHelper;
import com.a9.fez.arcore.rendering.DisplayRotationHelper;
import com.a9.fez.datamodels.ARProduct;
import com.a9.fez.engine.AREngine;
import com.a9.fez.engine.ARSessionRecorder;
import com.a9.fez.engine.GLHelper;
import com.a9.fez.helpers.ARExperienceType;
import com.a9.fez.helpers.ARViewDeeplinkHelper;
import com.a9.fez.helpers.ARViewDialogHelper;
import com.a9.fez.helpers.ARViewMetrics;
import com.a9.fez.helpers.FezDialogHelper;
import com.a9.fez.helpers.FezDialogType;
import com.a9.fez.helpers.ImageHelper;
import com.a9.fez.helpers.LRUASINCache;
import com.a9.fez.helpers.Utils;
import com.a9.fez.helpers.config.ARViewConfigProvider;
import com.a9.fez.main.MainFragment;
import com.a9.fez.plugin.A9VSFezPlugin;
import com.a9.metrics.session.A9VSSessionId;
import com.a9.vs.mobile.library.impl.jni.A9VSMobile;
import com.a9.vs.mobile.library.impl.jni.ImageBuffer;
import com.a9.vs.mobile.library.impl.jni.ImageDef;
import com.a9.vs.mobile.library.impl.jni.ImageFormat;
import com.a9.vs.mobile.library.impl.jni.LengthUnit;
import com.amazon.mShop.util.WebUtils;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.vsearch.modes.metrics.ARFezMetrics;
import com.amazon.vsearch.modes.metrics.ModesMetricsWrapper;
import com.amazon.vsearch.modes.metrics.session.A9VSModesSession;
import com.amazon.vsearch.modes.metrics.session.FseSessionId;
import com.google.ar.core.Anchor;
import com.google.ar.core.Camera;
import com.google.ar.core.CameraConfig;
import com.google.ar.core.CameraConfigFilter;
import com.google.ar.core.Config;
import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.common.base.Strings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.crypto.spec.SecretKeySpec;

/**
 * Subclasses fix the presenter type P and must assign presenter before onViewCreated runs, because
 * it is dereferenced there and in every lifecycle callback without a null check.
 */
public abstract class BaseARFragment<P extends BaseARContract.Presenter> extends Fragment implements
    BaseARContract.View {

  /**
   * Starts equal to the ingress ASIN (set in onCreate) and keys the session-start metric, while
   * the session-end metric uses ingressProductAsin.
   */
  protected String anchorProductAsin;
  protected String ingressProductAsin;
  protected String deviceOrientation;
  protected String productTitle;
  /**
   * Raw "orientation" launch argument; onCreate sets it to "horizontal" when it is missing or
   * empty.
   */
  protected String orientationFromIngress;
  /**
   * Logging form of the ingress orientation, converted before the default is applied and replaced
   * by "Horizontal" when the argument is empty.
   */
  protected String orientationForLogging;
  private String modelDownloadUrl;
  /**
   * Bound to the main looper; cleanUpMemory drops all of its pending callbacks before nulling it.
   */
  protected Handler mainLooperHandler;

  private boolean isFromDetailsPage;
  protected boolean isFromDeeplinking;
  protected boolean mCameraPermissionsGranted;
  protected boolean initializationFinished = false;
  protected boolean modelIsPlaced;
  /**
   * Set when setProduct is called before the engine exists; resumeARCore clears it and replays
   * setProduct once.
   */
  private boolean modelDownloadedEarly;

  /**
   * Kept so that a deferred product add can be replayed later with the same decryption key.
   */
  protected SecretKeySpec mDecryptionKeySpec;
  protected ARProduct mProduct;
  protected P presenter;
  /**
   * resetModel detaches every anchor in this list and then empties it.
   */
  protected ArrayList<Anchor> anchors;
  /**
   * Set true only at the end of startARSessionFirstTime and false in stopARSession; onResume uses
   * it to choose between a full start and a plain resume.
   */
  private boolean mArcoreStarted = false; // Whether ARCore has been started
  protected Camera camera;
  protected BaseAREngineContract.Engine mArEngineContract;
  protected Frame currentFrame;
  private Sensor accelerometer;
  private Sensor magnetometer;
  private SensorManager sensorManager;
  /**
   * Latest accelerometer reading; a magnetometer event only refreshes the orientation once this is
   * non-null.
   */
  private float[] gravity;
  private ARViewDialogHelper dialogHelper;
  private DisplayRotationHelper displayRotationHelper;
  private BaseARCustomSurfaceView mSurfaceView;
  /**
   * Guards endSession, so that the end metric and the surface view teardown happen at most once
   * per startSession.
   */
  private boolean sessionStarted;
  protected Session mSession;
  private Config defaultConfig;

  /**
   * Both one-shot rotation flags are reset to true in onPause, so each resumed session can log
   * each rotation direction once.
   */
  private boolean logViewerPortraitToLandscapeFirstTime = true;
  private boolean logViewerLandscapeToPortraitFirstTime = true;
  /**
   * Number of models added to the engine. For TV and eyewear experiences, a nonzero count turns
   * later adds into replacements; stopARSession and onPause reset it to 0.
   */
  protected int productsInTheScene = 0;
  protected FezDialogHelper fezDialogHelper;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Sensors are looked up only while attached to an activity; if the service is unavailable,
    // both sensor fields stay null.
    if (getActivity() != null) {
      sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
      if (sensorManager != null) {
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
      }
    }
    mainLooperHandler = new Handler(Looper.getMainLooper());
    anchors = new ArrayList<>();
    // Deeplink extras, locale and the remote JSON config are prepared only when arguments exist;
    // the feature and locale checks below read that config.
    if (getArguments() != null) {
      ARViewDeeplinkHelper.getInstance().init(getActivity().getIntent().getExtras());
      ARViewConfigProvider.setLocale(ShopKitProvider.getService(Localization.class, R.id.VISUAL_SEARCH).getCurrentApplicationLocale());
      ARViewConfigProvider.downloadJSONConfig(getActivity().getApplicationContext());
      orientationFromIngress = getArguments().getString("orientation");
    }

    orientationForLogging = Utils.convertOrientationToLogging(orientationFromIngress);
    // An empty argument gets both default strings, overriding whatever the converter returned for
    // it.
    if (Strings.isNullOrEmpty(orientationFromIngress)) {
      orientationFromIngress = "horizontal";
      orientationForLogging = "Horizontal";
    }
    // An unsupported device opens the fallback page, but onCreate keeps running the remaining
    // setup.
    checkForDeviceSupport();
    deviceOrientation = getConvertedOrientationToString();
    // From here on, the arguments bundle is read without a null check, so the fragment must be
    // created with arguments.
    productTitle = getArguments().getString("productTitle");
    dialogHelper = ARViewDialogHelper.getInstance(getActivity());
    modelDownloadUrl = getArguments().getString("modelDownloadUrl");
    isFromDetailsPage = getArguments().getBoolean("KEY_FROM_DETAILS_PAGE", false);
    isFromDeeplinking = getArguments().getBoolean("KEY_FROM_DEEPLINKING", false);
    mProduct = (ARProduct) getArguments().getSerializable("product");
    mCameraPermissionsGranted = CameraPermissionHelper.hasCameraPermission(getActivity());

    checkForDeepLinkSupport();
    // New session IDs are generated only for a fresh entry; a launch from the details page or a
    // deeplink keeps the existing IDs.
    resetMetricsSession(isFromDetailsPage, isFromDeeplinking);
    this.ingressProductAsin = getArguments().getString("arasin");
    this.anchorProductAsin = this.ingressProductAsin;
    // Without an ASIN, the fallback page opens and setup stops here, so the sensor listeners, the
    // ASIN cache and fezDialogHelper are never created; the dialog methods that null-check
    // fezDialogHelper then do nothing.
    if (TextUtils.isEmpty(ingressProductAsin)) {
      openFallbackPage();
      return;
    }
    initSensorManager();
    LRUASINCache.getInstance().createLRUCache(getContext());
    fezDialogHelper = new FezDialogHelper(getContext());
  }

  private void checkForDeviceSupport() {
    if (ARCoreHelper.isDeviceNotSupported(getActivity())) {
      openFallbackPage();
    }
  }

  /**
   * Restarts with isResume set to true, which skips the session-start metric in initARCore and
   * turns on location navigation in initSurfaceView.
   */
  public void resumeARSession() {
    presenter.onResume();
    presenter.onCameraPermissionGranted();
    startARSessionFirstTime(true, false);
  }

  @Override
  public void onResume() {
    super.onResume();
    presenter.onResume();

    // Start ARCore the first time camera permission is available; otherwise resume it.
    if (CameraPermissionHelper.hasCameraPermission(getActivity())) {
      // The session is started before mCameraPermissionsGranted is set and before the presenter
      // hears about the permission.
      if (!mArcoreStarted) {
        // Permission Just granted, means we have to start the arcore.
        startARSessionFirstTime(false, false);
        mCameraPermissionsGranted = true;
        presenter.onCameraPermissionGranted();
      } else {
        resumeARCore();
      }
    }

    // Undoes the INVISIBLE set in onPause; mSurfaceView must already have been found in
    // onViewCreated.
    mSurfaceView.setVisibility(View.VISIBLE);
  }

  @Override
  public void onConfigurationChanged(Configuration configuration) {
    super.onConfigurationChanged(configuration);
    // The transition to log is chosen from the stored orientation string: "Portrait" logs
    // landscape-to-portrait, and any other value, such as LandscapeLeft, logs
    // portrait-to-landscape.
    if (deviceOrientation.equals("Portrait"))
      logViewerLandscapeToPortraitFirstTime();
    else
      logViewerPortraitToLandscapeFirstTime();
  }

  /**
   * Logs the metric only on the first call after the flag was reset, then latches the flag off.
   */
  void logViewerPortraitToLandscapeFirstTime() {
    if (logViewerPortraitToLandscapeFirstTime) {
      ARViewMetrics.getInstance().logViewerPortraitToLandscapeFirstTime();
      logViewerPortraitToLandscapeFirstTime = false;
    }
  }

  void logViewerLandscapeToPortraitFirstTime() {
    if (logViewerLandscapeToPortraitFirstTime) {
      ARViewMetrics.getInstance().logViewerLandscapeToPortraitFirstTime();
      logViewerLandscapeToPortraitFirstTime = false;
    }
  }

  private void resetMetricsSession(boolean isFromDetailsPage, boolean isFromDeeplinking) {
    // The IDs are reset only when both flags are false, for example on a launch from search rather
    // than from a product page or a link.
    if (!isFromDetailsPage && !isFromDeeplinking) {
      A9VSModesSession.getInstance().resetA9VSSessionID();
      A9VSSessionId.getInstance().resetA9VSSessionID();
    }
  }

  private void checkForDeepLinkSupport() {
    // Fallback happens only for deeplink launches in locales whose config lacks the
    // ARVIEW_DEEPLINK feature.
    if (!ARViewConfigProvider.getARLocaleFeaturesConfig().isFeatureSupportedInLocale("ARVIEW_DEEPLINK") && isFromDeeplinking) {
      openFallbackPage();
    }
  }

  private void initSensorManager() {
    // Both sensors report to onSensorChanged at the fastest rate until onDestroy unregisters this
    // fragment.
    sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
    sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_FASTEST);

  }

  @Override
  public void pauseARCore() {
    // Does nothing without a session, and prints any exception from pause instead of passing it
    // on.
    try {
      if (mSession != null) {
        mSession.pause();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  @Override
  public void onSensorChanged(SensorEvent event) {

    // Accelerometer events only store the gravity vector; the orientation is refreshed on
    // magnetometer events.
    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
      gravity = event.values;
    }
    if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
      float[] geomagnetic = event.values;
      if (gravity != null && geomagnetic != null) {
        float R[] = new float[9];
        float I[] = new float[9];
        boolean success = SensorManager.getRotationMatrix(R, I, gravity, geomagnetic);
        // A valid rotation matrix only gates the refresh; the stored string itself comes from the
        // display rotation, not from the matrix.
        if (success) {
          deviceOrientation = getConvertedOrientationToString();
          float orientation[] = new float[3];
          SensorManager.getOrientation(R, orientation);
        }
      }
    }
  }

  public String getConvertedOrientationToString() {
    String mOrientation = null;

    if (getActivity() != null && getActivity().getWindowManager() != null) {
      int deviceRotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
      // ROTATION_0 and any value not listed, such as ROTATION_180, map to "Portrait"; 90 maps to
      // "LandscapeLeft" and 270 to "LandscapeRight". The method returns null when there is no
      // activity or window manager.
      switch (deviceRotation) {
        case Surface.ROTATION_0:
        default:
          mOrientation = "Portrait";
          break;
        case Surface.ROTATION_90:
          mOrientation = "LandscapeLeft";
          break;
        case Surface.ROTATION_270:
          mOrientation = "LandscapeRight";
          break;
      }
    }
    return mOrientation;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
  }


  public void openFallbackPage() {
    String url = ARViewDeeplinkHelper.getInstance().getFallbackURL();
    // A fallback URL from the deeplink takes priority; the built-in page is used only when that
    // URL is empty.
    if (TextUtils.isEmpty(url)) {
      url = "https://www.shop.example/adlp/arview";
    }
    WebUtils.openWebview(getActivity(), url);
    // Closes the experience only when the parent is a MainFragment; otherwise the web view opens
    // while this fragment stays.
    finishFragment();
  }

  @Override
  public void onDestroy() {
    // Clears the static launch flag, then ends the session with the end metric, drops the session
    // IDs, stops the sensors and releases the held references before the superclass call.
    A9VSFezPlugin.HAS_LAUNCHED_ARVIEW = false;
    endSession(false);
    A9VSModesSession.getInstance().clearModesSessionId();
    FseSessionId.getInstance().clear();
    sensorManager.unregisterListener(this);
    cleanUpMemory();
    super.onDestroy();
  }

  protected void logARSessionStartMetric() {
    // The start metric uses the anchor ASIN, which can differ from the ingress ASIN used for the
    // end metric.
    ARViewMetrics.getInstance().logViewerARSessionStartWithTimers(getAnchorProductAsin());
  }

  protected void logARSessionEndMetric() {
    ARViewMetrics.getInstance().logViewerARSessionEnd(ingressProductAsin);
  }

  private void endSession(boolean keepSessionInfo) {
    // When keepSessionInfo is true (floating mode in stopARSession), the end metric is skipped but
    // the surface view session still ends.
    if (sessionStarted) {
      sessionStarted = false;
      if (!keepSessionInfo) {
        logARSessionEndMetric();
      }
      mSurfaceView.endSession();
    }
  }

  private void startSession(boolean isResume) {
    // Only marks the session as started, so the next endSession knows it has something to end.
    if (!sessionStarted) {
      sessionStarted = true;
    }
  }

  /**
   * Order: mark the session, reset the session ID, build ARCore and the engine, resume them, start
   * display rotation tracking, then set the started flag. An exception during init asks the
   * presenter to go back, but the later steps still run.
   */
  void startARSessionFirstTime(boolean isResume, boolean disableLocation) {
    startSession(isResume);
    fseSessionStart(ingressProductAsin, orientationForLogging, isResume);
    try {
      initARCore(isResume, disableLocation);
    } catch (Exception e) {
      e.printStackTrace();
      presenter.onBackPressed();
    }

    resumeARCore();
    displayRotationHelper.onResume();
    mArcoreStarted = true;
  }

  private void fseSessionStart(String productASIN, String productOrientation, boolean disableLocation) {
    // Clears the session ID and sets the image source and the mode key under which later metrics
    // are recorded.
    FseSessionId.getInstance().reset(null);
    ModesMetricsWrapper.setCurrentImageSource(1);
    ModesMetricsWrapper.setsCurrentModeMetricsKey("Viewer");
  }


  public void resumeARCore() {
    // The engine starts on the surface view's message queue; the lambda checks again because
    // stopARSession or cleanUpMemory may null the engine before the posted runnable runs.
    if (mArEngineContract != null && !mArEngineContract.isEngineRunning() && mSurfaceView != null) {
      mSurfaceView.post(() -> {
        if (mArEngineContract != null)
          mArEngineContract.startEngine();
      });
    }

    try {
      mSession.resume();
      mSurfaceView.resumeSession();
      // A model that arrived before the engine existed is added now, once, with the stored key and
      // the ingress ASIN.
      if (modelDownloadedEarly) {
        modelDownloadedEarly = false;
        setProduct(mDecryptionKeySpec, ingressProductAsin, false);
      }
    } catch (Exception e) {
      presenter.onBackPressed();
    }
  }

  protected void stopARSession(boolean isFloatingModeEnabled) {
    if (mSession != null) {

      //Stop Recording the Session
      ARSessionRecorder.getInstance().stop(mSession);

      displayRotationHelper.onPause();
      // Cleared so that the next onResume performs a full first-time start instead of a plain
      // resume.
      mArcoreStarted = false;
      mSurfaceView.endSession();
      mSession.close();
      currentFrame = null;
      camera = null;
      mSession = null;

      productsInTheScene = 0;

      // Floating mode passes true, which keeps the end metric unlogged and leaves the modes
      // session ID in place.
      endSession(isFloatingModeEnabled);
      if (!isFloatingModeEnabled)
        A9VSModesSession.getInstance().clearModesSessionId();

      if (mSession != null) {
        mSession.close();
      }

      // The engine is stopped and dropped, so the next initARCore creates a new AREngine.
      if (mArEngineContract != null) {
        mArEngineContract.stopEngine();
        mArEngineContract = null;
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    ARLog.d("BaseARFragment", "onPause ************");
    // Hidden first, then the whole session is torn down in non-floating mode, and both
    // rotation-log flags are re-armed.
    mSurfaceView.setVisibility(View.INVISIBLE);
    stopARSession(false);
    productsInTheScene = 0;
    logViewerPortraitToLandscapeFirstTime = true;
    logViewerLandscapeToPortraitFirstTime = true;
  }


  /**
   * Releases references in the order they could still be used: rotation helper, surface view,
   * session, presenter, and finally the handler's queued callbacks and the engine.
   */
  private void cleanUpMemory() {
    if (displayRotationHelper != null) {
      displayRotationHelper.onPause();
      displayRotationHelper = null;
    }
    mSurfaceView = null;
    if (mSession != null)
      mSession.close();
    presenter = null;
    defaultConfig = null;
    currentFrame = null;
    camera = null;
    if (mainLooperHandler != null) {
      mainLooperHandler.removeCallbacksAndMessages(null);
      mainLooperHandler = null;
    }
    if (mArEngineContract != null) {
      mArEngineContract.stopEngine();
      mArEngineContract = null;
    }
  }


  private void triggerCustomDraw() {
    mSurfaceView.invalidate();
  }

  private void initARCore(boolean isResume, boolean disableLocation) {

    // A new engine is built on every call, before the Session check, so it is bound to the current
    // surface view and presenter.
    mArEngineContract = new AREngine(this.getContext(), this.mSurfaceView, presenter);

    try {
      // Create a new Session
      if (getActivity() != null && mSession == null) {
        // VTO experiences open the session with the front-camera feature; all others use the
        // default session.
        if (presenter.getExperienceType().isVTO()) {
          mSession = new Session(getActivity().getApplication(), EnumSet.of(Session.Feature.FRONT_CAMERA));
        } else {
          mSession = new Session(getActivity().getApplication());
        }

        // Start ARCore Session Recorder
        ARSessionRecorder.getInstance().start(mSession);

        // The GL context and the camera texture must exist before the surface view is initialised,
        // and the session renders camera frames into that texture.
        EGLContext eglContext = GLHelper.makeContext();
        int cameraTextureId = GLHelper.createCameraTexture();
        mSession.setCameraTextureName(cameraTextureId);

        initSurfaceView(isResume, disableLocation, cameraTextureId, eglContext);

        // The start metric and device orientation are recorded only on a first start, not when
        // resumeARSession restarts the session.
        if (!isResume) {
          ARFezMetrics.getInstance().setDeviceOrientation(getConvertedOrientationToString());
          logARSessionStartMetric();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Create default config and check if supported.
    defaultConfig = new Config(mSession);
    // Asks for 30 fps camera configs and takes the first one supported; if the list is empty, the
    // session keeps its default camera config.
    CameraConfigFilter filter = new CameraConfigFilter(mSession);
    filter.setTargetFps(EnumSet.of(CameraConfig.TargetFps.TARGET_FPS_30));
    List<CameraConfig> configs = mSession.getSupportedCameraConfigs(filter);
    if (!configs.isEmpty()) {
      mSession.setCameraConfig(configs.get(0));
    }
    if (defaultConfig.getFocusMode() == Config.FocusMode.FIXED) {
      // Switch from fixed focus to auto focus.
      defaultConfig.setFocusMode(Config.FocusMode.AUTO);
    }
    // With LATEST_CAMERA_IMAGE, a session update returns without waiting for a new camera frame.
    defaultConfig.setUpdateMode(Config.UpdateMode.LATEST_CAMERA_IMAGE);

    defaultConfig.setLightEstimationMode(Config.LightEstimationMode.AMBIENT_INTENSITY);
    // Only VTO sessions turn on the 3D face mesh, which fits the front camera chosen above.
    if (presenter.getExperienceType().isVTO()) {
      defaultConfig.setAugmentedFaceMode(Config.AugmentedFaceMode.MESH3D);
    }

    mSession.configure(defaultConfig);

    // An unsupported config sends the presenter back and skips the first draw.
    if (!mSession.isSupported(defaultConfig)) {
      presenter.onBackPressed();
      return;
    }
    triggerCustomDraw();
  }

  private void initSurfaceView(boolean isResume, boolean disableLocation, int cameraTextureId,
                               EGLContext eglContext) {
    NavigationService service =
        ShopKitProvider.getService(NavigationService.class);
    // Location navigation is on for resumes. On a first start it is on only when disableLocation
    // is true and the navigation service exists and is enabled; with isResume and disableLocation
    // both false it stays off.
    boolean isLocationNavigationEnabled = isResume;
    if (!isLocationNavigationEnabled &&
        disableLocation &&
        service != null &&
        service.isEnabled()) {
      isLocationNavigationEnabled = true;
    }
    try {
      mSurfaceView.init(mSession, mArEngineContract, getContext(),
          cameraTextureId, eglContext, isLocationNavigationEnabled, mProduct, presenter.getExperienceType());
    } catch (CameraNotAvailableException e) {
      e.printStackTrace();
    }
  }

  /**
   * Add a new product with decrypted model file and asin
   */
  @Override
  public void setProduct(SecretKeySpec spec, String modelAsin, boolean isVariantModel) {
    // Before the engine exists, the key is stored and the add is deferred to resumeARCore.
    // Otherwise returns without storing the key when the presenter or product is missing.
    if (mArEngineContract == null || presenter == null || mProduct == null) {
      // Only the missing-engine case stores the key and flag; a missing presenter or product drops
      // the request.
      if (mArEngineContract == null) {
        mDecryptionKeySpec = spec;
        modelDownloadedEarly = true;
      }
      return;
    }

    mDecryptionKeySpec = spec;

    // TV and eyewear show one model at a time. The first call adds it (count 0 to 1), and each
    // later call replaces it, leaving the count at 1. Other experience types add a model and
    // increment the count on every call.
    if ((presenter.getExperienceType() == ARExperienceType.TV_EXPERIENCE ||
        presenter.getExperienceType() == ARExperienceType.VTO_EYEWEAR_EXPERIENCE)
        && productsInTheScene > 0) {
      mArEngineContract.replaceASINModel(mDecryptionKeySpec, mProduct, modelAsin);
    } else {
      mArEngineContract.addArProduct(mDecryptionKeySpec, mProduct, modelAsin);
      productsInTheScene += 1;
    }
  }

  public void deleteProduct() {
    // The count drops only when the engine reports that a model was actually deleted; the engine
    // must be non-null here.
    if (mArEngineContract.deleteModel())
      productsInTheScene -= 1;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    // The presenter is attached first, and the rotation helper and surface view are created here,
    // because onResume, which runs after this, uses both.
    presenter.attachView(this);
    displayRotationHelper = new DisplayRotationHelper(view.getContext());
    mSurfaceView = view.findViewById(R.id.surfaceview_base);
    // A translucent surface format lets views behind the surface show through its transparent
    // pixels.
    mSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

    if (getActivity() != null) {
      // After these four calls, the window keeps the screen on and turns it on, and
      // ALLOW_LOCK_WHILE_SCREEN_ON is cleared again.
      getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
      getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
      getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

      // VTO experiences are locked to portrait.
      if (presenter.getExperienceType().isVTO()) {
        getActivity().setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
      } else {
        // Non-VTO experiences may rotate, which drives onConfigurationChanged and the rotation
        // metrics.
        getActivity().setRequestedOrientation(SCREEN_ORIENTATION_UNSPECIFIED);
      }
    }
  }

  @Override
  public void userInteraction() {

  }

  @Override
  public void backPressed() {
    // Clears the static launch flag before closing the host.
    A9VSFezPlugin.HAS_LAUNCHED_ARVIEW = false;
    finishFragment();
  }

  @Override
  public
  void shareImage(ImageBuffer buffer) {
    ImageHelper imageHelper = new ImageHelper(getContext());
    // The native buffer's bytes are turned into packed int pixels for an ARGB_8888 bitmap with the
    // buffer's width and height.
    Bitmap bmp = Bitmap.createBitmap(imageHelper.convertImageByteArrayToIntArray(buffer.getByteData().getData()),
        buffer.getWidth(), buffer.getHeight(), Bitmap.Config.ARGB_8888);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
    if (getContext() != null) {
      // The bitmap is saved to the media store first; if insertImage returns null, the method
      // returns without opening the share sheet.
      String path = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bmp, "ImageDescription", null);
      if (path == null) {
        return;
      }
      Uri imageUri = Uri.parse(path);
      Intent sendIntent = new Intent(Intent.ACTION_SEND);
      String type = "image/jpeg";
      sendIntent.setType(type);
      sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
      // The shared text comes from the presenter, so presenter must still be set when this runs.
      sendIntent.putExtra(Intent.EXTRA_TEXT, presenter.getShareEmailBody());


      String title = getResources().getString(R.string.share_descriptor);
      Intent chooser = Intent.createChooser(sendIntent, title);

      // Opens a system chooser for ACTION_SEND with the saved image's URI and the share text.
      startActivityForResult(chooser, 0);
    }
  }

  @Override
  public void dismissCameraDialog() {
    dialogHelper.dismissDialog();
  }

  @Override
  public void showUpgradeDialog() {
  }

  @Override
  public void renderLengthToImage(float a9vsLength, LengthUnit unit, ImageBuffer buffer) {
    // Builds a 256 by 128 text label off-screen and hands its pixels to the native buffer as RGBA.
    TextView textView = new TextView(getActivity());
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(256, 128);
    textView.setLayoutParams(layoutParams);
    textView.setTextSize(16F);

    // The length is always converted to inches and rounded first. For example, 30.48 cm becomes 12
    // inches, shown as 12 followed by the lowercased unit name.
    double length = A9VSMobile.convert(a9vsLength, unit, LengthUnit.IN);
    long measurement = Math.round(length);
    String localScaleString = String.format("%d", measurement) + LengthUnit.IN.toString().toLowerCase();

    String currentCountryName = ShopKitProvider.getService(Localization.class, R.id.VISUAL_SEARCH).getCurrentMarketplace().getCountryName();

    // Any marketplace whose country name is not "United States" shows centimeters instead; the
    // same 30.48 cm then rounds to 30.
    if (!"United States".equals(currentCountryName)) {
      length = A9VSMobile.convert(a9vsLength, unit, LengthUnit.CM);
      measurement = Math.round(length);
      localScaleString = String.format("%d", measurement) + LengthUnit.CM.toString().toLowerCase();
    }

    textView.setText(localScaleString);
    textView.setTextColor(Color.WHITE);
    textView.setBackgroundColor(Color.TRANSPARENT);
    Bitmap b = Bitmap.createBitmap(256, 128, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(b);
    textView.layout(0, 0, 256, 128);
    textView.draw(c);


    // For a 256-pixel ARGB_8888 row, rowBytes is 1024, so the buffer holds 131072 bytes, which
    // matches temp.
    ByteBuffer byteBuffer = ByteBuffer.allocate(b.getRowBytes() * b.getHeight());
    b.copyPixelsToBuffer(byteBuffer);
    // copyPixelsToBuffer advances the buffer position, so it must be rewound before get, or get
    // would find no bytes left.
    byteBuffer.rewind();

    byte[] temp = new byte[256 * 4 * 128];
    byteBuffer.get(temp);

    // Describes the label as 4-channel RGBA with a 1024-byte row stride (256 times 4), matching
    // the bitmap copy.
    buffer.setFormat(ImageFormat.RGBA);
    buffer.setDefinition(ImageDef.FULL_RES_COLOR);
    buffer.setWidth(256);
    buffer.setHeight(128);
    buffer.setNumChannels(4);
    buffer.setWidthStep(256 * 4);

    // A fresh native buffer of the same 131072 bytes is allocated before the pixels are copied in.
    buffer.getByteData().allocateNewBuffer(256 * 4 * 128);
    buffer.getByteData().copyIntoBuffer(temp, 256 * 4 * 128);
  }

  @Override
  public String getAnchorProductAsin() {
    return this.anchorProductAsin;
  }

  @Override
  public String getIngressProductAsin() {
    return this.ingressProductAsin;
  }

  @Override
  public void setInitializationFinished(boolean state) {
    this.initializationFinished = state;
  }

  public void resetModel() {
    // Each anchor is detached from the session before the list is emptied.
    for (int i = 0; i < anchors.size(); i++)
      anchors.get(i).detach();
    anchors.clear();
  }

  @Override
  public boolean isCameraPermissionsGranted() {
    return this.mCameraPermissionsGranted;
  }

  @Override
  public void showRescanDialog() {
    // The dialog appears only when the helper exists, but the "shown" metric is logged either way;
    // the same holds for the exit dialog below.
    if (fezDialogHelper != null)
      fezDialogHelper.showDialog(FezDialogType.RESCAN, (v) -> onRescanSelected(), (v) -> onRescanCancelled());
    ARViewMetrics.getInstance().logViewerModalRescanShown(ingressProductAsin);
  }

  @Override
  public void showExitDialog() {
    if (fezDialogHelper != null)
      fezDialogHelper.showDialog(FezDialogType.EXIT, (v) -> onExitConfirmed(), (v) -> onExitCancelled());
    ARViewMetrics.getInstance().logViewerModalExitShown(ingressProductAsin);
  }

  @Override
  public String getModelDownloadUrl() {
    return modelDownloadUrl;
  }

  @Override
  public void showFailureToLoadModelErrorDialog() {
    // Can be called off the main thread; the dialog is posted to the UI thread and is skipped when
    // the fragment is detached.
    if (getActivity() != null)
      getActivity().runOnUiThread(() -> showGeneralError());
  }

  @Override
  public void showNetworkError() {
    if (getActivity() != null) {
      getActivity().runOnUiThread(() -> showNetworkErrorDialog());
    }
  }

  public synchronized void showNetworkErrorDialog() {
    // Synchronized, and shown only if no network-error dialog is already up, so repeated failures
    // don't stack copies; its button and its extra dialog callback both exit the experience.
    if (!fezDialogHelper.isDialogShowing() || fezDialogHelper.getCurrentDialogType() != FezDialogType.NETWORK_ERROR) {
      fezDialogHelper.showDialog(FezDialogType.NETWORK_ERROR, (v) -> dismissDialogAndExitExperience(), null, (dialog) -> exitExperience());
      // The network-error metric is logged only when the dialog is actually shown.
      ARViewMetrics.getInstance().logViewerNetworkErrorDisplayed(ingressProductAsin);
    }
  }

  protected void dismissDialogAndExitExperience() {
    // The dialog is dismissed before exiting, whether or not the helper exists.
    if (fezDialogHelper != null)
      fezDialogHelper.dismissCurrentDialog();
    exitExperience();
  }

  public void showGeneralError() {
    if (fezDialogHelper != null)
      fezDialogHelper.showDialog(FezDialogType.GENERAL_ERROR, (v) -> dismissDialogAndExitExperience(), null);
    ARViewMetrics.getInstance().logViewerGeneralErrorDisplayed(ingressProductAsin);
  }

  protected void pauseTouching() {
    // Touch handling is paused and resumed through the surface view, so both calls need it to
    // exist.
    mSurfaceView.setPauseTouching(true);
  }

  protected void resumeTouching() {
    mSurfaceView.setPauseTouching(false);
  }

  @Override
  public boolean isReadyToPlaceProduct() {
    // Delegates to the engine, which must be non-null here.
    return mArEngineContract.isReadyToPlaceProduct();
  }

  @Override
  public void setModelPlaced(boolean state) {
    this.modelIsPlaced = state;
  }

  @Override
  public void setIBLToEngine(File iblFile) {
    // Does nothing while no engine exists, for example before the first start or after a stop.
    if (mArEngineContract != null) {
      mArEngineContract.loadIBLToEngine(iblFile);
    }
  }

  protected void finishFragment() {
    // Only a MainFragment parent is asked to finish; any other host leaves this fragment in place.
    if (getParentFragment() instanceof MainFragment) {
      ((MainFragment) getParentFragment()).finish();
    }
  }

  protected void scaleSurfaceView(boolean fullScreen) {
    RelativeLayout.LayoutParams layoutParams;
    if (fullScreen) {
      layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    } else {
      getResources();
      // Uses the system display height: for a height of 1080, the width is 1.7777778 times 1080,
      // which truncates to 1920.
      DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
      int displayHeight = displayMetrics.heightPixels;
      // 16:9 aspect ratio
      int width = (int) (1.7777778f * displayHeight);
      int height = displayHeight;
      layoutParams = new RelativeLayout.LayoutParams(width, height);
    }
    // The value -1 is RelativeLayout.TRUE, so the surface is centred in both full-screen and 16:9
    // modes.
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
    mSurfaceView.setLayoutParams(layoutParams);
  }

}
