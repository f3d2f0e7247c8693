/*
 * Shows a camera preview and passes each preview frame to a native credit card reader
 * (FenbeRixFacade), then forwards the reader's results to the host activity through
 * FenbeRixFragmentHolder. onActivityCreated builds the reader's properties, facade, callback
 * delegate and models, and hooks a one-shot layout listener whose first pass records the view size
 * and starts the camera and reader. After each resume, the first frame computes the card region,
 * stores its four corners and hands them to the holder; later edge callbacks reuse those corners.
 * The recognition flags and session id feed the metrics sent in onStop.
 */
package com.a9.creditcardreaderlibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.a9.cameralibrary.A9CameraFragment;
import com.a9.cameralibrary.CameraErrorReason;
import com.a9.cameralibrary.CameraOpenMode;
import com.a9.cameralibrary.FragmentCameraFrameListener;
import com.a9.cameralibrary.PointTranslatorService;
import com.a9.cameralibrary.util.A9CameraActivityUtils;
import com.a9.cameralibrary.util.A9CameraUtils;
import com.a9.cameralibrary.util.FileUtils;
import com.a9.creditcardreaderlibrary.util.CreditCardMetricsAndImageUploadUtil;
import com.a9.creditcardreaderlibrary.util.WeblabUtil;
import com.a9.mobile.api.DataUploadManager;
import com.a9.vs.mobile.library.impl.jni.CameraMode;
import com.a9.vs.mobile.library.impl.jni.CardRegion;
import com.a9.vs.mobile.library.impl.jni.CreditCardInfo;
import com.a9.vs.mobile.library.impl.jni.CreditCardProcessProperty;
import com.a9.vs.mobile.library.impl.jni.FenbeRixFacade;
import com.a9.vs.mobile.library.impl.jni.ImageFormat;
import com.a9.vs.mobile.library.impl.jni.MobileUtils;
import com.a9.vs.mobile.library.impl.jni.Orientation;
import com.a9.vs.mobile.library.impl.jni.ScanMode;
import com.a9.vs.mobile.library.impl.jni.VectorOfCreditCardUploadImage;
import com.amazon.vsearch.creditcard.creditcardreaderlibrary.CreditCardDelegate;
import com.amazon.vsearch.creditcard.creditcardreaderlibrary.CreditCardResult;
import com.amazon.vsearch.creditcard.metrics.utils.MetricsManager;
import com.amazon.vsearch.giftcard.metrics.utils.DebugUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Camera fragment that sends each preview frame to the native credit card reader and reports
 * results to the host activity. The host must implement FenbeRixFragmentHolder, which
 * onAttach enforces.
 */
public class FenbeRixFragment extends A9CameraFragment implements FragmentCameraFrameListener {
    private static final String TAG = FenbeRixFragment.class.getSimpleName();


    static {
        // Loads the native library and its NEON setup once per class load; if the library is
        // missing, the class still loads and sLibraryLoaded stays false, so resumeEverything will
        // not start the camera.
        try {
            System.loadLibrary("A9VSMobile");
            MobileUtils.setupNeonFunctions();
            sLibraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            sLibraryLoaded = false;
        }
    }


    /**
     * Declared without an initializer, so the value set by the static block above is kept rather
     * than reset.
     */
    private static boolean sLibraryLoaded;
    private CreditCardDelegate mDelegate;
    private CreditCardProcessProperty mProcessProperty;
    private FenbeRixFacade mFenbeRix;
    private FenbeRixFragmentHolder mFenbeRixFragmentHolder;

    /**
     * -1 means the fragment view has not been measured yet; onGlobalLayout replaces both with real
     * sizes.
     */
    private int mFragmentViewWidth = -1;
    private int mFragmentViewHeight = -1;

    /**
     * Corners of the card region, set on the first frame after a resume and reused to build the
     * edge lines in onDetectedCardLines.
     */
    private PointF mTopLeft;
    private PointF mTopRight;
    private PointF mBottomLeft;
    private PointF mBottomRight;
    /**
     * False forces onReceiveFrame to recompute the region on the next frame; resume and pause both
     * clear it.
     */
    private boolean mHaveCollectedCreditCardRegion = false;
    /**
     * True when the camera sensor orientation is 270; passed to every process call.
     */
    private boolean mIsPreviewFrameRotated180 = false;
    // used to tag uploaded images and metrics
    private String mCurrentSessionId = null;
    // has recognizer recognized a card
    private boolean mIsCardRecognized = false;
    // is credit card embossed
    private boolean mIsEmbossed = false;
    private boolean mIsDebug;


