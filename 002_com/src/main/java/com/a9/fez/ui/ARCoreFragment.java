/*
 * Runs an ARCore camera preview that places a downloadable product model on detected planes and
 * draws every camera frame into a GLSurfaceView. onCreateView reads the product id, category and
 * orientation from the fragment arguments and starts the metadata fetch through a PISA listener;
 * onViewCreated then builds the ARViewStateManager and binds the surface. onResume either builds a
 * new session and rendering manager or only resumes the paused ones, depending on mShouldPause.
 * The GL thread (onSurfaceCreated, onDrawFrame) and the main thread share mAnchors,
 * mModelIsPlaced, mIsModelSet and the frame flags, and every UI result reaches the state manager
 * through mainLooperHandler. Light estimates and sensor pitch feed running min/max/average
 * metrics, which are logged once when the first plane is detected.
 */
package com.a9.fez.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.a9.fez.ARViewStateManager;
import com.a9.fez.R;
import com.a9.fez.arcore.ARCoreHelper;
import com.a9.fez.arcore.ARSceneDataHelper;
import com.a9.fez.arcore.CameraPermissionHelper;
import com.a9.fez.arcore.rendering.BackgroundRenderer;
import com.a9.fez.arcore.rendering.DisplayRotationHelper;
import com.a9.fez.engine.ARSessionRecorder;
import com.a9.fez.engine.EngineUtils;
import com.a9.fez.engine.common.delegate.AREngineDelegateListener;
import com.a9.fez.engine.common.delegate.TextRenderingDelegateListener;
import com.a9.fez.engine.legacy.LegacyModelRenderingManager;
import com.a9.fez.helpers.ARCoreGestureDetector;
import com.a9.fez.helpers.ARViewDeeplinkHelper;
import com.a9.fez.helpers.ARViewDialogHelper;
import com.a9.fez.helpers.ARViewMetrics;
import com.a9.fez.helpers.DownloadExtractAndSetModel;
import com.a9.fez.helpers.LRUASINCache;
import com.a9.fez.helpers.ShaderMoveAndExtractTask;
import com.a9.fez.pisa.ARPISAProductMetaData;
import com.a9.fez.pisa.ARProductMetaDataUIListener;
import com.a9.fez.ui.progressbar.LoadingView;
import com.a9.vs.mobile.library.impl.jni.A9VSMobile;
import com.a9.vs.mobile.library.impl.jni.ImageBuffer;
import com.a9.vs.mobile.library.impl.jni.ImageDef;
import com.a9.vs.mobile.library.impl.jni.ImageFormat;
import com.a9.vs.mobile.library.impl.jni.LengthUnit;
import com.a9.vs.mobile.library.impl.jni.LoadingStatus;
import com.amazon.ansel.fetch.log.AppLog;
import com.amazon.mobile.mash.util.NetworkUtil;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.vsearch.modes.metrics.ModesMetricsWrapper;
import com.amazon.vsearch.modes.metrics.session.A9VSModesSession;
import com.amazon.vsearch.modes.metrics.session.FseSessionId;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.ar.core.Anchor;
import com.google.ar.core.Camera;
import com.google.ar.core.CameraConfig;
import com.google.ar.core.CameraConfigFilter;
import com.google.ar.core.Config;
import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.core.TrackingFailureReason;
import com.google.ar.core.TrackingState;
import com.google.common.base.Strings;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

import javax.crypto.spec.SecretKeySpec;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Acts at once as the GL renderer, the sensor listener and the engine delegate, so the surface
 * view, the sensor manager and the rendering manager all call back into this one object.
 */
