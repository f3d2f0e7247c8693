/*
 * Runs a credit card scanner on camera preview frames and reports what it finds to a host. The
 * host is the FenbeRixFragmentHolder that a subclass supplies. When the activity is created,
 * providers are read from mModesCommonListeners, a native FenbeRixFacade is built with its
 * processing properties, a delegate and two digit models, and overlay views and a one-shot layout
 * listener are added. Frames reach onReceiveFrame. The first frame fixes the card detection region
 * and tells the holder its corners, and every frame is passed to the facade. Delegate callbacks
 * turn the facade's results, edge flags and scene warnings into holder calls. The lifecycle starts
 * and stops the facade, and each onStart/onStop pair brackets one metrics session.
 */
package com.amazon.vsearch.creditcard.creditcardreaderlibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.a9.cameralibrary.A9CameraFragmentT1;
import com.a9.cameralibrary.CameraErrorReason;
import com.a9.cameralibrary.CameraOpenMode;
import com.a9.cameralibrary.FragmentCameraFrameListener;
import com.a9.cameralibrary.PointTranslatorService;
import com.a9.cameralibrary.util.A9CameraUtils;
import com.a9.cameralibrary.util.FileUtils;
import com.a9.mobile.api.DataUploadManager;
import com.a9.vs.mobile.library.impl.jni.ByteArray;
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
import com.amazon.vsearch.creditcard.R;
import com.amazon.vsearch.creditcard.creditcardreaderlibrary.util.CreditCardMetricsAndImageUploadUtil;
import com.amazon.vsearch.creditcard.creditcardreaderlibrary.util.CreditCardSharedPreferenceUtil;
import com.amazon.vsearch.giftcard.metrics.utils.DebugUtil;
import com.amazon.vsearch.creditcard.metrics.utils.MetricsManager;
import com.amazon.vsearch.modes.BaseModesFragment;
import com.amazon.vsearch.modes.listeners.CameraFrameProvider;
import com.amazon.vsearch.modes.listeners.ConfigProvider;
import com.amazon.vsearch.modes.listeners.ModesCommonListeners;
import com.amazon.vsearch.modes.listeners.creditcard.CreditCardResultsListener;
import com.amazon.vsearch.modes.listeners.metrics.creditcard.CreditCardMetricsListener;
import com.amazon.vsearch.modes.listeners.metrics.creditcard.CreditCardMetricsRecorder;
import com.amazon.vsearch.modes.mshop.MShopDependencyWrapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base fragment for the credit card reader mode.
 * Subclasses supply a FenbeRixFragmentHolder, through which this fragment
 * communicates with its host, so the host only has to implement that interface.
 * This makes it easy for a client app to plug in the credit card reader module.
 */
public abstract class FenbeRixFragment extends BaseModesFragment implements FragmentCameraFrameListener {

    //-1 until the fragment view has been laid out
    private int mFragmentViewWidth = -1;
    /**
     * Both stay -1 until the first global layout stores the measured size, so onResume does not
     * resume scanning before the view has been measured.
     */
    private int mFragmentViewHeight = -1;

    /* tracks whether this fragment is registered as camera frame listener */
    private AtomicBoolean mIsRegistered = new AtomicBoolean();

    /**
     * Set in onAttach and cleared in onDetach. The callbacks below use it without a null check, so
     * they assume the fragment is attached.
     */
    private FenbeRixFragmentHolder mFenbeRixFragmentHolder;

    /**
     * Reset to false by initFenbeRix. onReceiveFrame computes the detection region on the first
     * frame that arrives afterwards and then sets this to true, so the region is computed once per
     * initialization.
     */
    private boolean mHaveCollectedCreditCardRegion = false;

    /**
     * File names under which loadDigitModel writes the raw model resources to private storage
     * before handing their paths to the facade.
     */
    public static final String NUMBER_MODEL = "cc_number_model";
    public static final String DATE_MODEL = "cc_date_model";

