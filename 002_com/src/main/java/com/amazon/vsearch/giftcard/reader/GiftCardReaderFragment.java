package com.amazon.vsearch.giftcard.reader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.a9.cameralibrary.CameraErrorReason;
import com.a9.cameralibrary.CameraOpenMode;
import com.a9.cameralibrary.FragmentCameraFrameListener;
import com.a9.cameralibrary.PointTranslatorService;
import com.a9.cameralibrary.util.A9CameraUtils;
import com.a9.cameralibrary.util.FileUtils;
import com.a9.giftcardreaderlibrary.GiftCardImageEventListener;
import com.a9.mobile.api.DataUploadManager;
import com.a9.vs.mobile.library.impl.jni.ByteArray;
import com.a9.vs.mobile.library.impl.jni.CameraMode;
import com.a9.vs.mobile.library.impl.jni.GiftCardImageMetadata;
import com.a9.vs.mobile.library.impl.jni.GiftCardReaderFacade;
import com.a9.vs.mobile.library.impl.jni.Orientation;
import com.a9.vs.mobile.library.impl.jni.ProcessProperty;
import com.amazon.vsearch.giftcard.R;
import com.amazon.vsearch.giftcard.metrics.utils.DebugUtil;
import com.amazon.vsearch.giftcard.metrics.utils.MetricsManager;
import com.amazon.vsearch.modes.BaseModesFragment;
import com.amazon.vsearch.modes.listeners.CameraFrameProvider;
import com.amazon.vsearch.modes.listeners.ConfigProvider;
import com.amazon.vsearch.modes.listeners.ModesCommonListeners;
import com.amazon.vsearch.modes.listeners.giftcard.GiftCardResultsListener;
import com.amazon.vsearch.modes.listeners.metrics.giftcard.GiftCardMetricsListener;
import com.amazon.vsearch.modes.listeners.metrics.giftcard.GiftCardMetricsRecorder;
import com.amazon.vsearch.modes.mshop.MShopDependencyWrapper;

import java.io.File;
import java.util.UUID;

/**
 * Fragment subclass that brokers communication between a {@link GiftCardReaderFragmentHolder}
 * and the surrounding views and listeners. This Fragment subclass prepares the native core for
 * gift card detection/camera preview frame processing.
 */