public class ARCoreFragment extends ARViewFragment implements SensorEventListener,
        GLSurfaceView.Renderer,
        AREngineDelegateListener, TextRenderingDelegateListener, FezView, LoadingView {

    /**
     * Set true by both PISA success and empty responses, and on the GL thread by setModel from the
     * rendering manager's result; clearRenderScene resets it on the GL thread. launchARCoreForASIN
     * refuses a new product while a non-empty ASIN still has this false.
     */
    public boolean mIsModelSet = false;
    public boolean mIsLaunchedFromDetailsPage;
    /**
     * Static, so the value is shared by every instance and is read through
     * getOrientationForLogging without an instance; a successful PISA response overwrites both
     * fields with the vertical values.
     */
    private static String mOrientationFromIngress;
    private static String mOrientationForLogging;
    private String mCategory;
    private boolean mCameraPermissionsGranted;

    /**
     * Null until onViewCreated and nulled again by cleanUpMemory, which is why many callbacks
     * check it before forwarding.
     */
    private ARViewStateManager mStateManager;

    /**
     * Replaced on each full resume: initARCore closes any previous session before it creates a new
     * one; onPause and onResume only pause and resume it.
     */
    private Session mSession;

    private DisplayRotationHelper mDisplayRotationHelper;
    private GLSurfaceView mSurfaceView;

    /**
     * Starts true so the first onResume creates and resumes the ARCore session. onPause clears it,
     * so a later onResume only restarts a stopped engine and resumes the paused session unless
     * something sets it back to true, as
     * the settings return does. onResume always ends by setting it true again.
     */
    private boolean mShouldPause = true;

    /**
     * Cleared whenever initARCore builds a new rendering manager, and set once init has run on the
     * GL thread, either in onSurfaceCreated or lazily in onDrawFrame, so each manager is
     * initialized once.
     */
    private boolean mHasModelRenderingManagerBeenInited = false;
    /**
     * Set by resetFragment when the initialization UI is not showing; the next frame without a
     * plane or anchor posts onResetUI and clears it.
     */
    private boolean mIsModelReset = false;
    /**
     * Passed into the scene data every frame; initARCore sets it 2000 ms after the session is
     * built.
     */
    private boolean mHasShownLowLightFirstTime = false;
    private boolean mLoggedLowLightFirstTime = false;

    /**
     * Kept so the same key can be handed to setModel again after the surface is recreated, after a
     * settings return or once the early download is resumed.
     */
    private SecretKeySpec mDecryptionKeySpec = null;
    /**
     * Becomes true as soon as a decryptable model download starts, not when it ends; onDrawFrame
     * handles taps only after that, and the PISA calls receive it.
     */
    private boolean mInitializationFinished = false;

    private Config mDefaultConfig;
    private GestureDetector mGestureDetector;
    private ARCoreGestureDetector mARCoreGestureDetector;
    /**
     * Holds the last frame from session.update; while the view is frozen it is not refreshed, so
     * drawing and hit tests reuse the previous frame.
     */
    private Frame mCurrentFrame;
    private Camera mCamera;

    /**
     * Refreshed every frame by handleARCoreTrackingFailure or handleARCoreTrackingSuccess; a tap
     * can place the model only while it is true.
     */
    private boolean mCameraStateIsTracking = false;
    /**
     * Once a tap has placed the model through the enhanced hit test, planeHitTest stops running
     * that test on its own; resetARCore and setModel clear it.
     */
    private boolean mEnhancedHitTestPlaneTapped = false;
    /**
     * Set in init, before any rendering manager exists, so setModel only stores the key;
     * resumeARCore later clears the flag and calls setModel again.
     */
    private boolean mModelDownloadedEarly = false;

    private BackgroundRenderer mBackgroundRenderer = new BackgroundRenderer();

    /**
     * Filled by the UI-thread gesture detector and drained one tap per frame on the GL thread;
     * offer drops taps once 16 are waiting.
     */
    private ArrayBlockingQueue<MotionEvent> mQueuedSingleTaps = new ArrayBlockingQueue<>(16);

    /**
     * Local copy of the session anchors; initOpenGLBackground rebuilds it from the session
     * whenever the two counts differ.
     */
    private final ArrayList<Anchor> mAnchors = new ArrayList<>();

    private LegacyModelRenderingManager mLegacyModelRenderingManager;

    /**
     * Its pending callbacks are dropped whenever every anchor is lost and again in cleanUpMemory.
     */
    private Handler mHandler = new Handler();

    /**
     * Per-frame scene state: initOpenGLBackground resets these each frame, and planeHitTest and
     * modelHitTest set them before processARSceneData reads them.
     */
    boolean mPlaneHudIsValid;
    Pose mModelPose;
    boolean mModelPoseValid;
    boolean mModelPoseReset;
    Pose mCenterHitPose;


    /**
     * Taps are ignored while this is true; it is cleared when a queued setModel reports its anchor
     * result and whenever all anchors are lost.
     */
    private boolean mIsLoadingAutoPlacement = false;
    /**
     * Set on the main thread after a tap places the model; launchARCoreForASIN and
     * refreshCurrentASIN clear it.
     */
    private boolean mModelIsPlaced = false;

    private ARPISAProductMetaData mARPISAProductMetaData;
    private ARProductMetaDataUIListener mARProductMetaDataUIListener;

    public boolean mIsFromDeeplink = false;

    /**
     * Set when the storage permission is granted, so the onResume that follows skips
     * mStateManager.onResume; onResume clears it each time.
     */
    private boolean mWritingPermissionShownAndGranted = false;
    private boolean mModelTouched = false;
    private String mASIN;
    private boolean mLowLightIsPresent = false;
    private boolean mExcessiveMotionIsPresent = false;
    private boolean mInsufficientFeaturesIsPresent = false;
    private boolean mIsRefreshing;
    private ARViewHolderFragment mHolderFragment;

    // A local handler attached to the main looper.
    // Used for UI updates.
    private Handler mainLooperHandler = new Handler(Looper.getMainLooper());

    // Used for metrics

    private boolean mFirstModelPlacedSuccessful = false;
    /**
     * When true, planeHitTest treats a plane as found without running the enhanced hit test.
     */
    private boolean mModelPositionReceived = false;
    /**
     * The minimum starts at -1 as a no-reading mark that the first reading replaces; the average
     * field holds a running sum until logAmbientLightInformation divides it once.
     */
    private float mMinAmbientLightIntensity = -1.0f;
    private float mMaxAmbientLightIntensity = -1.0f;
    private float mAvgAmbientLightIntensity = 0.0f;
    private int mNumAmbientLightReadings = 0;
    private boolean mAmbientLightLogged = false;
    /**
     * Same scheme as the light fields, fed with the pitch in degrees from onSensorChanged.
     */
    private float mMinDeviceTiltAngle = -1.0f;
    private float mMaxDeviceTiltAngle = -1.0f;
    private float mAvgDeviceTiltAngle = 0.0f;
    private int mNumDeviceTiltReadings = 0;
    private boolean mDeviceTiltLogged = false;

    // Needed for device tilt logging
    private Sensor mAccelerometer;
    private Sensor mMagnetometer;
    private SensorManager mSensorManager;
    /**
     * Latest raw readings; each stores the event's values array, and the pair is needed before a
     * rotation matrix can be computed.
     */
    private float[] mGravity;
    private float[] mGeomagnetic;

    private boolean mFeaturePointsAreDetected = false;
    /**
     * Selects which environment map downloadEnvironmentMap fetches.
     */
    private boolean mHDRRenderingSupported = true;
    /**
     * Lets endSession log the session end only once per started session.
     */
    private boolean mSessionStarted = false;

    /**
     * First-time flags so the live drag and live rotate metrics are logged once per fragment.
     */
    private boolean mASINLiveDraggedFirstTime = false;
    private boolean mASINLiveRotateFirstTime = false;

    /**
     * Request code matched in onRequestPermissionsResult to recognise the storage permission
     * reply.
     */
    private static final int SHARED_EXTERNAL_STORAGE_PERMISSION_CODE = 22;
    /**
     * Uri of the last shared snapshot; onResume deletes that file and then clears the field.
     */
    private Uri mSharedFileUri = null;
    /**
     * Set when the user comes back from the app settings screen, so the next lazy manager init in
     * onDrawFrame sets the model again.
     */
    private boolean mResumeFromSettings = false;
    /**
     * Set when the storage permission is denied with no further rationale, so the next settings
     * return in onActivityResult only clears this flag.
     */
    private boolean externalStoragePermissionDoNotAskAgain = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        init();
        return inflater.inflate(R.layout.fragment_arcore, container, false);
    }

    private void init() {
        mASIN = getArguments().getString("arasin");
        mCategory = getArguments().getString("KEY_CATEGORY");
        mIsFromDeeplink = getArguments().getBoolean("flowActivatedFromDeepLink", false);
        mOrientationFromIngress = getArguments().getString("orientation");
        // The mapping already gives "Horizontal" for null or empty input; the block below also
        // stores the raw "horizontal" so later equals calls on mOrientationFromIngress never see
        // null.
        mOrientationForLogging = IngressOrientationToLogging(mOrientationFromIngress);
        mCameraPermissionsGranted = CameraPermissionHelper.hasCameraPermission(getActivity());

        if (Strings.isNullOrEmpty(mOrientationFromIngress)) {
            mOrientationFromIngress = "horizontal";
            mOrientationForLogging = "Horizontal";
        }

        mIsLaunchedFromDetailsPage = getArguments().getBoolean("KEY_FROM_DETAILS_PAGE", false);

        // Needed for device tilt logging
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors run at the fastest rate until onPause unregisters them; onResume registers
        // them again.
        initSensorManager();

        // Starts the cache, the PISA object, the shader extraction, the environment map and the
        // metadata fetch.
        downloadASINModel();
    }

    private void initSensorManager() {
        mSensorManager.registerListener(
                this
                , mAccelerometer
                , SensorManager.SENSOR_DELAY_FASTEST);

        mSensorManager.registerListener(
                this
                , mMagnetometer
                , SensorManager.SENSOR_DELAY_FASTEST);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            mGravity = event.values;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mGeomagnetic = event.values;

            if (mGravity != null && mGeomagnetic != null) {
                float R[] = new float[9];
                float I[] = new float[9];
                if(SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic)) {
                    float[] orientation = new float[3];
                    SensorManager.getOrientation(R, orientation);
                    updateDeviceTiltInformation((float)Math.toDegrees(orientation[1]));
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * initPISA has to run before getProductPreviewMetaData because it creates
     * mARPISAProductMetaData from the current mASIN; without a product id no metadata is fetched
     * and mModelDownloadedEarly stays false.
     */
    private void downloadASINModel() {
        LRUASINCache.getInstance().createLRUCache(getContext());
        initPISA(this);
        ShaderMoveAndExtractTask shaderMoveAndExtractTask = new ShaderMoveAndExtractTask(getActivity());
        shaderMoveAndExtractTask.execute();
        downloadEnvironmentMap();
        if (mASIN != null && !mASIN.isEmpty()) {
            mModelDownloadedEarly = true;
            getProductPreviewMetaData(mASIN);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mStateManager = new ARViewStateManager(this);
        mHolderFragment = getHolderFragment();
        bindUI(view);
        initActivityScreen();
        mDisplayRotationHelper = new DisplayRotationHelper(getContext());
    }

    private void initPISA(ARCoreFragment fragment) {
        // Callbacks from the metadata fetch; they touch mStateManager and mHolderFragment, which
        // onViewCreated assigns.
        mARProductMetaDataUIListener = new ARProductMetaDataUIListener() {
            @Override
            public void onEmptyPISAResponse() {
                // Outside a deep link, an empty response clears the product id and marks the model
                // as set, so launchARCoreForASIN will accept the next selection from the browse
                // sheet.
                if (ARViewDeeplinkHelper.getInstance().didAppStartFromDeeplink()) {
                    mHolderFragment.openFallbackPage();
                } else {
                    mIsModelSet = true;
                    mASIN = "";
                    mStateManager.onResetUI();
                    mStateManager.showBrowseSheet();
                }
            }

            @Override
            public void onSuccessfulPISAResponse() {
                mIsModelSet = true;
                // A successful response always switches to vertical mode, whatever orientation
                // came with the ingress, so horizontal mode is set false here.
                mOrientationFromIngress = "vertical";
                mOrientationForLogging = IngressOrientationToLogging(mOrientationFromIngress);
                mStateManager.setIsHorizontalMode(mOrientationFromIngress.equals("horizontal"));
                mStateManager.onResetUI();
            }

            @Override
            public Response.ErrorListener onFailedPISAResponse() {
                // The returned listener shows the network dialog only when the device is offline
                // or the request timed out; any other error is just logged.
                mIsModelSet = false;
                return new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppLog.e("TAG", error.toString());
                        if (!NetworkUtil.isConnected(getActivity()) || (error instanceof TimeoutError)) {
                            showNetworkErrorDialog();
                        }
                    }
                };
            }

            @Override
            public void onDownloadAndExtractModel(JsonObject product, String asin) {
                boolean decryption;
                // Only the "3D", "4D" and "3D_unencrypted" variants start a download; any other
                // variant opens the browse sheet, and only in horizontal mode.
                decryption = product.get("variant").getAsString().equals("3D")
                        || product.get("variant").getAsString().equals("4D")
                        || product.get("variant").getAsString().equals("3D_unencrypted");

                if (decryption) {
                    String urlLink = product.get("url").getAsString();
                    DownloadExtractAndSetModel downloadExtractAndSetModel = new DownloadExtractAndSetModel(getContext(), true, true, fragment);
                    downloadExtractAndSetModel.execute(urlLink, asin);
                    mInitializationFinished = true;

                    // If the progress bar's handler does not exist yet, no one-minute cancel is
                    // scheduled for this download.
                    boolean isHandlerInstantiated =
                            mStateManager != null
                                    && mStateManager.getProgressBarManager() != null
                                    && mStateManager.getProgressBarManager().getLoadingDialogHandler() != null;

                    if (isHandlerInstantiated) {
                        mStateManager.getProgressBarManager().getLoadingDialogHandler().postDelayed(new Runnable() { // stop the model download if it is taking longer than a minute
                            @Override
                            public void run() {
                                downloadExtractAndSetModel.cancel(true);
                            }
                        }, 60000L);
                    }
                } else {
                    if (mOrientationFromIngress.equals("horizontal")) {
                        mStateManager.showBrowseSheet();
                    }
                }
            }

            @Override
            public boolean onFragmentAdded() {
                return isAdded();
            }
        };
        // Bound to mASIN as it is now; later products reach it through getProductPreviewMetaData
        // and refreshPISA.
        mARPISAProductMetaData = new ARPISAProductMetaData(getContext(), mASIN, mARProductMetaDataUIListener);
    }

    /**
     * Launches AR Preview for the provided asin.
     *
     * @return true if successfully launched AR Core session.
     */
    public boolean launchARCoreForASIN(String asin) {
        // Refuses while a previous non-empty product is still loading, that is while mIsModelSet
        // is false. A first launch with mASIN null or empty always proceeds.
        if (!TextUtils.isEmpty(mASIN) && !mIsModelSet) {
            return false;
        }
        mModelIsPlaced = false;
        mASIN = asin;
        resetFragment();
        getProductPreviewMetaData(mASIN);
        return true;
    }

    @Override
    public void onDestroy() {
        // The session end metric and session ids are cleared first, and the recorder is stopped
        // with the session before cleanUpMemory closes it.
        endSession();
        A9VSModesSession.getInstance().clearModesSessionId();
        FseSessionId.getInstance().clear();
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        if (mHolderFragment.getProductSelectionView() != null)
            mHolderFragment.getProductSelectionView().cleanUpMemory();

        ARSessionRecorder.getInstance().stop(mSession);
        cleanUpMemory();
        super.onDestroy();
    }

    /**
     * Releases the GL, session, handler and listener references; after this most fields are null,
     * so callbacks that still arrive rely on their own null checks. Preserving the EGL context is
     * turned off so the surface can drop it.
     */
    private void cleanUpMemory() {
        if (mDisplayRotationHelper != null) {
            mDisplayRotationHelper.onPause();
            mDisplayRotationHelper = null;
        }
        mBackgroundRenderer = null;
        mSurfaceView.setPreserveEGLContextOnPause(false);
        mSurfaceView = null;
        if (mSession != null) {
            mSession.close();
        }
        mStateManager = null;
        mDefaultConfig = null;
        mQueuedSingleTaps = null;
        mGestureDetector = null;
        mARCoreGestureDetector = null;
        mCurrentFrame = null;
        mCamera = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mainLooperHandler != null) {
            mainLooperHandler.removeCallbacksAndMessages(null);
            mainLooperHandler = null;
        }
        mARPISAProductMetaData.destroyPISAObject();
        mARPISAProductMetaData = null;
        mARProductMetaDataUIListener = null;
        if (mHolderFragment != null) {
            mHolderFragment.onCleanUpMemory();
            mHolderFragment = null;
        }
        mCenterHitPose = null;
        mModelPose = null;
        if (mLegacyModelRenderingManager != null) {
            mLegacyModelRenderingManager.destroyEngine();
            mLegacyModelRenderingManager = null;
        }
    }

    @Override
    public void onPause() {
        // Sensors stay unregistered until onResume; the display helper, surface and session are
        // paused only if a session was ever built.
        super.onPause();
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        if (mSession != null) {
            mDisplayRotationHelper.onPause();
            mSurfaceView.onPause();
            mSession.pause();
        }
        // Makes the next onResume only restart the engine and resume the session instead of
        // creating a new session.
        setShouldPause(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        initSensorManager();
        if (mSharedFileUri != null) {
            try {
                getActivity().getContentResolver().delete(mSharedFileUri, null, null);
                mSharedFileUri = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A full resume needs camera permission and builds a new session and engine; the lighter
        // path restarts a stopped engine and resumes the existing session, and finishes the view
        // if that resume throws.
        if (mShouldPause) {
            if (CameraPermissionHelper.hasCameraPermission(getActivity())) {
                resumeSession();
            }
        } else {
            if (mLegacyModelRenderingManager != null && !mLegacyModelRenderingManager.isEngineRunning()) {
                mLegacyModelRenderingManager.startEngineAfterBackground();
            }
            if (mSession != null) {
                try {
                    mSession.resume();
                } catch (Exception e) {
                    mStateManager.onFinish();
                }
                mSurfaceView.onResume();
                mDisplayRotationHelper.onResume();
            }
        }

        mShouldPause = true;
        // With a model already placed, the bottom sheet stays hidden and the plane and feature
        // point overlays stay off after the resume.
        if (mModelIsPlaced) {
            mStateManager.setBottomSheetVisibility(View.INVISIBLE);
            if (mLegacyModelRenderingManager != null) {
                mLegacyModelRenderingManager.setEnablePlanesVisibility(false);
                mLegacyModelRenderingManager.setEnableFeaturePointsVisibility(false);
            }
        }

        // Skip the UI resume right after the storage permission was granted.
        if (!mWritingPermissionShownAndGranted)
            mStateManager.onResume();

        mWritingPermissionShownAndGranted = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The gesture detector keeps the screen size it was built with, so it is rebuilt when the
        // configuration changes.
        setupGestureHandler();
    }

    private void fseSessionStart(String asin, String orientation) {
        // Starts a new metrics session id and sets the image source and mode key for the viewer.
        FseSessionId.getInstance().reset(null);
        ModesMetricsWrapper.setCurrentImageSource(1);
        ModesMetricsWrapper.setsCurrentModeMetricsKey("Viewer");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On grant, the snapshot is taken now, and mShouldPause is cleared 100 ms later so the
        // value outlasts an onResume that runs meanwhile and sets it back to true. On denial
        // without a rationale, the app settings screen is opened and the flag for that path is
        // set.
        if (requestCode == SHARED_EXTERNAL_STORAGE_PERMISSION_CODE) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mShouldPause = false;
                    }
                }, 100);
                mLegacyModelRenderingManager.takeSnapshot();
                mWritingPermissionShownAndGranted = true;
            } else {
                mStateManager.onSnapshot();
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    mShouldPause = false;
                    externalStoragePermissionDoNotAskAgain = true;
                    ARViewDialogHelper.getInstance(getActivity()).openAppSettingsActivity();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            mainLooperHandler.post(new Runnable() {
                @Override
                public void run() {
                    mStateManager.onSnapshot();
                }
            });
        } else if (requestCode == 1) { // External storage permission settings case
            if (externalStoragePermissionDoNotAskAgain) {
                externalStoragePermissionDoNotAskAgain = false;
                return;
            }
            mResumeFromSettings = true;
            mShouldPause = true;
        }
    }

    @Override
    public void backPressed() {
        mStateManager.onBackPressed(false);
    }

    @Override
    public void onARBackButtonPressed() {
        mStateManager.onARBackButtonPressed();
    }

    @Override
    public void onHelpPressed() {
        mStateManager.onHelpPressed();
    }

    @Override
    public void onShowBrowseSheet() {
        mStateManager.onShowBrowseSheet();
    }

    @Override
    public void onBrowseSheetAnimationStart() {
        if (mStateManager != null) {
            mStateManager.onBrowseSheetAnimationStart();
        }
    }

    @Override
    public boolean onASINSelected(String asin) {
        if (mFirstModelPlacedSuccessful) {
            ARViewMetrics.getInstance().logViewerASINViewingEndedWithTimers(mASIN);
        }
        return mStateManager != null && mStateManager.onASINSelected(asin);
    }

    @Override
    public void onCloseHelpScreen() {

    }

    @Override
    public void onBrowseSheetCloseClick() {
        if (mStateManager != null) {
            mStateManager.onBrowseSheetCloseClick();
        }
    }

    @Override
    public void onNetworkError() {
        if (mStateManager != null) {
            mStateManager.onNetworkError();
        }
    }

    @Override
    public void onBuyingDetailsSelected() {
        if (mStateManager != null) {
            mStateManager.onBuyingDetailsSelected();
        }
    }

    @Override
    public void onBrowseSheetFromButtonAnimation(float v) {
        if (mStateManager != null) {
            mStateManager.onBrowseSheetFromButtonAnimation(v);
        }
    }

    @Override
    public boolean isProductSelectionViewEnabled() {
        return (mStateManager != null && mStateManager.isProductSelectionEnabled());
    }

    private void bindUI(View view) {
        // Uses OpenGL ES 2 with 8-bit RGBA, a 24-bit depth buffer and a translucent surface, and
        // draws continuously so onDrawFrame runs frame after frame. The EGL context is kept across
        // onPause so GL resources survive a pause.
        mSurfaceView = view.findViewById(R.id.surfaceview);
        mSurfaceView.setPreserveEGLContextOnPause(true);
        mSurfaceView.setEGLContextClientVersion(2);
        mSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 24, 0);
        mSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mSurfaceView.setRenderer(this);
        mSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    /**
     * Refreshes the Model in the Engine with the AR Preview for the current asin
     */
    public void refreshCurrentASIN() {
        mModelIsPlaced = false;
        resetARCore();
        getProductInfo();
        mARPISAProductMetaData.refreshPISA(mASIN, mInitializationFinished);
    }

    /**
     * Detaches anchors and clears the render scene
     */
    private void resetARCore() {
        // Anchors are detached before the local list is cleared so the session drops them as well;
        // otherwise initOpenGLBackground would copy them back in the next frame.
        for (int i = 0; i < mAnchors.size(); i++) {
            mAnchors.get(i).detach();
        }
        mEnhancedHitTestPlaneTapped = false;
        mAnchors.clear();
        clearRenderScene();
    }

    /**
     * Runs on the GL thread through queueEvent because the rendering manager is used there; it
     * does nothing once the surface has been released.
     */
    private void clearRenderScene() {
        if (mSurfaceView == null) {
            return;
        }
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mIsModelSet = false;
                if (mLegacyModelRenderingManager != null)
                    mLegacyModelRenderingManager.clearModel();
            }
        });
    }

    /**
     * Marks the session started, starts a new metrics session and builds a new session and engine;
     * if initARCore throws, the view is finished, yet resumeARCore and the display helper still
     * run.
     */
    private void resumeSession() {
        startSession();
        fseSessionStart(mASIN, mOrientationForLogging);
        try {
            initARCore();
        } catch (Exception e) {
            e.printStackTrace();
            mStateManager.onFinish();
        }
        resumeARCore();
        mDisplayRotationHelper.onResume();
    }

    /**
     * When the initialization UI is showing, the UI is reset right away; otherwise the reset waits
     * for the next frame without a plane or anchor, through mIsModelReset.
     */
    public void resetFragment() {
        resetARCore();
        if (mStateManager.isShowingInitialization()) {
            mStateManager.onResetUI();
        } else {
            mIsModelReset = true;
        }
    }

    /**
     * While the early-download flag is set, only the key is stored. Otherwise the model is set on
     * the GL thread, checking whether an unencrypted model exists for the product, and if an ASIN
     * is still loading, the main thread reports whether an anchor exists and the model is set.
     */
    public void setModel(SecretKeySpec keySpec) {
        mDecryptionKeySpec = keySpec;
        mEnhancedHitTestPlaneTapped = false;
        if (!mModelDownloadedEarly) {
            mSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (mLegacyModelRenderingManager != null && getContext() != null) {
                        boolean unencrypted = EngineUtils.hasUnencryptedModel(getContext(), mASIN);
                        mIsModelSet = mLegacyModelRenderingManager.setModel(keySpec, mASIN, unencrypted);
                    }
                    if (mStateManager.isLoadingASIN()) {
                        mainLooperHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mStateManager.onAnchorPlaced(doesAnchorExist() && mIsModelSet);
                                mIsLoadingAutoPlacement = false;
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Built with the full system display size in pixels. The touch listener skips gesture handling
     * while this detector is null, so drag and rotate work only after this has run.
     */
    public void setupGestureHandler() {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        mARCoreGestureDetector = new ARCoreGestureDetector(width, height);

        mARCoreGestureDetector.setOnDragStartGestureListener(new ARCoreGestureDetector.OnDragStartGestureListener() {
            @Override
            public void onDragStart() {
                System.out.println("JAC ondragstart");
                if (mASIN != null && mModelTouched) {
                    mLegacyModelRenderingManager.setEnablePlanesVisibility(mOrientationFromIngress.equals("horizontal"));
                    mLegacyModelRenderingManager.setEnableFeaturePointsVisibility(mOrientationFromIngress.equals("horizontal"));
                    if (ARViewStateManager.isFrozen()) {
                        mLegacyModelRenderingManager.setEnableFeaturePointsVisibility(false);
                    } else if (!ARViewStateManager.isFrozen() && mStateManager.isModelShowing() && !mASINLiveDraggedFirstTime) {
                        mASINLiveDraggedFirstTime = true;
                        ARViewMetrics.getInstance().logViewerASINLiveDragged(mASIN);
                    }
                }
            }

            @Override
            public void onDragEnd() {
                mLegacyModelRenderingManager.setEnablePlanesVisibility(false);
                mLegacyModelRenderingManager.setEnableFeaturePointsVisibility(false);
            }
        });

        mARCoreGestureDetector.setOnRotationGestureListener(new ARCoreGestureDetector.OnRotationGestureListener() {
            @Override
            public void OnRotation(ARCoreGestureDetector detector) {
                mLegacyModelRenderingManager.setEnablePlanesVisibility(false);
                mLegacyModelRenderingManager.setEnableFeaturePointsVisibility(false);
                if (!ARViewStateManager.isFrozen() && mStateManager.isModelShowing() && !mASINLiveRotateFirstTime) {
                    mASINLiveRotateFirstTime = true;
                    ARViewMetrics.getInstance().logViewerASINLiveRotate(mASIN);
                }
            }
        });
    }

    public String getASIN() {
        return mASIN;
    }

    public static String getOrientationForLogging() {
        return mOrientationForLogging;
    }

    /**
     * Null, empty or "horizontal" maps to "Horizontal"; any other value, such as "vertical", maps
     * to "Vertical".
     */
    private String IngressOrientationToLogging(String orientation) {
        if (TextUtils.isEmpty(orientation) || orientation.equals("horizontal") ) {
            return "Horizontal";
        } else {
            return "Vertical";
        }
    }

    /**
     * Tears down any previous engine and session and builds new ones, so it must run before
     * resumeARCore, which starts that engine and resumes that session. The new manager receives
     * this fragment in three roles, and its init flag is cleared so the GL thread will initialize
     * it.
     */
    private void initARCore() {
        if (mLegacyModelRenderingManager != null) {
            mLegacyModelRenderingManager.destroyEngine();
        }
        mHasModelRenderingManagerBeenInited = false;
        mLegacyModelRenderingManager = new LegacyModelRenderingManager(getActivity(), this, this, this);
        if (mSession != null) {
            mSession.close();
            mSession = null;
        }
        try {
            mSession = new Session(getActivity().getApplication());
            ARSessionRecorder.getInstance().start(mSession);
            ARViewMetrics.getInstance().logViewerARSessionStartWithTimers(getASIN());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mDefaultConfig = new Config(mSession);
        CameraConfigFilter cameraConfigFilter = new CameraConfigFilter(mSession);
        // Asks for camera configs at 30 fps and takes the first match; if none match, the session
        // keeps its default camera config.
        cameraConfigFilter.setTargetFps(EnumSet.of(CameraConfig.TargetFps.TARGET_FPS_30));
        List<CameraConfig> cameraConfigList = mSession.getSupportedCameraConfigs(cameraConfigFilter);
        if (!cameraConfigList.isEmpty()) {
            mSession.setCameraConfig(cameraConfigList.get(0));
        }

        // Fixed focus is switched to auto. The latest-camera-image mode makes update return
        // without waiting for a new camera frame, and ambient intensity estimation provides the
        // value tracked for light metrics.
        if (mDefaultConfig.getFocusMode() == Config.FocusMode.FIXED) {
            mDefaultConfig.setFocusMode(Config.FocusMode.AUTO);
        }
        mDefaultConfig.setUpdateMode(Config.UpdateMode.LATEST_CAMERA_IMAGE);
        mDefaultConfig.setLightEstimationMode(Config.LightEstimationMode.AMBIENT_INTENSITY);
        mSession.configure(mDefaultConfig);

        // A configuration the device does not support finishes the view before any touch handling
        // is installed.
        if (!mSession.isSupported(mDefaultConfig)) {
            mStateManager.onFinish();
            return;
        }

        // Taps are queued for the GL thread instead of handled here, and every touch-down runs a
        // model hit test, whose result decides whether later drags and taps act on the model or on
        // a plane.
        mGestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mQueuedSingleTaps.offer(e);
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                mModelTouched = mLegacyModelRenderingManager.modelHitTest(e);
                return true;
            }
        });

        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches reach the gesture detectors only while the live view is on top and the
                // engine's GL context manager exists; otherwise they are not consumed.
                if (mHolderFragment.isLiveViewOnTop()
                        && mARCoreGestureDetector != null
                        && mLegacyModelRenderingManager != null
                        && mLegacyModelRenderingManager.getOpenGLContextManager() != null) {
                    mARCoreGestureDetector.onTouchEvent(event, mLegacyModelRenderingManager.getAREngine());
                    return mGestureDetector.onTouchEvent(event);
                }
                return false;
            }
        });

        // The low-light hint is allowed in the scene data only 2000 ms after the session is built.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mHasShownLowLightFirstTime = true;
            }
        }, 2000L);
    }

    /**
     * A stopped engine is started later on the UI thread through the surface view's queue. After
     * the session and surface resume, a model deferred by the early download is set now; any
     * exception finishes the view.
     */
    public void resumeARCore() {
        if (!mLegacyModelRenderingManager.isEngineRunning()) {
            if (mSurfaceView != null) {
                mSurfaceView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mLegacyModelRenderingManager != null) {
                            mLegacyModelRenderingManager.startEngine();
                        }
                    }
                });
            }
        }
        try {
            mSession.resume();
            mSurfaceView.onResume();

            if (mModelDownloadedEarly) {
                mModelDownloadedEarly = false;
                setModel(mDecryptionKeySpec);
            }
        } catch (Exception e) {
            mStateManager.onFinish();
        }
    }

    /**
     * Stopping the engine and deleting the background texture are posted together, and the surface
     * and session are paused right away; exceptions are only printed.
     */
    private void pauseARCore() {
        try {
            if (mSurfaceView != null && mLegacyModelRenderingManager != null) {
                mSurfaceView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mLegacyModelRenderingManager != null && mBackgroundRenderer != null) {
                            mLegacyModelRenderingManager.stopEngine();
                            mBackgroundRenderer.deleteTexuture();
                        }
                    }
                });
                mSurfaceView.onPause();
            }
            if (mSession != null) {
                mSession.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getProductInfo() {
        // The product info request always holds one entry, the current product id.
        List<String> asinList = new ArrayList<>();
        asinList.add(mASIN);
        mARPISAProductMetaData.getPISAProductInfo(asinList);
    }

    /**
     * Requests the product info before the preview metadata for the same product.
     */
    private void getProductPreviewMetaData(String asin) {
        getProductInfo();
        mARPISAProductMetaData.getPISAProductPreviewMetaData(asin, mInitializationFinished);
    }

    private void initActivityScreen() {
        Window win = getActivity().getWindow();
        // Keeps the screen on while the view is shown, and still lets the device lock.
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        win.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
    }

    /**
     * Returns true when the permission dialog was requested, so the snapshot is taken later in
     * onRequestPermissionsResult, and false when the snapshot was taken at once. Clearing
     * mShouldPause makes the resume after the dialog take the lighter path.
     */
    public boolean requestWriteExternalPermission() {
        mShouldPause = false;
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, SHARED_EXTERNAL_STORAGE_PERMISSION_CODE);
            return true;
        }
        mLegacyModelRenderingManager.takeSnapshot();
        return false;
    }

    public void setShouldPause(boolean shouldPause) {
        mShouldPause = shouldPause;
    }

    /**
     * The AR view is paused before the error is shown on the main thread; once cleanup has nulled
     * the handler, nothing is shown.
     */
    public void showNetworkErrorDialog() {
        if (mainLooperHandler != null) {
            mainLooperHandler.post(new Runnable() {
                @Override
                public void run() {
                    pauseARCore();
                    if (mStateManager != null) {
                        mStateManager.onNetworkError();
                    }
                }
            });
        }
    }

    /**
     * Same sequence as the network error, for a model that failed to load.
     */
    public void showFailureToLoadModelErrorDialog() {
        if (mainLooperHandler != null) {
            mainLooperHandler.post(() -> {
                pauseARCore();
                if (mStateManager != null) {
                    mStateManager.onFailureToLoadModelError();
                }
            });
        }
    }

    /**
     * Same sequence again for an outdated client, reached from notifyLoadingResult.
     */
    public void showUpgradeDialog() {
        if (mainLooperHandler != null) {
            mainLooperHandler.post(() -> {
                pauseARCore();
                if (mStateManager != null) {
                    mStateManager.onUpgradeNeeded();
                }
            });
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0.1f, 0.1f, 0.1f, 1.0f);
        mBackgroundRenderer.createOnGlThread(getContext());
        if (mLegacyModelRenderingManager != null) {
            mLegacyModelRenderingManager.init();
            mHasModelRenderingManagerBeenInited = true;
        }
        if (mIsModelSet) {
            mModelDownloadedEarly = false;
            setModel(mDecryptionKeySpec);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The viewport always covers the whole surface.
        mDisplayRotationHelper.onSurfaceChanged(height, width);
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        try {
            mSession.setCameraTextureName(mBackgroundRenderer.getTextureId());

            if (null != mLegacyModelRenderingManager && !mHasModelRenderingManagerBeenInited) {
                mLegacyModelRenderingManager.init();
                // The return from the settings screen is handled only after this lazy init, so the
                // model reaches a manager that is already initialized.
                if (mResumeFromSettings) {
                    // Returning from the permission settings: set the model again.
                    mResumeFromSettings = false;
                    setModel(mDecryptionKeySpec);
                }
                mHasModelRenderingManagerBeenInited = true;
            }

            // Don't update ARCore frame while it's frozen.
            if (!ARViewStateManager.isFrozen()) {
                mCurrentFrame = mSession.update();
                mCamera = mCurrentFrame.getCamera();
                updateAmbientLightInformation(mCurrentFrame.getLightEstimate().getPixelIntensity());
            }

            initOpenGLBackground();

            if (mInitializationFinished) {
                // A tap is taken from the queue even when the checks below skip it, so taps made
                // during initialization or a refresh are discarded.
                MotionEvent oldTap = mQueuedSingleTaps.poll();
                if (mASIN != null && (!mStateManager.isShowingInitialization())
                        && (!mIsRefreshing || mModelIsPlaced)) {
                    // The count is read before the plane and hit tests change the list, so
                    // planeHitTest knows whether an anchor existed at the start of the frame.
                    int anchorsSize = mAnchors.size();
                    processPlanes();
                    planeHitTest(anchorsSize, oldTap);
                    modelHitTest(oldTap);
                }
            }

            processARSceneData();
            mLegacyModelRenderingManager.renderFrame();
        } catch (Throwable t) {
        }
    }

    /*
    Track ambient light intensity readings for metrics
     */
    private void updateAmbientLightInformation(float intensity){
        if (mMinAmbientLightIntensity == -1.0f) {
            mMinAmbientLightIntensity = intensity;
        }
        if (intensity > mMaxAmbientLightIntensity) {
            mMaxAmbientLightIntensity = intensity;
        } else if (intensity < mMinAmbientLightIntensity) {
            mMinAmbientLightIntensity = intensity;
        }
        mAvgAmbientLightIntensity += intensity;
        mNumAmbientLightReadings++;
    }

    /**
     * Divides the sum only once, so 1.3 over 3 readings logs about 0.433; with no readings, 0/0
     * gives NaN.
     */
    private void logAmbientLightInformation(){
        if (mAmbientLightLogged == false) {
            mAmbientLightLogged = true;
            mAvgAmbientLightIntensity /= (float)mNumAmbientLightReadings;
            ARViewMetrics.getInstance().logViewerAmbientLightIntensityAvg(Float.toString(mAvgAmbientLightIntensity));
        }
    }

    /**
     * Accumulates pitch readings the same way as the light readings, keeping a running sum for
     * logDeviceTiltInformation.
     */
    private void updateDeviceTiltInformation(float devTiltAngle) {
        if (mMinDeviceTiltAngle == -1.0f) {
            mMinDeviceTiltAngle = devTiltAngle;
        }
        if (devTiltAngle > mMaxDeviceTiltAngle) {
            mMaxDeviceTiltAngle = devTiltAngle;
        } else if (devTiltAngle < mMinDeviceTiltAngle) {
            mMinDeviceTiltAngle = devTiltAngle;
        }
        mAvgDeviceTiltAngle += devTiltAngle;
        mNumDeviceTiltReadings++;
    }

    /**
     * Turns the sum into an average once and logs it; later calls do nothing.
     */
    private void logDeviceTiltInformation() {
        if (mDeviceTiltLogged == false) {
            mDeviceTiltLogged = true;
            mAvgDeviceTiltAngle /= (float)mNumDeviceTiltReadings;
            ARViewMetrics.getInstance().logViewerDeviceTiltAvg(Float.toString(mAvgDeviceTiltAngle));
        }
    }

    /**
     * Clears the buffers, lets the rotation helper update the session, and rebuilds mAnchors from
     * the session when the counts differ; if none remain, the UI hears about the lost anchor and
     * pending auto-placement work is dropped. The per-frame pose flags are reset after the
     * background is drawn, so only this frame's tests can set them.
     */
    private void initOpenGLBackground() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        mDisplayRotationHelper.updateSessionIfNeeded(mSession);

        // Did we lose anchors?
        if (mAnchors.size() != mSession.getAllAnchors().size()) {
            mAnchors.clear();
            mAnchors.addAll(mSession.getAllAnchors());
            if (mAnchors.size() == 0) {
                mainLooperHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mStateManager.onAnchorLost();
                    }
                });
                mIsLoadingAutoPlacement = false;
                mHandler.removeCallbacksAndMessages(null);
            }
        }
        mBackgroundRenderer.draw(mCurrentFrame);
        mPlaneHudIsValid = false;
        mCenterHitPose = null;
        mModelPose = null;
        mModelPoseValid = false;
        mModelPoseReset = false;
    }

    /**
     * Hands every plane the session tracks to the rendering manager each frame, whatever its
     * tracking state.
     */
    private void processPlanes() {
        ArrayList<Plane> planes = new ArrayList<Plane>();
        planes.addAll(mSession.getAllTrackables(Plane.class));
        mLegacyModelRenderingManager.processNextARPlanesVector(planes);
    }

    private boolean enhancedHitTest(MotionEvent e, boolean cloudAnchor) {
        return mLegacyModelRenderingManager.planeHitTest(e, cloudAnchor);
    }

    /**
     * Only one new problem is reported per frame, checked in the order low light, excessive
     * motion, insufficient features, and each is reported once until tracking recovers.
     */
    private void handleARCoreTrackingFailure() {
        if (!mLowLightIsPresent && mCamera.getTrackingFailureReason() == TrackingFailureReason.INSUFFICIENT_LIGHT) {
            mLowLightIsPresent = true;
            notifyLowLightConditions(mLowLightIsPresent);
        } else if (!mExcessiveMotionIsPresent && mCamera.getTrackingFailureReason() == TrackingFailureReason.EXCESSIVE_MOTION) {
            mExcessiveMotionIsPresent = true;
            notifyExcessiveMotion(mExcessiveMotionIsPresent);
        } else if (!mInsufficientFeaturesIsPresent && mCamera.getTrackingFailureReason() == TrackingFailureReason.INSUFFICIENT_FEATURES) {
            mInsufficientFeaturesIsPresent = true;
            notifyInsufficientFeatures(mInsufficientFeaturesIsPresent);
        }
        mCameraStateIsTracking = false;
    }

    /**
     * Every problem reported during the failure is withdrawn once, with a false notification, as
     * soon as tracking works again.
     */
    private void handleARCoreTrackingSuccess() {
        if (mLowLightIsPresent) {
            mLowLightIsPresent = false;
            notifyLowLightConditions(mLowLightIsPresent);
        }
        if (mExcessiveMotionIsPresent) {
            mExcessiveMotionIsPresent = false;
            notifyExcessiveMotion(mExcessiveMotionIsPresent);
        }
        if (mInsufficientFeaturesIsPresent) {
            mInsufficientFeaturesIsPresent = false;
            notifyInsufficientFeatures(mInsufficientFeaturesIsPresent);
        }
        mCameraStateIsTracking = true;
    }

    /**
     * Without tracking, the failure handling runs. With tracking, the enhanced hit test runs on
     * its own, with the polled tap or null, until a tap has placed the model, and the first plane
     * found with no anchor shows the overlays and logs the light and tilt averages. A tap while
     * tracking, not auto-loading and not on the model places the model and moves the first anchor
     * to the screen-center hit.
     */
    private void planeHitTest(int anchorsSize, MotionEvent oldTap) {
        if (mCamera.getTrackingState() == TrackingState.PAUSED
                || mCamera.getTrackingState() == TrackingState.STOPPED) {
            handleARCoreTrackingFailure();
        } else {
            handleARCoreTrackingSuccess();
            if (mModelPositionReceived || (!mEnhancedHitTestPlaneTapped && enhancedHitTest(oldTap, mModelIsPlaced))) {
                // plane detected for the first time.
                if (mSession.getAllAnchors().size() == 0 && !mModelIsPlaced) {
                    mainLooperHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!mIsRefreshing) {
                                mLegacyModelRenderingManager.setEnablePlanesVisibility(mOrientationFromIngress.equals("horizontal"));
                                mLegacyModelRenderingManager.setEnableFeaturePointsVisibility(mOrientationFromIngress.equals("horizontal"));
                                mStateManager.onPlaneDetected(mFirstModelPlacedSuccessful);
                                logAmbientLightInformation();
                                logDeviceTiltInformation();
                            }
                        }
                    });
                }
                mPlaneHudIsValid = true;
            }
        }

        // With no plane, no anchor and no low light this frame, the UI either runs a deferred
        // reset or, if no model is placed, reports that no plane was found.
        if (!mPlaneHudIsValid && mAnchors.size() == 0 && !mLowLightIsPresent) {
            mainLooperHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mIsModelReset) {
                        mStateManager.onResetUI();
                        mIsModelReset = false;
                    } else if (!mModelIsPlaced) {
                        mStateManager.onPlaneNotDetected();
                    }
                }
            });
        }

        if (oldTap != null && mCameraStateIsTracking && !mIsLoadingAutoPlacement && !mModelTouched) {
            ARViewMetrics.getInstance().logViewerPlaneTapped(mASIN);
            if (enhancedHitTest(oldTap, mModelIsPlaced)) {
                mPlaneHudIsValid = false;
                mEnhancedHitTestPlaneTapped = true;
                mLegacyModelRenderingManager.placeModel(mOrientationFromIngress.equals("horizontal"), mModelIsPlaced);
                mainLooperHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLegacyModelRenderingManager.setEnablePlanesVisibility(false);
                        mLegacyModelRenderingManager.setEnableFeaturePointsVisibility(false);
                        mStateManager.onAnchorPlaced(mModelIsPlaced);
                        mFirstModelPlacedSuccessful = true;
                        mModelIsPlaced = true;
                    }
                });

                if (mAnchors.size() > 0) {
                    mAnchors.get(0).detach();
                    mAnchors.remove(0);
                }

                // The anchor comes from a hit at the surface center, not at the tap; on a 1080 by
                // 2160 surface the test runs at (540, 1080), and with no hit there the model has
                // no anchor.
                List<HitResult> hitResultList = mCurrentFrame.hitTest(mSurfaceView.getWidth() / 2, mSurfaceView.getHeight() / 2);
                if (!hitResultList.isEmpty()) {
                    Anchor anchor = hitResultList.get(0).getTrackable().createAnchor(hitResultList.get(0).getHitPose());
                    mAnchors.add(anchor);
                }
            } else if (!mModelPoseReset && anchorsSize > 0 && !mModelTouched) {
                mainLooperHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mModelIsPlaced) {
                            mStateManager.onSurfaceNotDetected();
                        }
                    }
                });
            }
        }
        if (mModelIsPlaced) {
            mPlaneHudIsValid = false;
        }
    }

    /**
     * Packs the current frame, plane validity, vertical mode, the hit result's world transform,
     * screen orientation, low-light readiness and tracking state into scene data for the engine.
     */
    private void processARSceneData() {
        mLegacyModelRenderingManager.processARSceneData(ARSceneDataHelper.getSceneData(mCurrentFrame, new ImageBuffer(),
                        mPlaneHudIsValid,
                        !mOrientationFromIngress.equals("horizontal"),
                        mLegacyModelRenderingManager.getHitTestResult().getTransformToWorld(),
                        getResources().getConfiguration().orientation,
                        mHasShownLowLightFirstTime,
                        mCameraStateIsTracking));
    }

    /**
     * Non-tracking anchors are detached, and the pose of the last tracking anchor in the list
     * wins. If none is tracking, the list is cleared, the loss is posted to the UI and pending
     * auto-placement work is dropped.
     */
    private void modelHitTest(MotionEvent oldTap) {
        if (oldTap != null && mModelTouched) {
            mLegacyModelRenderingManager.setEnablePlanesVisibility(false);
            mLegacyModelRenderingManager.setEnableFeaturePointsVisibility(false);
        }
        if (mAnchors.size() > 0) {
            for (Anchor anchor : mAnchors) {
                if (anchor.getTrackingState() != TrackingState.TRACKING) {
                    anchor.detach();
                } else {
                    mModelPoseValid = true;
                    mModelPose = anchor.getPose();
                }
            }
            if (!mModelPoseValid) {
                mAnchors.clear();
                mainLooperHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mStateManager.onAnchorLost();
                    }
                });
                mIsLoadingAutoPlacement = false;
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    public TextRenderingDelegateListener getTextREnderingDelegateListener() {
        return this;
    }

    /*
        Save image and store as Uri for later deletion
     */
    @Override
    public void saveSnapshot(ImageBuffer imageBuffer) {
        // The Uri is kept so onResume can delete the shared file once the user comes back.
        mSharedFileUri = mLegacyModelRenderingManager.shareImage(imageBuffer);
    }

    /*
        Show upgrade dialog if client is outdated.
     */
    @Override
    public void notifyLoadingResult(LoadingStatus status) {
        // Any other loading status is ignored here.
        if (status.equals(LoadingStatus.OUTDATED_CLIENT))
            showUpgradeDialog();
    }

    /**
     * Logs a first-time metric once per fragment, then logs the trigger and informs the UI on the
     * main thread every time.
     */
    private void notifyLowLightConditions(boolean isPresent) {
        if (mainLooperHandler != null) {
            mainLooperHandler.post(() -> {
                if (mLoggedLowLightFirstTime == false) {
                    ARViewMetrics.getInstance().logViewerLowLightTriggeredFirstTime(mASIN);
                    mLoggedLowLightFirstTime = true;
                }
                ARViewMetrics.getInstance().logViewerLowLightTriggered(mASIN);
                mStateManager.onLowLightNotification(isPresent);
            });
        }
    }

    private void notifyExcessiveMotion(boolean isPresent) {
        ARViewMetrics.getInstance().logViewerExcessiveMotionMessageTriggered(mASIN);
        if (mainLooperHandler != null) {
            mainLooperHandler.post(() -> mStateManager.onExcessiveMotionNotification(isPresent));
        }
    }

    private void notifyInsufficientFeatures(boolean isPresent) {
        ARViewMetrics.getInstance().logViewerInsufficientFeaturesMessageTriggered(mASIN);
        if (mainLooperHandler != null) {
            mainLooperHandler.post(() -> mStateManager.onInsufficientFeaturesNotification(isPresent));
        }
    }

    @Override
    public float getWindowScale() {
        return getResources().getDisplayMetrics().density;
    }

    @Override
    public GLSurfaceView getOpenGLSurfaceView() {
        return mSurfaceView;
    }

    /**
     * True when the session holds any anchor, including one not yet copied into mAnchors.
     */
    public boolean doesAnchorExist() {
        return mSession.getAllAnchors().size() > 0;
    }

    public String getShareEmailBody() {
        return mARPISAProductMetaData.getShareEmailBody();
    }

    @Override
    public void renderLengthToImage(float length, LengthUnit lengthUnit, ImageBuffer imageBuffer) {
        TextView tv = new TextView(getActivity());
        tv.setLayoutParams(new LinearLayout.LayoutParams(256, 128));
        tv.setTextSize(16.0f);

        String text = "";
        if ("United States".equals(ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getCountryName())) {
            text = String.format("%d", Math.round(A9VSMobile.convert(length, lengthUnit, LengthUnit.IN))) + LengthUnit.IN.toString().toLowerCase();
        } else {
            text = String.format("%d", Math.round(A9VSMobile.convert(length, lengthUnit, LengthUnit.CM))) + LengthUnit.CM.toString().toLowerCase();
        }

        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(Color.TRANSPARENT);

        // ARGB_8888 at width 256 gives 1024 bytes per row, which is the width step set below, and
        // 128 rows give 131072 bytes.
        Bitmap b = Bitmap.createBitmap(256, 128, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        tv.layout(0, 0, 256, 128);
        tv.draw(c);

        ByteBuffer byteBuffer = ByteBuffer.allocate(b.getRowBytes() * b.getHeight());
        b.copyPixelsToBuffer(byteBuffer);
        // Rewinding is needed because copyPixelsToBuffer leaves the position at the end, and get
        // would otherwise read nothing.
        byteBuffer.rewind();

        // 256 x 128 pixels, 4 bytes (RGBA) each
        byte[] bytes = new byte[131072];
        byteBuffer.get(bytes);

        imageBuffer.setFormat(ImageFormat.RGBA);
        imageBuffer.setDefinition(ImageDef.FULL_RES_COLOR);
        imageBuffer.setWidth(256);
        imageBuffer.setHeight(128);
        imageBuffer.setNumChannels(4);
        imageBuffer.setWidthStep(1024);
        imageBuffer.getByteData().allocateNewBuffer(131072);
        imageBuffer.getByteData().copyIntoBuffer(bytes, 131072);
    }

    @Override
    public void onStartLoading() {
        // Download progress reaches the progress bar only when the state manager and its progress
        // bar manager exist.
        if (mStateManager != null && mStateManager.getProgressBarManager() != null) {
            mStateManager.getProgressBarManager().startModelDownloadProgressBar();
        }
    }

    @Override
    public void onUpdateLoading(float progress) {
        if (mStateManager != null && mStateManager.getProgressBarManager() != null) {
            mStateManager.getProgressBarManager().updateModelDownloadProgressBar();
        }
    }

    @Override
    public void onPostDownload() {
        if (mStateManager != null && mStateManager.getProgressBarManager() != null) {
            mStateManager.getProgressBarManager().postModelDownload();
        }
    }

    @Override
    public void onErrorLoading() {
        if (mStateManager != null && mStateManager.getProgressBarManager() != null) {
            mStateManager.getProgressBarManager().errorDownloadingModel();
        }
    }

    @Override
    public int getProgressBarIndex() {
        // Returns 0 whenever no progress bar manager exists.
        if (mStateManager != null && mStateManager.getProgressBarManager() != null) {
            return mStateManager.getProgressBarManager().getProgressBarIndex();
        }
        return 0;
    }

    public boolean getModelIsPlaced() {
        return mModelIsPlaced;
    }

    public void setRefreshing(boolean isRefreshing) {
        mIsRefreshing = isRefreshing;
    }

    public boolean isBrowseSheetVisible() {
        // Reads the product selection view, so it needs the holder fragment, which cleanUpMemory
        // nulls.
        return mHolderFragment.getProductSelectionView().getVisibility() == View.VISIBLE;
    }

    /**
     * Stops the engine directly, without the texture cleanup that pauseARCore posts.
     */
    public void freezeEngine() {
        mLegacyModelRenderingManager.stopEngine();
    }

    public void unFreezeEngine() {
        mLegacyModelRenderingManager.startEngine();
    }

    public void showBrowseSheet() {
        mHolderFragment.showBrowseSheet();
    }

    /**
     * Downloads the HDR or the standard environment map depending on mHDRRenderingSupported, and
     * only when that map is not already present; the download starts on the main thread, and the
     * task is built even when nothing is posted.
     */
    private void downloadEnvironmentMap() {
        DownloadExtractAndSetModel downloadExtractAndSetModel = new DownloadExtractAndSetModel(getActivity(), false, true, this);
        if (mainLooperHandler != null) {
            if (mHDRRenderingSupported) {
                if (!ARCoreHelper.isHDRIBLDownloaded(getContext())) {
                    mainLooperHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadExtractAndSetModel.setIBLType("HDR_IBL");
                            downloadExtractAndSetModel.execute("https://hdr-assets.example/ARProductPreview/IBL.zip", "HDR_IBL");
                        }
                    });
                }
            } else {
                if (!ARCoreHelper.isIBLDownloaded(getContext())) {
                    mainLooperHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadExtractAndSetModel.setIBLType("IBL");
                            downloadExtractAndSetModel.execute("https://assets.example/ARProductPreview/IBL.zip", "IBL");
                        }
                    });
                }
            }
        }
    }

    public boolean isHDRRenderingSupported() {
        return mHDRRenderingSupported;
    }

    /*
        Logging Helper: marks a new session as started
     */
    private void startSession() {
        if (!mSessionStarted) {
            mSessionStarted = true;
        }
    }

    /*
        Logging Helper: logs "ARSessionEnd" once for a started session
     */
    private void endSession() {
        if (mSessionStarted) {
            mSessionStarted = false;
            ARViewMetrics.getInstance().logViewerARSessionEnd(mASIN);
        }
    }

    /**
     * Forwards the placing error to the state manager, which must still exist.
     */
    public void setEngineErrorPlacingModel(boolean errorPlacingModel) {
        mStateManager.setEngineErroPlacingModel(errorPlacingModel);
    }
}