    /**
     * Private storage subdirectory that holds both model files.
     */
    private final static String PRIVATE_DIR_NAME = "creditCard";

    private static final String TAG = FenbeRixFragment.class.getSimpleName();

    /**
     * Stays null if initFenbeRix fails before the facade is constructed, which is why most
     * lifecycle and scanning methods check it first.
     */
    private FenbeRixFacade mFenbeRix;
    private CreditCardDelegate mDelegate;
    /**
     * Card corners that the facade's getOptimalSize returns on the first frame.
     * onDetectedCardLines pairs them into edges.
     */
    private PointF mTopLeft, mTopRight, mBottomLeft, mBottomRight;
    private CreditCardProcessProperty mProcessProperty;

    /**
     * True when A9CameraUtils reports a sensor orientation of 270; the value is passed to process
     * with every frame.
     */
    private boolean mIsPreviewFrameRotated180 = false;

    private static boolean sLibraryLoaded;
    static {
        // An UnsatisfiedLinkError from loading the library or setting up the NEON functions leaves
        // sLibraryLoaded false instead of failing class initialization, and resumeEverything then
        // never starts the scanner.
        try {
            System.loadLibrary("A9VSMobile");
            MobileUtils.setupNeonFunctions();
            sLibraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            sLibraryLoaded = false;
        }
    }

    // SessionID used for uploading credit card image to server
    private String mCurrentSessionId = null;

    protected CreditCardMetricsListener mCreditCardMetricsListener;

    /**
     * Cached in initFenbeRix and passed to every image upload.
     */
    private boolean mIsDebug;

    /* Used to determine whether credit card is recognized to send out metric */
    private boolean mIsCardRecognized = false;

    /* Used to determine whether credit card is embossed card to send out metric */
    private boolean mIsEmbossed = false;

    /**
     * Counter names incremented by torchOn and torchOff.
     */
    private static final String CREDIT_CARD_METRICS_TORCH_ACTIVATED = "CreditCard.camera.torch.activatedCount";
    private static final String CREDIT_CARD_METRICS_TORCH_DEACTIVATED = "CreditCard.camera.torch.deactivatedCount";

    /**
     * Filled from mModesCommonListeners by initListenersAndProviders, like the provider fields
     * that follow.
     */
    protected CreditCardMetricsRecorder mMetricsRecorder;

    protected ConfigProvider mConfigProvider;

    protected CreditCardResultsListener mCreditCardResultsListener;

    protected MShopDependencyWrapper mMShopDependencyWrapper;

    private CameraFrameProvider mCameraFrameProvider;

    protected A9CameraFragmentT1 mCameraFragment;

    /* the mode is enabled when the host's features provider enables credit card mode */
    @Override
    public boolean isEnabled(Context context) {
        // The context must be an Activity that implements ModesCommonListeners; otherwise a
        // ClassCastException is thrown.
        Activity activity = (Activity) context;

        // In the shown code mModesCommonListeners is assigned only here, and
        // initListenersAndProviders and initFenbeRix read it later.
        mModesCommonListeners = (ModesCommonListeners) activity;

        return mModesCommonListeners.getFeaturesProvider().isCreditCardModeEnabled();
    }
    @Override
    public int getBitmapIconId() {
        return R.drawable.a9vs_amazon_creditcard;
    }