public abstract class GiftCardReaderFragment extends BaseModesFragment implements
        FragmentCameraFrameListener,
        GiftCardImageEventListener {

    private static final String PAGE_NAME = "GiftCardReaderFragment";
    private static final String TAG = GiftCardReaderFragment.class.getSimpleName();
    /**
     * Set once when the class loads. If the native library fails to load it stays false, and
     * resumeEverything then skips starting the reader.
     */
    private static boolean sLibraryLoaded;
    /**
     * Static and written in onActivityCreated. Read when uploading, to choose the debug or release
     * upload folder.
     */
    private static boolean sIsDebug;

    static {
        try {
            System.loadLibrary("A9VSMobile");
            sLibraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            sLibraryLoaded = false;
        }
    }

    // Dependency Providers
    protected ConfigProvider mConfigProvider;
    private CameraFrameProvider mCameraFrameProvider;

    // Metric Listeners/Recorders
    protected GiftCardMetricsListener mGiftCardMetricsListener;
    protected GiftCardMetricsRecorder mMetricsRecorder;

    // Results Listeners
    protected GiftCardResultsListener mGiftCardResultsListener;

    // Gift Card Configuration
    private ProcessProperty mProcessProperty;

    // Gift Card Processing Vars
    private GiftCardReaderFacade mGiftCardReader;
    private GiftCardDelegate mDelegate;
    protected MShopDependencyWrapper mMShopDependencyWrapper;
    private GiftCardReaderFragmentHolder mGiftCardReaderFragmentHolder;

    // Metrics-related Vars
    private String mCurrentSessionId;
    private String mCurrentSessionMetricsString;

    // View Measuring Vars
    private int mFragmentViewWidth = -1;
    /**
     * -1 means not measured yet. onResume only resumes once both are set; before that the first
     * layout pass does the resume.
     */
    private int mFragmentViewHeight = -1;

    // Detection Region handling Vars
    private boolean mHaveCollectedDetectionRegion = false;
    /**
     * True only after the scanning window has been sent to the core. It is reset on every resume
     * and pause, so the window is sent again after each return.
     */
    private boolean mIsPreviewFrameRotated180 = false;

    @Override
    public int getStringId() {
        return R.string.giftcard_mode_icon_text;
    }

    @Override
    public int getBitmapIconId() {
        return R.drawable.a9vs_amazon_giftcard;
    }

    @Override
    public boolean isEnabled(Context context) {
        final Activity activity = (Activity)context;
        // This is a side effect: it stores the activity as mModesCommonListeners, which
        // initListenersAndProviders reads later. The context must be an Activity implementing
        // ModesCommonListeners, or the casts throw ClassCastException.
        mModesCommonListeners = (ModesCommonListeners)activity;
        return mModesCommonListeners.getFeaturesProvider().isGiftCardModeEnabled();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        final Activity activity = (Activity) context;
        try {
            mGiftCardReaderFragmentHolder = getGiftCardReaderFragmentHolder();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " +
                    GiftCardReaderFragmentHolder.class.getSimpleName());
        }
    }

    protected abstract GiftCardReaderFragmentHolder getGiftCardReaderFragmentHolder();

    @Override
    public void onDetach() {
        super.onDetach();
        mGiftCardReaderFragmentHolder = null;
    }

    /**
     * The Activity's {@link Activity#onCreate(Bundle)} has finished when this method is called.
     * Anything that needs to be run after the Activity is created, but before an instance of it
     * is initialized can go here.
     *
     * @param savedInstanceState If the fragment is being re-created from a previous saved state,
     *                           this is the state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must come first, because initGiftCardReader reads mCameraFrameProvider for orientation
        // and camera mode.
        initListenersAndProviders();

        try {
            initGiftCardReader();
        } catch (Exception e) {
            // Init failures go to the holder instead of propagating, so the layout observer below
            // is still installed.
            mGiftCardReaderFragmentHolder.onGiftCardReaderInitError(e.toString());
        }

        initViewObserverTree();

        sIsDebug = DebugUtil.isDebuggable(getActivity());
    }

    /**
     * This is called during {@link Activity#onCreate(Bundle)}. Anything that needs to happen
     * before the Activity is created is run from here.
     *
     * @param savedInstanceState If the fragment is being re-created from a previous saved state,
     *                           this is the state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance skips onCreate when its Activity is recreated, but onAttach and
        // onActivityCreated run again. The reader and observer are then rebuilt.
        setRetainInstance(true);
    }

    /** Called once the Fragment's parent {@link Activity} has become visible to the user. */
    @Override
    public void onStart() {
        super.onStart();
        // mMetricsRecorder was set in onActivityCreated, which runs before onStart.
        MetricsManager.init(getActivity(), mMetricsRecorder);
        MetricsManager.setMarketPlace(mGiftCardReaderFragmentHolder.getMarketPlace());
    }

    /**
     * Called when the user returns to the Fragment. Begins running the core's gift card
     * process and sends a start trackPageView to the {@link MetricsManager}
     */
    @Override
    public void onResume() {
        super.onResume();
        // Until the first layout, the view size is unknown. In that case the global layout
        // listener calls resumeEverything instead.
        if (mFragmentViewWidth != -1 && mFragmentViewHeight != -1) {
            resumeEverything();
        }
    }

    private void resumeEverything() {
        // Cleared so the first frame after resuming sends the scanning window to the core again.
        mHaveCollectedDetectionRegion = false;
        if (sLibraryLoaded && mGiftCardReader != null) {
            mGiftCardReader.start();
        }
        MetricsManager.startTrackPageView(PAGE_NAME);
    }

    /** Called when the user exits the Fragment */
    @Override
    public void onPause() {
        super.onPause();

        if (mGiftCardReader != null) {
            mGiftCardReader.stop();
        }
        MetricsManager.stopTrackPageView(PAGE_NAME);

        mHaveCollectedDetectionRegion = false;
    }

    /**
     * Sends metrics data to the {@link MetricsManager} and triggers the callback that delivers
     * the best gift card image
     */
    @Override
    public void onStop() {
        super.onStop();

        // A new id on every stop. The same id keys the engine metrics and the image upload
        // triggered below, which ties both files to one session.
        mCurrentSessionId = UUID.randomUUID().toString();

        mCurrentSessionMetricsString = MetricsUtils.getGiftCardEngineMetrics(mGiftCardReader,
                mCurrentSessionId);
        MetricsManager.sendMetrics();

        // Must stay after the two assignments above. The image callback, onBestGiftCardImage,
        // reads mCurrentSessionMetricsString and mCurrentSessionId.
        sendGiftCardImage();
    }

    // ******** GiftCard Reader Initialization methods ********

    /**
     * Initializes variables needed for the gift card detection/decoding process using the C++ core
     */
    private void initGiftCardReader() throws Exception {
        CameraMode cameraMode = getCameraMode();

        //Client creates and owns the ProcessProperty object
        mProcessProperty = new ProcessProperty();
        mProcessProperty.setOrient(getCardOrientation());
        mProcessProperty.setCameraMode(cameraMode);
        mProcessProperty.setMultiThread(true);
        mGiftCardReader = new GiftCardReaderFacade(mProcessProperty);

        // Setup data upload settings
        DataUploadManager.init(mGiftCardReaderFragmentHolder.getClientAccountInfo(),
                mGiftCardReaderFragmentHolder.getGiftCardImageUploadServer());

        //Client creates and owns delegate and must ensure the delegate has access to the view
        mDelegate = new GiftCardDelegate(mGiftCardReaderFragmentHolder, this);
        // The holder receives recognition events, and this fragment receives the best-image
        // callback.
        mGiftCardReader.setDelegate(mDelegate);

        // A mkdirs failure only throws if the path is still not a directory. The exception is
        // caught in onActivityCreated and reported to the holder.
        final File mPrivateDir = getActivity().getDir("A9VSAndroidGiftCardMode", Context.MODE_PRIVATE);
        if (!mPrivateDir.exists()) {
            if (!mPrivateDir.mkdirs() && !mPrivateDir.isDirectory()) {
                throw new Exception("Cannot create private directory for gift card files");
            }
        }

        File giftCardDigitModel = FileUtils.writeRawResourceToPrivateStorage(getActivity(),
                R.raw.gc_model,
                "gc_model",
                mPrivateDir);
        // A null file becomes "", so no model is loaded and the reader is used without one.
        String giftCardDigitModelAbsolutePath =
                giftCardDigitModel == null ? "" : giftCardDigitModel.getAbsolutePath();
        if (!giftCardDigitModelAbsolutePath.equals("")) {
            mGiftCardReader.loadModel(giftCardDigitModelAbsolutePath);
        }

        // Only a sensor orientation of exactly 270 sets the flag. Both setGiftCardProcessWindow
        // and process receive it.
        mIsPreviewFrameRotated180 = A9CameraUtils.getCameraSensorOrientation() == 270 ? true :
                false;
    }

    /**
     * @return The {@link Orientation} for the {@link GiftCardReaderFacade}
     */
    private Orientation getCardOrientation() {
        final Orientation orientation;
        switch (mCameraFrameProvider.getActivityOrientation()) {
            // UNSPECIFIED, and any value not listed here, map to PORTRAIT.
            case ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED:
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                orientation = Orientation.PORTRAIT;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                orientation = Orientation.LANDSCAPE_LEFT;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                orientation = Orientation.PORTRAIT_UPSIDE_DOWN;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                orientation = Orientation.LANDSCAPE_RIGHT;
                break;
            default:
                orientation = Orientation.PORTRAIT;
        }
        return orientation;
    }

    /**
     * @return The {@link CameraMode} for the {@link GiftCardReaderFacade}
     */
    private CameraMode getCameraMode() {
        // Only FIRST_BACK_FACING counts as rear-facing. Every other open mode maps to
        // FRONT_FACING.
        return mCameraFrameProvider.getCameraOpenMode() == CameraOpenMode.FIRST_BACK_FACING ?
                CameraMode.REAR_FACING : CameraMode.FRONT_FACING;
    }

    /**
     * Initializes an {@link ViewTreeObserver.OnGlobalLayoutListener} and measures the width/height
     * of this Fragment's root xml {@link View}. These width/height measures are sent to the
     * {@link GiftCardReaderFragmentHolder}
     */
    private void initViewObserverTree() {
        final View view = getView();
        if (view == null) {
            // Runs from onActivityCreated, so a fragment without a view fails here.
            throw new RuntimeException("No fragment view to measure");
        }
        final ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // This will be called when the window has been laid out,
                // so that we will have the layout's measurements.
                final boolean firstMeasure = mFragmentViewWidth == -1 || mFragmentViewHeight == -1;
                mFragmentViewWidth = view.getWidth();
                mFragmentViewHeight = view.getHeight();
                // The size is stored before resuming, so onResume's -1 check passes on every later
                // resume.
                mGiftCardReaderFragmentHolder.onFragmentViewDimensionsAvailable(
                        mFragmentViewWidth, mFragmentViewHeight);

                // This is the first resume. From now on onResume handles it, because the listener
                // removes itself below. A recreated retained fragment was already resumed by
                // onResume, because its size was kept.
                if (firstMeasure) {
                    resumeEverything();
                }

                // removeGlobalOnLayoutListener is the pre-JELLY_BEAN name of the same call.
                // Removing the listener makes this body run once per observer.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    // ***** Processing Methods *****

    private void sendGiftCardImage() {
        if (mGiftCardReader != null) {
            // The image comes back through the delegate's sendBestGiftCardImage into
            // onBestGiftCardImage.
            mGiftCardReader.triggerBestGiftCardImageDelegateCallback();
        }
    }

    /**
     * Exposed method that allows a UI element to pause the gift card detection/decoding process.
     */
    public final void pauseGiftCardReader() {
        if (mGiftCardReader != null) {
            mGiftCardReader.pause();
        }
    }

    /**
     * Exposed method that allows a UI element to run the gift card detection/decoding process.
     */
    public final void resumeGiftCardReader() {
        if (mGiftCardReader != null) {
            mGiftCardReader.resume();
        }
    }

    public final void torchOff() {
        mCameraFrameProvider.getFlashController().torchOff();
        mCameraFlashPresenter.torchOff();
    }

    public final void torchOn() {
        mCameraFrameProvider.getFlashController().torchOn();
    }

    /**
     * Uploads only when the holder enables it. It uses the session id and metrics string captured
     * in onStop.
     */
    @Override
    public void onBestGiftCardImage(ByteArray giftCardImageData,
                                    GiftCardImageMetadata giftCardImageMetadata) {
        // if the data upload enabled
        if (mGiftCardReaderFragmentHolder.isGiftCardImageUploadEnabled()) {
            // upload data and metrics
            MetricsUtils.doMetricsUpload(giftCardImageData, mCurrentSessionMetricsString,
                    mCurrentSessionId, sIsDebug);
        }
    }

    @Override
    public void onReceiveFrame(byte[] image, int height, int width, int channel, int
            cameraPreviewFormat, int roiX, int roiY, int roiWidth, int roiHeight, long
                                       timeSinceInit) {
        if (mGiftCardReader == null) {
            return;
        }
        // The window is sent at most once per resume. Until the holder returns a non-empty rect,
        // every frame asks again.
        if (!mHaveCollectedDetectionRegion) {
            // The C++ gift card engine needs the scanning window in camera coordinates:
            // (scanningWindowWidth, scanningWindowHeight, topLeftX, topLeftY,
            // bottomRightX, bottomRightY, isRotated180)

            // First we obtain the scanning window.
            Rect rect = mGiftCardReaderFragmentHolder.getGiftCardScanningWindow();
            if (rect != null && !rect.isEmpty()) {
                mHaveCollectedDetectionRegion = true; // only do it once while on resume
                // Then we extract its top left corner and bottom right corner
                PointF topLeftCornerInLayoutCoordinates = new PointF(rect.left, rect.top);
                PointF bottomRightCornerInLayoutCoordinates = new PointF(rect.right, rect.bottom);
                // Translate both corners from layout coordinates to camera coordinates
                PointTranslatorService.getInstance().fromLayoutToCamera(
                        topLeftCornerInLayoutCoordinates);
                // The corners are read back below from these same PointF objects after
                // translation, even though their names still say layout coordinates.
                PointTranslatorService.getInstance().fromLayoutToCamera(
                        bottomRightCornerInLayoutCoordinates);
                // Pass the translated points to the native gift card reader.
                mGiftCardReader.setGiftCardProcessWindow(roiWidth,
                        roiHeight,
                        (int) topLeftCornerInLayoutCoordinates.x,
                        (int) topLeftCornerInLayoutCoordinates.y,
                        (int) bottomRightCornerInLayoutCoordinates.x,
                        (int) bottomRightCornerInLayoutCoordinates.y,
                        mIsPreviewFrameRotated180);
            }
        }

        // Every frame is processed, whether or not the window has been sent yet.
        mGiftCardReader.process(
                image, height, width, roiX, roiY, roiWidth, roiHeight, mIsPreviewFrameRotated180);
    }

    @Override
    public void onCameraError(CameraErrorReason cameraErrorReason, String errorMessage) {
        mGiftCardReaderFragmentHolder.onCameraError(cameraErrorReason, errorMessage);
    }

    @Override
    public void startScanning() {
        // The reader is started before frames are registered. stopScanning does the reverse: stop,
        // then unregister.
        if (mGiftCardReader != null) {
            mGiftCardReader.start();
        }
        registerCameraFramesListener();
    }

    @Override
    public void stopScanning() {
        if (mGiftCardReader != null) {
            mGiftCardReader.stop();
        }
        unregisterCameraFramesListener();

        mCameraFlashPresenter.torchOff();
    }

    protected void registerCameraFramesListener() {
        mCameraFrameProvider.registerCameraFrameListener(this);
    }

    protected void unregisterCameraFramesListener() {
        mCameraFrameProvider.unregisterCameraFrameListener();
    }

    private void initListenersAndProviders() {

        // mModesCommonListeners is assigned in isEnabled, which must have run before this.
        mConfigProvider = mModesCommonListeners.getConfigProvider();
        mCameraFrameProvider = mModesCommonListeners.getCameraFrameProvider();

        mGiftCardResultsListener = mModesCommonListeners.getGiftCardResultsListener();

        mGiftCardMetricsListener = mModesCommonListeners.getGiftCardMetricsListener();
        // onStart passes this recorder to MetricsManager.init.
        mMetricsRecorder = mGiftCardMetricsListener.getGiftCardMetricsRecorder();

        mMShopDependencyWrapper = mModesCommonListeners.getMShopDependencyWrapper();
    }
}