    /*
     * ========================================
     * ========================================
     * START - Override A9CameraFragment methods
     * ========================================
     * ========================================
     */

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast turns a host that lacks the interface into an exception with a readable
            // message, so the holder is known to exist for the rest of the fragment's life.
            mFenbeRixFragmentHolder = (FenbeRixFragmentHolder) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + FenbeRixFragmentHolder.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The holder is cleared once detached.
        mFenbeRixFragmentHolder = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Init failures go to the holder instead of being thrown; the layout observer and
            // overlays below are still set up, and mFenbeRix stays null if construction did not
            // finish.
            initFenbeRix();
        } catch (Exception e) {
            mFenbeRixFragmentHolder.onFenbeRixInitError(e.toString());
        }
        initViewObserverTree();
        initOverlayViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start opens a new metrics session, and the recognition flags are reset so that
        // onStop reports only what happened in this start/stop cycle.
        MetricsManager.init(getActivity());
        MetricsManager.setMarketPlace(mFenbeRixFragmentHolder.getMarketPlace());
        MetricsManager.startSession();
        mIsCardRecognized = false;
        mIsEmbossed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        //if the view length has been initialized and available go ahead with
        //initialization
        if (mFragmentViewWidth != -1 && mFragmentViewHeight != -1) {
            resumeEverything();
        }
    }

    private void resumeEverything() {
        // Clearing the flag makes the first frame after a resume recompute the card region for the
        // current orientation and ROI.
        mHaveCollectedCreditCardRegion = false;
        // The camera starts only when the native library loaded and the facade was built;
        // resumeFenbeRix is called either way but does nothing while mFenbeRix is null.
        if (sLibraryLoaded && mFenbeRix != null) {
            resumeCamera();
        }
        resumeFenbeRix();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Asks the reader to hand over pending upload images before it is stopped, and only when
        // the holder enables image upload.
        if (mFenbeRix != null && mFenbeRixFragmentHolder.isCreditCardImageUploadEnabled()) {
            mFenbeRix.triggerDataUploadCallback();
        }
        // The reader is stopped before the camera; the region flag is cleared for the next resume.
        pauseFenbeRix();
        pauseCamera();
        mHaveCollectedCreditCardRegion = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        MetricsManager.stopSession();
        // When init did not build a facade there are no recognition metrics to send.
        if (mFenbeRix == null) {
            return;
        }
        // Sends the reader's metrics tagged with this session id, along with whether a card was
        // recognized and whether it was embossed.
        CreditCardMetricsAndImageUploadUtil.sendCreditCardRecognitionMetrics(mFenbeRix,
                mFenbeRixFragmentHolder.isCreditCardImageUploadEnabled(),
                mCurrentSessionId,
                DebugUtil.isDebuggable(getActivity()),
                mIsCardRecognized,
                mIsEmbossed);
    }

    public final void pauseFenbeRix() {
        if (mFenbeRix != null) {
            mFenbeRix.stop();
        }
    }

    public final void resumeFenbeRix() {
        if (mFenbeRix != null) {
            mFenbeRix.start();
        }
    }

    public final void torchOff() {
        // Each torch change also increments a counter metric.
        newCameraPreview().getFlashController().torchOff();
        MetricsManager.incrementMetric("CreditCard.camera.torch.deactivatedCount");
    }

    public final void torchOn() {
        newCameraPreview().getFlashController().torchOn();
        MetricsManager.incrementMetric("CreditCard.camera.torch.activatedCount");
    }

    public void unFreezeCamera() {
        // Pauses the camera, then resumeEverything restarts camera and reader and forces the
        // region to be recomputed on the next frame.
        pauseCamera();
        resumeEverything();
    }

    public void freezeCamera() {
        pauseCamera();
    }

    /*
     * ========================================
     * ========================================
     * END - Override A9CameraFragment methods
     * ========================================
     * ========================================
     */


    /*
     * ========================================
     * ========================================
     * START - Credit Card Reader specific Methods
     * ========================================
     * ========================================
     */
    private void initFenbeRix() throws Exception {
        // All properties must be set before FenbeRixFacade is constructed from them. The
        // models are loaded only after the facade exists.
        CameraMode cameraMode = getCameraMode();
        mProcessProperty = new CreditCardProcessProperty();

        // initialize orientation of credit card to match current orientation
        mProcessProperty.setOrient(getCreditCardOrientation());

        // initialize to the camera that will be used when we start the camera
        mProcessProperty.setCameraMode(cameraMode);

        mProcessProperty.setScanMode(ScanMode.SINGLE_SCAN);

        mProcessProperty.setMultiThread(true);

        // A new session id per init, used to tag uploaded images and metrics.
        mCurrentSessionId = UUID.randomUUID().toString();
        mIsDebug = DebugUtil.isDebuggable(getActivity());

        // Expiry dates are read only with the rear camera; FRONT_FACING turns date reading off.
        if (cameraMode == CameraMode.FRONT_FACING) {
            mProcessProperty.setReadDate(false);
        } else {
            mProcessProperty.setReadDate(true);
        }

        // Decoding of 15-digit non-embossed cards follows a WeblabUtil flag.
        mProcessProperty.setDecode15DigitNonEmbossedCard(WeblabUtil.isCreditCard15DigitAMEXDetectionEnabled());

        // Don't flip the credit card automatically
        mProcessProperty.setAutoFlip(false);


        // The upload manager is set up with the holder's account info and upload server right
        // after the facade exists.
        mFenbeRix = new FenbeRixFacade(mProcessProperty);
        DataUploadManager.init(mFenbeRixFragmentHolder.getClientAccountInfo(),
                mFenbeRixFragmentHolder.getCreditCardImageUploadServer());

        // The delegate forwards each native reader event to the holder; every callback uses
        // mFenbeRixFragmentHolder.
        mDelegate = new CreditCardDelegate(new CreditCardDelegate.CreditCardCallbackInterface() {

            @Override
            public void onRecognizedCreditCard(CreditCardInfo creditCardInfo) {
                CreditCardResult creditCardResult = new CreditCardResult(creditCardInfo);

                // These flags are what onStop reports in recognition metrics.
                mIsCardRecognized = true;
                mIsEmbossed = creditCardResult.isEmbossedCreditCard();

                mFenbeRixFragmentHolder.onCreditCardRecognized(creditCardResult);
            }


            @Override
            public void onDetectedCardLines(int edgeMask) {
                // Each bit of edgeMask selects one edge: 1 top, 2 left, 4 bottom, 8 right, each as
                // a pair of stored corners. For example edgeMask 5 (binary 0101) yields the top
                // line TL to TR and the bottom line BR to BL, and 0 yields an empty list.
                List<Pair<PointF, PointF>> lines = new ArrayList<Pair<PointF, PointF>>();
                if ((edgeMask & 1) > 0) {
                    lines.add(new Pair<PointF, PointF>(mTopLeft, mTopRight));
                }

                if ((edgeMask & 2) > 0) {
                    lines.add(new Pair<PointF, PointF>(mBottomLeft, mTopLeft));
                }

                if ((edgeMask & 4) > 0) {
                    lines.add(new Pair<PointF, PointF>(mBottomRight, mBottomLeft));
                }

                if ((edgeMask & 8) > 0) {
                    lines.add(new Pair<PointF, PointF>(mTopRight, mBottomRight));
                }
                mFenbeRixFragmentHolder.onCreditCardGoodEdgesDetected(lines);
            }

            @Override
            public void onStabilizedCardDetection() {
                mFenbeRixFragmentHolder.onCreditCardRecognitionStablized();
            }

            @Override
            public void onPromisingCardDetection() {
                mFenbeRixFragmentHolder.onCreditCardIsPromising();
            }

            @Override
            public void onDetectBlackScreen() {
                mFenbeRixFragmentHolder.onCreditCardBlackScreenDetected();
            }

            @Override
            public void onDetectDarkScene() {
                mFenbeRixFragmentHolder.onCreditCardLowLightDetected();
            }

            @Override
            public void uploadImages(VectorOfCreditCardUploadImage uploadImages) {
                // Each image in the vector is uploaded with its own type and format, tagged with
                // the session id and the debug flag.
                for (int i = 0; i < uploadImages.size(); i++) {
                    CreditCardMetricsAndImageUploadUtil.uploadCreditCardImage(uploadImages.get(i).getData(), uploadImages.get(i).getType(),
                            uploadImages.get(i).getFormat(), mCurrentSessionId, mIsDebug);
                }
            }
        });

        // The delegate is attached before the models load, so callbacks are in place once
        // processing starts.
        mFenbeRix.setDelegate(mDelegate);
        loadDigitModel();
        // With a sensor orientation of 270, frames are passed as rotated 180; any other
        // orientation passes false.
        mIsPreviewFrameRotated180 = A9CameraUtils.getCameraSensorOrientation() == 270;
    }

    /**
     * Copies each raw model into private storage under the creditCard name and loads it by
     * absolute path; a null file skips that model, and an IOException reaches the catch in
     * onActivityCreated.
     */
    private void loadDigitModel() throws IOException {
        // Put models to private storage
        File numberModel = FileUtils.writeRawResourceToPrivateStorage(getActivity(), R.raw.cc_number_model, "cc_number_model", "creditCard");
        if (numberModel != null) {
            mFenbeRix.loadNumberModel(numberModel.getAbsolutePath());
        }
        File dateModel = FileUtils.writeRawResourceToPrivateStorage(getActivity(), R.raw.cc_date_model, "cc_date_model", "creditCard");
        if (dateModel != null) {
            mFenbeRix.loadDateModel(dateModel.getAbsolutePath());
        }
    }

    private CameraMode getCameraMode() {
        // Only FIRST_BACK_FACING maps to the rear camera; every other open mode maps to
        // FRONT_FACING.
        return (getCameraOpenMode() == CameraOpenMode.FIRST_BACK_FACING) ? CameraMode.REAR_FACING : CameraMode.FRONT_FACING;
    }

    private Orientation getCreditCardOrientation() {
        Orientation orientation;
        // Landscape maps to LANDSCAPE_LEFT and reverse landscape to LANDSCAPE_RIGHT; portrait and
        // every other value, such as unspecified, fall back to PORTRAIT.
        switch (getActivityOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                orientation = Orientation.LANDSCAPE_LEFT;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                orientation = Orientation.PORTRAIT;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                orientation = Orientation.LANDSCAPE_RIGHT;
                break;
            default:
                orientation = Orientation.PORTRAIT;
        }
        return orientation;
    }

    /*
     * ========================================
     * ========================================
     * END - Credit Card Reader specific Methods
     * ========================================
     * ========================================
     */


    /*
     * ========================================
     * ========================================
     * START - View setup Methods
     * ========================================
     * ========================================
     */

    private void initViewObserverTree() {
        // The view must already exist, because its size is read from it in the listener below.
        final View view = getView();
        if (view == null) {
            throw new RuntimeException("No fragment view to measure");
        }
        // The listener runs once: it records the measured size, starts camera and reader, then
        // removes itself so later layout passes do not restart them. Below API 16 the removal
        // method has the older name.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressLint("NewApi")
            public void onGlobalLayout() {
                mFragmentViewWidth = view.getWidth();
                mFragmentViewHeight = view.getHeight();
                resumeEverything();
                if (Build.VERSION.SDK_INT < 16) {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    private void initOverlayViews() {
        View fragmentView = getView();
        if (fragmentView == null) {
            throw new RuntimeException("No fragment view to add overlays to");
        }
        // Holder overlays are added on top of the camera view and made non-focusable and
        // non-clickable. This needs the fragment's root view to be a ViewGroup; a null list adds
        // nothing.
        List<View> viewsToAdd = mFenbeRixFragmentHolder.getCameraOverlayViews();
        if (viewsToAdd != null) {
            ViewGroup fragmentViewGroup = (ViewGroup) fragmentView;
            for (View newView : viewsToAdd) {
                newView.setFocusable(false);
                newView.setFocusableInTouchMode(false);
                newView.setClickable(false);
                fragmentViewGroup.addView(newView);
            }
        }
    }

    /*
     * ========================================
     * ========================================
     * END - View setup Methods
     * ========================================
     * ========================================
     */


    /*
         * ========================================
         * ========================================
         * START - A9CameraFragment specific methods
         * ========================================
         * ========================================
    */

    @Override
    public int getCameraViewWidth() {
        // The camera view is sized to the full screen in both dimensions.
        return A9CameraActivityUtils.getFullScreenWidth(getActivity());
    }

    @Override
    public int getCameraViewHeight() {
        return A9CameraActivityUtils.getFullScreenHeight(getActivity());
    }

    /**
     * Together with getCameraFrameMaxHeight, this bounds the preview frame height to 320 through
     * 768.
     */
    @Override
    protected int getCameraFrameMinHeight() {
        // minimum camera frame height for the credit card reader
        return 320;
    }

    @Override
    protected int getCameraFrameMaxHeight() {
        // maximum camera frame height for the credit card reader
        return 768;
    }

    /**
     * Zoom callbacks do nothing, since isZoomEnabled returns false.
     */
    @Override
    protected void onZoomBegin() {
    }

    @Override
    protected void onZoomEnd() {
    }

    @Override
    protected FragmentCameraFrameListener getCameraFrameListener() {
        // The fragment itself receives the frames, so onReceiveFrame below is the entry point for
        // every preview frame.
        return this;
    }

    /*
     * ========================================
     * ========================================
     * END - A9CameraFragment specific methods
     * ========================================
     * ========================================
     */


    /*
         * ========================================
         * ========================================
         * START - FragmentCameraFrameListener specific methods
         * ========================================
         * ========================================
    */

    @Override
    public void onReceiveFrame(byte[] frameData, int frameHeight, int frameWidth, int channels, int cameraPreviewFormat,
                               int roiLeft, int roiTop, int roiWidth, int roiHeight, long timestamp) {

        // Runs once per resume: sets the current orientation, asks the reader for the best card
        // region inside the ROI, and stores its corners.
        if (!mHaveCollectedCreditCardRegion) {
            mHaveCollectedCreditCardRegion = true;
            mFenbeRix.setOrientation(getCreditCardOrientation());
            CardRegion optimalSize = new CardRegion();
            mFenbeRix.getOptimalSize(roiWidth, roiHeight, optimalSize);
            mTopLeft = new PointF(optimalSize.getLeft(), optimalSize.getTop());
            mTopRight = new PointF(optimalSize.getRight(), optimalSize.getTop());
            mBottomLeft = new PointF(optimalSize.getLeft(), optimalSize.getBottom());
            mBottomRight = new PointF(optimalSize.getRight(), optimalSize.getBottom());

            // The order TL, TR, BL, BR is the corner order the holder interface expects.
            List<PointF> regionPoints = new ArrayList<>(4);
            regionPoints.add(mTopLeft);
            regionPoints.add(mTopRight);
            regionPoints.add(mBottomLeft);
            regionPoints.add(mBottomRight);

            // Converts the points into camera coordinates before the holder draws the detection
            // region.
            PointTranslatorService.getInstance().fromFseToCamera(regionPoints);
            mFenbeRixFragmentHolder.initCreditCardDetectionRegion(regionPoints);
        }

        // Every frame, including the first, is then processed with the ROI and the rotation flag
        // set at init.
        ImageFormat imageFormat = getImageFormat(cameraPreviewFormat);
        mFenbeRix.process(frameData, frameHeight, frameWidth, imageFormat, roiLeft, roiTop, roiWidth, roiHeight,
                mIsPreviewFrameRotated180);
    }

    @Override
    public void onCameraError(CameraErrorReason reason, String errorMessage) {
        // Camera errors go straight to the holder.
        mFenbeRixFragmentHolder.onCreditCardCameraError(reason, errorMessage);
    }


    @Override
    public boolean isZoomEnabled() {
        // Zoom is disabled for CCR
        return false;
    }

    /**
     * Only NV21 has a native equivalent: NV21 gives YUV420_NV21, and any other preview format, for
     * example YV12, gives UNKNOWN_FORMAT.
     */
    private ImageFormat getImageFormat(int cameraPreviewFormat) {
        ImageFormat imageFormat;
        switch (cameraPreviewFormat) {
            case android.graphics.ImageFormat.NV21:
                imageFormat = ImageFormat.YUV420_NV21;
                break;
            default:
                imageFormat = ImageFormat.UNKNOWN_FORMAT;
        }
        return imageFormat;
    }

    /*
     * ========================================
     * ========================================
     * END - FragmentCameraFrameListener specific methods
     * ========================================
     * ========================================
     */

}
