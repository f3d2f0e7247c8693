package com.a9.giftcardreaderlibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.a9.cameralibrary.A9CameraFragment;
import com.a9.cameralibrary.CameraErrorReason;
import com.a9.cameralibrary.CameraOpenMode;
import com.a9.cameralibrary.FragmentCameraFrameListener;
import com.a9.cameralibrary.PointTranslatorService;
import com.a9.cameralibrary.util.A9CameraUtils;
import com.a9.cameralibrary.util.FileUtils;
import com.a9.mobile.api.DataUploadManager;
import com.a9.vs.mobile.library.impl.jni.ByteArray;
import com.a9.vs.mobile.library.impl.jni.CameraMode;
import com.a9.vs.mobile.library.impl.jni.GiftCardImageMetadata;
import com.a9.vs.mobile.library.impl.jni.GiftCardReaderFacade;
import com.a9.vs.mobile.library.impl.jni.Orientation;
import com.a9.vs.mobile.library.impl.jni.ProcessProperty;
import com.a9.vs.mobile.metrics.MetricsManager;
import com.a9.vs.mobile.metrics.util.DebugUtil;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * A fragment that launches a camera based capturing and recognition of gift cards. The
 * {@code GiftCardReaderFragment} returns the gift card recognition results using a callback object
 * provided by the {@link GiftCardEventListener GiftCardReaderFragmentHolder}.
 * <p/>
 * This fragment requires the {@link android.Manifest.permission#CAMERA CAMERA} permission.  Always include the
 * following declaration in your AndroidManifest.xml to ensure this:
 * <p/>
 * <br/>
 * <pre>
 * &lt;uses-permission android:name="android.permission.CAMERA" /&gt;
 * </pre>
 */
public class GiftCardReaderFragment extends A9CameraFragment
        implements FragmentCameraFrameListener, GiftCardImageEventListener {

    /**
     * Whether the library successfully loaded the native library
     */
    private static boolean sLibraryLoaded = true;

    /**
     * Indicates the library was successfully loaded
     */
    static {
        try {
            // A missing native library sets the flag to false instead of failing class loading.
            // resumeEverything then skips resuming the camera.
            System.loadLibrary("A9VSMobile");
            sLibraryLoaded = true;
        } catch (UnsatisfiedLinkError exp) {
            sLibraryLoaded = false;
        }
    }

    /**
     * The listener and data connection class for {@code GiftCardReaderFragment}
     */
    private GiftCardReaderFragmentHolder mGiftCardReaderFragmentHolder;

    /**
     * The gift card C++ engine facade
     */
    private GiftCardReaderFacade mGiftCardReader;

    /**
     * The C++ delegate for {@link #mGiftCardReader}
     */
    private GiftCardDelegate mDelegate;

    /**
     * The library internal process properties
     */
    private ProcessProperty mProcessProperty;

    /**
     * The width of the fragment container.  Set once the layout is measured.
     */
    private int mFragmentViewWidth = -1;
    /**
     * The height of the fragment container.  Set once the layout is measured.
     */
    private int mFragmentViewHeight = -1;

    /**
     * Flag indicating whether or not we have previously collected the area that we should be
     * scanning for gift cards.
     */
    private boolean mHaveCollectedDetectionRegion = false;

    /**
     * Indicates if the preview frame from the camera is 180-degrees rotated when provided to this
     * fragment.
     *
     * Normally, the preview frames from the camera are provided to the application in
     * "sensor orientation", where landscape is the standard orientation for the camera sensor.  It
     * is expected that conversions are made by the application to get the raw sensor frame into the
     * viewing orientation expected by the user.  Most often, this is a rotation depending
     * on the device.  However, for reverse portrait, we have to tell the library that we have
     * actually rotated the image 180 degrees.  This is the purpose of this variable.
     */
    private boolean mIsPreviewFrameRotated180 = false;

    /**
     * Debug flag to separate metrics sent in debug builds
     */
    private static boolean sIsDebug;

    /**
     * Session ID of the current scanning session
     */
    private String mCurrentSessionId;

    /**
     * Serialized scan diagnostics of the current session
     */
    private String mCurrentSessionMetricsString;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The hosting activity must implement GiftCardReaderFragmentHolder. The rethrown
            // exception names the missing interface.
            mGiftCardReaderFragmentHolder = (GiftCardReaderFragmentHolder) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " +
                    GiftCardReaderFragmentHolder.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The holder stays null from here until the next onAttach.
        mGiftCardReaderFragmentHolder = null;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Init errors go to the holder instead of propagating. View observation and overlays are
        // still set up afterwards.
        try {
            initGiftCardReader();
        } catch (Exception e) {
            mGiftCardReaderFragmentHolder.onGiftCardReaderInitError(e.toString());
        }

        initViewObserverTree();
        initOverlayViews();
        // Static, so it is shared by all instances. It must be set before onStop triggers any
        // upload that reads it.
        sIsDebug = DebugUtil.isDebuggable(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // MetricsManager must be initialised before the marketplace is set on it.
        MetricsManager.init(getActivity());
        MetricsManager.setMarketPlace(mGiftCardReaderFragmentHolder.getMarketPlace());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only resume gift card reading if we have a valid view size.  If we have successfully
        // collected view size information, we have a valid "gift card detection region".
        if (mFragmentViewWidth != -1 && mFragmentViewHeight != -1) {
            resumeEverything();
        }
    }

    private void resumeEverything() {
        // Cleared so the next frame reads the scanning window again after a resume.
        mHaveCollectedDetectionRegion = false;
        if (sLibraryLoaded) {
            resumeCamera();
        }

        mGiftCardReader.start();

        MetricsManager.startTrackPageView("GiftCardReaderFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        mGiftCardReader.stop();

        MetricsManager.stopTrackPageView("GiftCardReaderFragment");

        pauseCamera();
        // Forces the scanning window to be collected again on the next resume.
        mHaveCollectedDetectionRegion = false;
    }

    @Override
    public void onStop() {
        super.onStop();

        // new session id used when uploading the image returned by `onBestGiftCardImage`
        mCurrentSessionId = UUID.randomUUID().toString();

        // These two fields must be set before sendGiftCardImage, because onBestGiftCardImage reads
        // both.
        mCurrentSessionMetricsString = MetricsUtils.getGiftCardEngineMetrics(mGiftCardReader, mCurrentSessionId);

        MetricsManager.sendMetrics();
        sendGiftCardImage();
    }

    /**
     * Configures the internal gift card recognizer with this {@code GiftCardReaderFragment}'s
     * desired configuration parameters.
     *
     * @throws Exception When the private directory for the model cannot be created
     */
    private void initGiftCardReader() throws Exception {
        // Orientation and camera mode must be set before the facade is built, since the facade
        // takes the ProcessProperty in its constructor.
        CameraMode cameraMode = getCameraMode();

        mProcessProperty = new ProcessProperty();
        mProcessProperty.setOrient(getCardOrientation());
        mProcessProperty.setCameraMode(cameraMode);
        mProcessProperty.setMultiThread(true);

        mGiftCardReader = new GiftCardReaderFacade(mProcessProperty);

        // Uploads use the holder's account info and server.
        DataUploadManager.init(mGiftCardReaderFragmentHolder.getClientAccountInfo(),
                mGiftCardReaderFragmentHolder.getGiftCardImageUploadServer());

        // The holder receives recognition events, and this fragment receives the best-image
        // callback.
        mDelegate = new GiftCardDelegate(mGiftCardReaderFragmentHolder,this);

        mGiftCardReader.setDelegate(mDelegate);

        // Initialize the machine learning models from the raw assets
        File libraryDirectory = this.getActivity().getDir(
                "A9VSGiftCardReaderLibraryAndroid", Context.MODE_PRIVATE);
        // Fails only if the directory is missing, cannot be created, and still is not a directory.
        // The last check covers it appearing between the calls.
        if ((!libraryDirectory.exists()) && (! libraryDirectory.mkdirs()) && (! libraryDirectory.isDirectory())) {
            throw new Exception("Cannot create private directory for gift card files");
        }

        File ccFileDirectory = libraryDirectory;
        String outputGiftCardPath = "";


        File giftCardModel = FileUtils.writeRawResourceToPrivateStorage(this.getActivity(),
                R.raw.gc_model, "gc_model", ccFileDirectory);
        // If writing the model fails, the path stays empty and no model is loaded. No error is
        // raised.
        outputGiftCardPath = giftCardModel == null ? "" :
                giftCardModel.getAbsolutePath();


        // Load the models into the Machine Vision engine
        if (!outputGiftCardPath.equals("")) {
            mGiftCardReader.loadModel(outputGiftCardPath);
        }

        // A sensor orientation of 270 is treated as a preview rotated by 180 degrees.
        mIsPreviewFrameRotated180 =
                A9CameraUtils.getCameraSensorOrientation() == 270;
    }

    /**
     * Gets the {@code Orientation} enum describing the current orientation of the device
     * being held by the user.
     *
     * @return A {@code Orientation} representing the current device orientation
     */
    private Orientation getCardOrientation() {
        Orientation orientation;
        // Any orientation not listed, such as unspecified or sensor-driven, falls back to
        // PORTRAIT.
        switch(getActivityOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                orientation = Orientation.LANDSCAPE_LEFT;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                orientation = Orientation.PORTRAIT;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                orientation = Orientation.LANDSCAPE_RIGHT;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                orientation = Orientation.PORTRAIT_UPSIDE_DOWN;
                break;
            default:
                orientation = Orientation.PORTRAIT;
                break;
        }
        return orientation;
    }

    private CameraMode getCameraMode() {
        // Only FIRST_BACK_FACING maps to the rear camera. Every other open mode is treated as
        // front facing.
        return getCameraOpenMode() ==
                CameraOpenMode.FIRST_BACK_FACING ?
                CameraMode.REAR_FACING : CameraMode.FRONT_FACING;
    }

    /**
     * Sets up an observer that will respond to changes in the window's dimensions.  Makes it
     * possible to adjust camera stream width and height based on the fragment's container size.
     */
    private void initViewObserverTree() {
        final View view = this.getView();
        // Needs the fragment view, so it must run after the view exists. Otherwise it throws.
        if (view == null) {
            throw new RuntimeException("No fragment view to measure");
        }
        view.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        // Runs once: it records the size, tells the holder, resumes, and then
                        // removes itself.
                        mFragmentViewWidth = view.getWidth();
                        mFragmentViewHeight = view.getHeight();

                        // Let the fragment Holder know about the view size.
                        mGiftCardReaderFragmentHolder
                                .onFragmentViewDimensionsAvailable(
                                        mFragmentViewWidth,
                                        mFragmentViewHeight);
                        resumeEverything();

                        // removeOnGlobalLayoutListener exists only from API 16. Older releases
                        // need the deprecated name.
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                            //noinspection deprecation
                            view.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        } else {
                            view.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    }
                });
    }

    private void initOverlayViews() {
        View fragmentView = this.getView();
        if (fragmentView == null) {
            throw new RuntimeException("No fragment view to add overlays to");
        }
        List<View> viewsToAdd = mGiftCardReaderFragmentHolder.getCameraOverlayViews();
        if (viewsToAdd != null) {

            // The fragment's root view must be a ViewGroup, or this cast throws. A null overlay
            // list adds nothing.
            ViewGroup rootView = (ViewGroup) fragmentView;
            for (View view : viewsToAdd) {
                view.setFocusable(false);
                view.setFocusableInTouchMode(false);
                view.setClickable(false);
                rootView.addView(view);
            }
        }
    }

    /**
     * Triggers native code to identify the best gift card image
     */
    private void sendGiftCardImage() {
        if (mGiftCardReader != null) {
            mGiftCardReader.triggerBestGiftCardImageDelegateCallback();
        }
    }

    @Override
    public int getCameraViewWidth() {
        return mFragmentViewWidth;
    }

    @Override
    public int getCameraViewHeight() {
        return mFragmentViewHeight;
    }

    @Override
    protected int getCameraFrameMinHeight() {
        // Camera frames are requested between 480 and 768 pixels high.
        return 480;
    }

    @Override
    protected int getCameraFrameMaxHeight() {
        return 768;
    }

    @Override
    public boolean isZoomEnabled() {
        // Zoom is off, so the zoom hooks below are left empty.
        return false;
    }

    @Override
    protected void onZoomBegin() {

    }

    @Override
    protected void onZoomEnd() {

    }

    public final void pauseGiftCardReader() {
        if (mGiftCardReader != null) {
            mGiftCardReader.pause();
        }
    }

    public final void resumeGiftCardReader() {
        if (mGiftCardReader != null) {
            mGiftCardReader.resume();
        }
    }

    /**
     * Turns off torch mode of the camera.
     */
    public final void torchOff() {
        newCameraPreview().getFlashController().torchOff();
    }

    /**
     * Turns on torch mode of the camera. To work the torch should be supported by the
     * device and the camera source should be setup.
     */
    public final void torchOn() {
        newCameraPreview().getFlashController().torchOn();
    }

    @Override
    public void onBestGiftCardImage(ByteArray image, GiftCardImageMetadata metadata) {
        // Uploads only when the holder allows it. It uses the session id and metrics captured in
        // the last onStop.
        if(mGiftCardReaderFragmentHolder.isGiftCardImageUploadEnabled()) {
            MetricsUtils.doMetricsUpload(image, mCurrentSessionMetricsString, mCurrentSessionId, sIsDebug);
        }
    }


    @Override
    protected FragmentCameraFrameListener getCameraFrameListener() {
        return this;
    }

    @Override
    public void onReceiveFrame(byte[] frameData, final int height, final int width,
                               final int channels, final int cameraPreviewFormat,
                               final int roiX, final int roiY, final int roiWidth,
                               final int roiHeight, final long timeSinceInit) {
        // The window is collected once per resume. A null or empty window leaves the flag false,
        // so the next frame tries again.
        if (!mHaveCollectedDetectionRegion) {
            Rect scanningWindow = mGiftCardReaderFragmentHolder.getGiftCardScanningWindow();
            if (scanningWindow != null && !scanningWindow.isEmpty()) {
                // we only want to set this to true if we have gotten a valid scanning window.
                mHaveCollectedDetectionRegion = true;
                // Set up starting and ending points
                PointF start = new PointF(scanningWindow.left, scanningWindow.top);
                PointF end = new PointF(scanningWindow.right, scanningWindow.bottom);

                // Both corners are converted in place from layout coordinates to camera
                // coordinates.
                PointTranslatorService.getInstance().fromLayoutToCamera(start);
                PointTranslatorService.getInstance().fromLayoutToCamera(end);

                // Update window in gift card reader
                mGiftCardReader.setGiftCardProcessWindow(roiWidth, roiHeight,
                        (int) start.x, (int) start.y,
                        (int) end.x, (int) end.y,
                        mIsPreviewFrameRotated180);
            }
        }
        // Every frame is processed, even before a scanning window has been set.
        mGiftCardReader.process(frameData,
                height, width, roiX, roiY, roiWidth, roiHeight,
                mIsPreviewFrameRotated180);
    }

    @Override
    public void onCameraError(final CameraErrorReason cameraErrorReason,
                              final String userVisibleErrorString) {
        mGiftCardReaderFragmentHolder
                .onCameraError(cameraErrorReason, userVisibleErrorString);
    }


}