    @Override
    public int getStringId() {
        return R.string.credit_card_mode_icon_text;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = (Activity) context;
        // make sure fragment holder implements the common holder interface

        try {
            // The subclass supplies the holder. A ClassCastException raised while it casts its
            // host is rethrown with the activity's name in the message.
            mFenbeRixFragmentHolder = getFenbeRixFragmentHolder();
        } catch(ClassCastException e) {
            throw new ClassCastException(activity.toString()+"most implement "+FenbeRixFragmentHolder.class.getSimpleName());
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, any delegate or camera callback that reaches the holder would fail on this
        // null.
        mFenbeRixFragmentHolder = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // This must run before initFenbeRix, which reads the camera open mode and activity
        // orientation from mCameraFrameProvider.
        initListenersAndProviders();
        // Initialization errors are reported to the holder rather than thrown. The facade may then
        // be null, or built but missing models, and later methods guard only against null.
        try {
            initFenbeRix();
        } catch(Exception e) {
            mFenbeRixFragmentHolder.onFenbeRixInitError(e.toString());
        }
        // Both calls throw if getView() is null, so they rely on the view already having been
        // created.
        initViewObserverTree();
        initOverlayViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives activity recreation, but onActivityCreated runs again and rebuilds
        // the facade and the session id.
        setRetainInstance(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each onStart opens a metrics session that onStop closes. The recognition flags are reset
        // so that onStop reports only this session.
        MetricsManager.init(getActivity());
        MetricsManager.setMarketPlace(mMetricsRecorder.getMarketPlace());
        MetricsManager.startSession();
        mIsCardRecognized = false;
        mIsEmbossed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first layout the scanner is resumed from onGlobalLayout instead.
        if(mFragmentViewWidth != -1 && mFragmentViewHeight != -1) {
            resumeEverything();
        }

    }

    private void resumeEverything() {
        // Scanning resumes only when the native library loaded and the onboarding dialog has
        // already been shown; otherwise the facade stays stopped until resumeFenbeRix or
        // startScanning is called elsewhere.
        if (this.sLibraryLoaded) {
            if (CreditCardSharedPreferenceUtil.getInstance().isOnBoardingDialogShownAlready(getActivity())) {
                resumeFenbeRix();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the host allows image upload, the facade is asked to run its data upload callback
        // before it is stopped.
        if(mFenbeRix != null && mFenbeRixFragmentHolder.isCreditCardImageUploadEnabled()){
            mFenbeRix.triggerDataUploadCallback();
        }
        pauseFenbeRix();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The facade may already have been stopped in onPause; stopping it here also covers a stop
        // without a prior pause.
        pauseFenbeRix();

        MetricsManager.stopSession();
        // Without a facade there are no recognition metrics to send, but the metrics session above
        // is still closed.
        if(mFenbeRix == null) {
            return;
        }

        // Reports this session's result under the id created in initFenbeRix, with flags that the
        // recognition callback set.
        CreditCardMetricsAndImageUploadUtil.sendCreditCardRecognitionMetrics(mFenbeRix, mFenbeRixFragmentHolder.isCreditCardImageUploadEnabled(), mCurrentSessionId, DebugUtil.isDebuggable(getActivity()), mIsCardRecognized, mIsEmbossed);

    }

    /**
     * Synchronized on this fragment, so a pause and a resume from different threads do not
     * interleave.
     */
    public synchronized final void pauseFenbeRix() {
        if(mFenbeRix != null) {
            mFenbeRix.stop();
        }
    }

    public synchronized final void resumeFenbeRix() {
        if(mFenbeRix != null) {
            mFenbeRix.start();
        }
    }
    /**
     * Turns the torch off in both the flash controller and mCameraFlashPresenter, while torchOn
     * updates only the controller; each call counts one metric.
     */
    public final void torchOff(){
        mCameraFrameProvider.getFlashController().torchOff();
        mCameraFlashPresenter.torchOff();
        MetricsManager.incrementMetric(CREDIT_CARD_METRICS_TORCH_DEACTIVATED);
    }

    public final void torchOn() {
        mCameraFrameProvider.getFlashController().torchOn();
        MetricsManager.incrementMetric(CREDIT_CARD_METRICS_TORCH_ACTIVATED);
    }

    /**
     * Copies the facade's current card image into a ByteArray. The result may be null, which is
     * only logged. mFenbeRix must not be null here.
     */
    public byte[] getCreditCardImage(){
        ByteArray byteArray = new ByteArray();
        mFenbeRix.getCreditCardImage(byteArray);
        byte[] bytes = byteArray.getData();
        if(bytes == null){
            Log.d(TAG, "Bytes array returned for credit card image is null");
        }
        return bytes;
    }

    public void unFreezeCamera(){
        // Pausing and resuming the camera fragment restarts the preview before scanning starts
        // again.
        mCameraFragment.pauseCamera();
        mCameraFragment.resumeCamera();
        startScanning();
    }

    public void freezeCamera(){

    }

    private void initFenbeRix() throws Exception{
        // Reads mCameraFrameProvider, so initListenersAndProviders must already have run.
        final CameraMode cameraMode = getCameraMode();
        mProcessProperty = new CreditCardProcessProperty();
        mProcessProperty.setOrient(getCreditCardOrientation());
        mProcessProperty.setCameraMode(cameraMode);
        mProcessProperty.setScanMode(ScanMode.SINGLE_SCAN);
        mProcessProperty.setMultiThread(true);
        // Each initialization gets a new session id, which tags both image uploads and the metrics
        // sent in onStop.
        mCurrentSessionId = UUID.randomUUID().toString();

        mIsDebug = DebugUtil.isDebuggable(getActivity());

        // The expiry date is read only with the rear camera; front-facing scans look for the
        // number alone.
        if(cameraMode == CameraMode.FRONT_FACING){
            mProcessProperty.setReadDate(false);
        } else{
            mProcessProperty.setReadDate(true);
        }

        mProcessProperty.setAutoFlip(false);

        // Decoding of 15-digit non-embossed cards follows the host's AMEX feature flag.
        mProcessProperty.setDecode15DigitNonEmbossedCard(mModesCommonListeners.getFeaturesProvider().isCreditCard15DigitAMEXDetectionEnabled());

        mFenbeRix = new FenbeRixFacade(mProcessProperty);
        // Forces the next frame to recompute the detection region for the new facade.
        mHaveCollectedCreditCardRegion = false;

        // The upload manager is set up with the account and server that the holder provides.
        DataUploadManager.init(mFenbeRixFragmentHolder.getClientAccountInfo(), mFenbeRixFragmentHolder.getCreditCardImageUploadServer());
        mDelegate = new CreditCardDelegate(new CreditCardDelegate.CreditCardCallbackInterface() {

            @Override
            public void onRecognizedCreditCard(CreditCardInfo info) {
                // These flags feed the recognition metrics sent in onStop.
                CreditCardResult result = new CreditCardResult(info);
                mIsCardRecognized = true;
                mIsEmbossed = result.isEmbossedCreditCard();
                mFenbeRixFragmentHolder.onCreditCardRecognized(result);
            }

            // For example, sides = 5 (1 + 4) yields the top edge (TL, TR) and the bottom edge (BR,
            // BL). The corners come from the first processed frame.
            @Override
            public void onDetectedCardLines(int sides) {
                // bit flags: 1 top, 2 left, 4 bottom, 8 right
                List<Pair<PointF,PointF>> sideList = new ArrayList<Pair<PointF, PointF>>();
                if((sides & 1)>0){
                    sideList.add(new Pair<PointF, PointF>(mTopLeft, mTopRight));
                }
                if((sides & 2)>0){
                    sideList.add(new Pair<PointF, PointF>(mBottomLeft, mTopLeft));
                }
                if((sides & 4)>0){
                    sideList.add(new Pair<PointF, PointF>(mBottomRight, mBottomLeft));
                }
                if((sides & 8)>0){
                    sideList.add(new Pair<PointF, PointF>(mTopRight, mBottomRight));
                }
                mFenbeRixFragmentHolder.onCreditCardGoodEdgesDetected(sideList);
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
            public void uploadImages(VectorOfCreditCardUploadImage images){

                // Each image is uploaded separately under the current session id.
                for(int x = 0; x < images.size(); x++) {
                    CreditCardMetricsAndImageUploadUtil.uploadCreditCardImage(images.get(x).getData(), images.get(x).getType(), images.get(x).getFormat(), mCurrentSessionId, mIsDebug);
                }
            }

        });
        mFenbeRix.setDelegate(mDelegate);
        loadDigitModel();
        // Set after the facade is built and read on every call to process.
        mIsPreviewFrameRotated180 = (A9CameraUtils.getCameraSensorOrientation() == 270);
    }

    /**
     * An IOException propagates to the catch in onActivityCreated. A null file from the write
     * skips that model silently.
     */
    private void loadDigitModel() throws IOException {
        File numberModelFile = FileUtils.writeRawResourceToPrivateStorage(getActivity(), R.raw.cc_number_model, NUMBER_MODEL, PRIVATE_DIR_NAME);
        if (numberModelFile != null) {
            mFenbeRix.loadNumberModel(numberModelFile.getAbsolutePath());
        }
        File dateModelFile = FileUtils.writeRawResourceToPrivateStorage(getActivity(), R.raw.cc_date_model, DATE_MODEL, PRIVATE_DIR_NAME);
        if (dateModelFile != null) {
            mFenbeRix.loadDateModel(dateModelFile.getAbsolutePath());
        }
    }

    private CameraMode getCameraMode(){
        // Only FIRST_BACK_FACING maps to the rear camera; any other open mode is treated as
        // front-facing.
        return (mCameraFrameProvider.getCameraOpenMode() == CameraOpenMode.FIRST_BACK_FACING ? CameraMode.REAR_FACING : CameraMode.FRONT_FACING);
    }

    private Orientation getCreditCardOrientation() {
        Orientation orientation;
        // Orientations other than the three listed, such as sensor-driven or unspecified ones,
        // fall back to PORTRAIT.
        switch (mCameraFrameProvider.getActivityOrientation()) {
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
                //should never get here
                orientation = Orientation.PORTRAIT;
        }
        return orientation;
    }

    private void initViewObserverTree() {

        // Throws if the fragment has no view, so it must run after the view exists.
        final View view = getView();
        if (view == null) {
            throw new RuntimeException("No fragment view to measure");
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressWarnings("deprecation")
                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        // The first layout stores the size, resumes scanning and then removes this
                        // listener so it runs only once. API levels below 16 only have the older
                        // removal method.
                        mFragmentViewWidth = view.getWidth();
                        mFragmentViewHeight = view.getHeight();
                        resumeEverything();


                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
    }

    private void initOverlayViews() {
        View fragmentView = getView();
        if(fragmentView == null) {
            throw new RuntimeException("No fragment view to add overlays to");
        }
        // Each overlay is inserted at index 0, so all of them sit below the fragment's existing
        // children, and the last view in the list ends up lowest. They are made non-focusable and
        // non-clickable.
        List<View> viewsToAdd = mFenbeRixFragmentHolder.getCameraOverlayViews();
        if(viewsToAdd != null) {
            // Assumes the fragment view is a ViewGroup.
            ViewGroup fragmentViewGroup = (ViewGroup) fragmentView;
            for(View view : viewsToAdd) {
                view.setFocusable(false);
                view.setFocusableInTouchMode(false);
                view.setClickable(false);
                fragmentViewGroup.addView(view, 0);
            }
        }
    }

    @Override
    public void onReceiveFrame(byte[] frameData, int frameHeight,
                               int frameWidth, int channels, int frameFormat, int roiX,
                               int roiY, int roiWidth, int roiHeight,
                               long msSinceUptime) {
        if(!mHaveCollectedCreditCardRegion) {
            mHaveCollectedCreditCardRegion = true;
            //orientation may have change, reset Orientation before getting optimal region
            mFenbeRix.setOrientation(getCreditCardOrientation());
            CardRegion region = new CardRegion();
            mFenbeRix.getOptimalSize(roiWidth, roiHeight, region);
            mTopLeft = new PointF(region.getLeft(), region.getTop());
            mTopRight = new PointF(region.getRight(), region.getTop());
            mBottomLeft = new PointF(region.getLeft(), region.getBottom());
            mBottomRight = new PointF(region.getRight(), region.getBottom());
            List<PointF> cornerPointsList = new ArrayList<>(4);
            cornerPointsList.add(mTopLeft);
            cornerPointsList.add(mTopRight);
            cornerPointsList.add(mBottomLeft);
            cornerPointsList.add(mBottomRight);
            // The corner objects stay referenced by the edge callback, while the list given to the
            // holder goes through fromFseToCamera first.
            PointTranslatorService.getInstance().fromFseToCamera(cornerPointsList);
            mFenbeRixFragmentHolder.initCreditCardDetectionRegion(cornerPointsList);
        }
        // Only NV21 is recognized; any other preview format is still processed, but labelled
        // UNKNOWN_FORMAT.
        ImageFormat imageFormat = getImageFormat(frameFormat);
        mFenbeRix.process(frameData, frameHeight, frameWidth, imageFormat, roiX,
                roiY, roiWidth, roiHeight,
                mIsPreviewFrameRotated180);
    }

    @Override
    public void onCameraError(CameraErrorReason reason, String errorInfo) {
        mFenbeRixFragmentHolder.onCreditCardCameraError(reason, errorInfo);
    }

    private ImageFormat getImageFormat(int previewFormat) {
        ImageFormat format;
        switch(previewFormat) {
            case android.graphics.ImageFormat.NV21:
                format = ImageFormat.YUV420_NV21;
                break;
            default:
                format = ImageFormat.UNKNOWN_FORMAT;
        }
        return format;
    }

    private void initListenersAndProviders() {

        // Reads mModesCommonListeners, so isEnabled must have set it first.
        mConfigProvider = mModesCommonListeners.getConfigProvider();
        mCameraFrameProvider = mModesCommonListeners.getCameraFrameProvider();
        mCreditCardResultsListener = mModesCommonListeners.getCreditCardResultsListener();
        mCreditCardMetricsListener = mModesCommonListeners.getCreditCardMetricsListener();
        mMetricsRecorder = mCreditCardMetricsListener.getCreditCardMetricsRecorder();
        mMShopDependencyWrapper = mModesCommonListeners.getMShopDependencyWrapper();
        mCameraFragment = mModesCommonListeners.getCameraFragment();
    }

    /**
     * @return the host this fragment reports credit card reader events to
     */
    protected abstract FenbeRixFragmentHolder getFenbeRixFragmentHolder();

    /**
     * Does nothing when the facade is null. Otherwise it starts the facade, subscribes to frames
     * and turns the torch off.
     */
    @Override
    public void startScanning() {
        if (mFenbeRix != null) {
            mFenbeRix.start();
            registerCameraFramesListener();
            torchOff();
        }
    }

    @Override
    public void stopScanning(){
        if(mFenbeRix != null) {
            mFenbeRix.stop();
            unregisterCameraFramesListener();
            mCameraFlashPresenter.torchOff();
        }
    }

    protected void registerCameraFramesListener() {
        // The flag records registration so startScanWithCheckForFramesRegistration does not
        // register the listener twice.
        mIsRegistered.set(true);
        mCameraFrameProvider.registerCameraFrameListener(this);
    }

    protected void unregisterCameraFramesListener() {
        mIsRegistered.set(false);
        mCameraFrameProvider.unregisterCameraFrameListener();
    }

    /**
     * Registers for frames only if not already registered. Unlike startScanning, it does so even
     * when the facade is null.
     */
    protected void startScanWithCheckForFramesRegistration() {
        if(!mIsRegistered.get()) {
            registerCameraFramesListener();
        }
        if (mFenbeRix != null) {
            mFenbeRix.start();
            torchOff();
        }
    }

}
