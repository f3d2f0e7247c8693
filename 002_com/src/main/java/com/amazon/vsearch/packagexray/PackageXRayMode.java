/*
 * Runs a camera scanning mode that looks for a shipping label and, once one is decoded, shows the
 * matching order items or a wedding or baby registry header with an items list in a results
 * fragment. Lifecycle callbacks build the presenters and look up the views. Then onResume or a
 * drawer collapse either builds a one-time onboarding dialog or starts the flow state engine, the
 * barcode animation, the guidance text and a 20-second timeout. Results arrive through
 * onShippingLabelScanResults, which stores the products, orders and registry, pauses the engine
 * and hands the registry to the experience type object. Back presses, "scan another package",
 * drawer touches and onPause switch between the scanning, results and stopped states. The flags
 * mIsActivityBackgrounding, mIsShipmentDetailsViewShowing and mSessionAlreadyInitiated track these
 * states, and a single Handler carries both delayed runnables.
 */
package com.amazon.vsearch.packagexray;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a9.pisa.product.extras.OrderList;
import com.a9.pisa.product.extras.Registry;
import com.a9.pisa.product.fields.BasicProductInfo;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.control.item.ProductController;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.net.NetInfo;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.sso.CentralSSOLoginActivity;
import com.amazon.mShop.sso.CentralSSOLogoutActivity;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.vsearch.ModesActivity;
import com.amazon.vsearch.modes.BaseModesFragment;
import com.amazon.vsearch.modes.listeners.FeaturesProvider;
import com.amazon.vsearch.modes.listeners.ModesCommonListeners;
import com.amazon.vsearch.modes.metrics.session.FseSessionId;
import com.amazon.vsearch.modes.metrics.session.A9VSModesSession;
import com.amazon.vsearch.modes.ui.ModesHeaderView;
import com.amazon.vsearch.modes.util.ModesDialogUtil;
import com.amazon.vsearch.modes.util.fragmentsutils.OnBackPressed;
import com.amazon.vsearch.packagexray.fse.PackageXRayBaseFSEMode;
import com.amazon.vsearch.packagexray.fse.PackageXRayFSEProvider;
import com.amazon.vsearch.packagexray.metrics.BabyRegistryMetricsLogger;
import com.amazon.vsearch.packagexray.metrics.PackageXRayMetricsLogger;
import com.amazon.vsearch.packagexray.metrics.PackageXrayMetrics;
import com.amazon.vsearch.packagexray.metrics.WeddingRegistryMetricsLogger;
import com.amazon.vsearch.packagexray.sharedpref.PackageXRaySharedPreferenceUtil;
import com.amazon.vsearch.packagexray.shippinglabel.ShippingLabelLayoutPresenter;
import com.amazon.vsearch.packagexray.shippinglabel.ShippingLabelRecognitionPresenter;
import com.amazon.vsearch.packagexray.shippinglabel.ShippingLabelScanItActivityView;
import com.amazon.vsearch.packagexray.shippinglabel.animation.ShippingLabelInitialAnimationFrameWork;
import com.amazon.vsearch.packagexray.shippinglabel.animation.ShippingLabelThemeAnimation;
import com.amazon.vsearch.packagexray.shippinglabel.dialog.ShippingLabelOverLayView;
import com.amazon.vsearch.packagexray.shippinglabel.fragment.ShipmentInfoFragment;
import com.amazon.vsearch.packagexray.shippinglabel.message.ShippingLabelFSEMessagePresenter;
import com.amazon.vsearch.packagexray.shippinglabel.parceleable.RegistryDetails;
import com.amazon.vsearch.packagexray.shippinglabel.parceleable.ShippingLabelItems;
import com.amazon.vsearch.packagexray.shippinglabel.pisa.PISASearcher;
import com.amazon.vsearch.packagexray.shippinglabel.registryassets.DownloadRegistryAssetsJSONConfig;
import com.amazon.vsearch.packagexray.shippinglabel.timer.ShippingLabelScanTimerPresenter;
import com.amazon.vsearch.packagexray.shippinglabel.utils.ProductDetailsUtil;
import com.amazon.vsearch.packagexray.shippinglabel.utils.ShippingLabelExperienceType;
import com.amazon.vsearch.packagexray.shippinglabel.views.ShippingLabelResultsView;
import com.amazon.vsearch.packagexray.shippinglabel.views.ShippingLabelScanItView;
import com.amazon.mShop.search.viewit.ProductControllerView;
import com.valrorel.android.engine.library.FlowStateEngineProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PackageXRayMode extends PackageXRayBaseFSEMode
        implements OnBackPressed,
        ShippingLabelLayoutPresenter.EngineResumeEventListener,
        ShippingLabelResultsView,
        ShippingLabelScanItView,
        ProductControllerView {

    private static final String TAG = PackageXRayMode.class.getSimpleName();
    private static final String PACKAGE_XRAY_MODE_SUB_PAGE = "PackageXRayMode";
    private static final String SHIPMENT_INFO_FRAGMENT_TAG = "Shipment_Info_Fragment";
    /**
     * Milliseconds passed to Handler.postDelayed for mScanTimeOutRunnable, so the timeout fires 20
     * seconds after the latest startScanTimeoutTimer call if nothing clears it first.
     */
    private static final long RESCAN_TIMEOUT = 20000;
    /**
     * Milliseconds the box-opening frame animation runs before mShowBoxAnimationRunnable stops it
     * and shows the results, so 2.5 seconds.
     */
    private static final long DELAY_FOR_ANIMATION = 2500;
    /**
     * Length in milliseconds of the alpha fade built by fadeOutAnimation.
     */
    private static final long FADE_OUT_ANIMATION_DURATION = 600;
    /**
     * Request code sent with the SSO logout intent in ensureSignoutAndHandleSSOLogin.
     */
    private static final int REQUEST_SSO_LOGOUT = 1001;

    private ShippingLabelLayoutPresenter mShippingLabelLayoutPresenter;
    private ShippingLabelFSEMessagePresenter mFSEMessagePresenter;
    private ShippingLabelScanTimerPresenter mShippingLabelScanTimerPresenter;
    private ShippingLabelScanItActivityView mShippingLabelScanItActivityView;
    private AmazonActivity mActivity;
    private ShippingLabelRecognitionPresenter mShippingLabelRecognitionPresenter;
    /**
     * Static, so every instance shares one value and isNewUser can read it without an instance.
     * setUpMetricsElements sets it from the onboarding preference, and accepting the onboarding
     * dialog clears it.
     */
    private static boolean mIsNewUser;
    private boolean mIsResumeSession = false;
    /**
     * Set to true by stopScanningOnDrawerTouched and back to false by startScanOnDrawerCollapsed.
     * While it is true, the animation and registry methods neither post the box runnable nor add
     * the results fragment.
     */
    private boolean mIsActivityBackgrounding = false;
    /**
     * Set when the results fragment is added and cleared when it is removed.
     * startScanOnDrawerCollapsed reads it to decide whether to restore the results or restart
     * scanning.
     */
    private boolean mIsShipmentDetailsViewShowing = false;
    private ShippingLabelInitialAnimationFrameWork mInitialAnimationFramework;
    private View mView;
    private LinearLayout mShippingLabelLayout;
    private View mShippingLabelScanView;
    /**
     * The last scan's products, orders and registry. The item list, the count text, the order and
     * registry clicks and createRegistryDetails all read these, so they must be stored before any
     * results view is shown.
     */
    private List<BasicProductInfo> mProductList;
    private List<OrderList> mOrderList;
    private Registry mRegistry;
    private AnimationDrawable mFrameAnimation;
    private ShippingLabelThemeAnimation mThemeAnimation;
    private ImageView mBoxOpeningImage;
    private View mFlashIcon;
    private View mHelpIcon;
    private View mShipmentInfoView;
    private View mOrderDetailsView;
    private TextView mScanAnotherPackage;
    private View mHeaderFooterView;
    private AlertDialog mCurrentAlertDialog;
    private ShippingLabelOverLayView mShippinglabelOverlayView;
    private Rect mScanningWindow;
    /**
     * The found, decoded and error flags and the recognition counter are read and written through
     * the interface getters and setters below. resetShippingLabelScanItems clears all four
     * together.
     */
    private boolean mShippingLabelFound = false;
    private boolean mShippingLabelDecoded = false;
    private boolean mErrorEncountered = false;
    private int mShippingLabelRecognitionCounter = 0;
    private ShippingLabelExperienceType mShippingLabelExperienceType;
    /**
     * Handler() binds to the Looper of the thread that constructs the fragment. It carries both
     * the timeout runnable and the box animation runnable, so removeCallbacksAndMessages(null)
     * cancels both at once.
     */
    private Handler mHandler = new Handler();
    /**
     * Set to true whenever onboarding or scanning begins and back to false when scanning stops.
     * onDrawerCollapsed starts a session only while it is false, so a collapse that follows an
     * onResume that already started does not start a second one.
     */
    private AtomicBoolean mSessionAlreadyInitiated = new AtomicBoolean(false);

    public static BaseModesFragment getInstance() {
        return new PackageXRayMode();
    }

    @Override
    public int getBitmapIconId() {
        return R.drawable.a9vs_packagexray;
    }

    @Override
    public int getStringId() {
        return R.string.package_xray_mode_icon_text;
    }

    /**
     * Casts the context to Activity and then to ModesCommonListeners, which throws
     * ClassCastException if the host does not implement it. It also stores the listeners in the
     * field as a side effect before reading the feature flag.
     */
    @Override
    public boolean isEnabled(Context context) {
        final Activity activity = (Activity) context;
        mModesCommonListeners = (ModesCommonListeners) activity;
        return mModesCommonListeners.getFeaturesProvider().isPackageXRayModeEnabled();
    }

    protected String getMetricSubPageType() {
        return PACKAGE_XRAY_MODE_SUB_PAGE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.a9vs_package_xray_mode_layout, container, false);
        return mView;
    }

    /**
     * The context is cast to ModesActivity. initLayout runs before initOtherPresenters because the
     * message and timer presenters are built from the ScanItActivityView that initLayout creates.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (ModesActivity) context;
        initLayout();
        initOtherPresenters();
    }

    /**
     * True if either registry feature is on. It only gates the asset download.
     */
    private boolean isRegistryEnabled() {
        return mModesFeaturesProvider.isWeddingRegistryEnabled()
                || mModesFeaturesProvider.isBabyRegistryEnabled();
    }

    private void downloadRegistryAssetsIfEnabled() {
        if (isRegistryEnabled()) {
            DownloadRegistryAssetsJSONConfig.downloadJSONConfig(AndroidPlatform.getInstance().getApplicationContext());
        }
    }

    /**
     * Order matters here. setUpMetricsElements reads the onboarding preference before anything can
     * mark it shown. The click handler registered next uses mShippingLabelExperienceType, which
     * initPackageScanExperience assigns later in this method but before any click can arrive.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUpMetricsElements();
        attachOnClickHandlers();
        initViews();
        initPackageScanExperience();
        initAnimationTheme();
        downloadRegistryAssetsIfEnabled();

    }

    /**
     * Begins the initial barcode animators unless animations are disabled.
     */
    public void startInitialAnimation() {
        if (mModesCommonListeners != null && !mModesCommonListeners.isDisableAnimationChecked()) {
            mInitialAnimationFramework.startAnimators();
        }
    }

    /**
     * Cancels the series of barcode animators (via the Framework object) on a FSE success outcome,
     * switching drawers, or backgrounding/foregrounding.
     */
    public void stopInitialAnimation() {
        // This has no null check, so it relies on setUpUIElements having built
        // mInitialAnimationFramework in onStart.
        mInitialAnimationFramework.cancelAnimators();
    }

    private void initAnimationTheme() {
        mThemeAnimation = ShippingLabelThemeAnimation.getThemeAnimationClass();
    }

    public boolean isScanningScreenShowing() {
        return mShippingLabelScanView.getVisibility() == View.VISIBLE;
    }

    /**
     * Views are looked up through the activity, so the fragment's layout must already be in the
     * activity's hierarchy, as it is by onActivityCreated. mOrderDetailsView is looked up inside
     * the shipment info view, and the overlay is initialised here before any bounds are set on it.
     */
    private void initViews() {
        mShipmentInfoView = mActivity.findViewById(R.id.shipment_info_results_view);
        mShippingLabelScanView = mActivity.findViewById(R.id.shipping_label_scan_view);
        mHeaderFooterView = mActivity.findViewById(R.id.shipment_items_details_header_footer);
        mBoxOpeningImage = (ImageView) mActivity.findViewById(R.id.box_opening_animation);
        mOrderDetailsView = mShipmentInfoView.findViewById(R.id.order_details_view);
        mShippinglabelOverlayView = (ShippingLabelOverLayView) mActivity.findViewById(R.id.shipping_label_scan_window_overlay);
        mShippinglabelOverlayView.init(mActivity);
    }

    private void attachOnClickHandlers() {
        mScanAnotherPackage = (TextView) mActivity.findViewById(R.id.scan_another_package);

        // Returns from results to scanning. The fragment removal runs pending transactions
        // synchronously, so the engine resumes with no results fragment left. The layout listener
        // is registered last so that the overlay is rebuilt once the scan view has been laid out
        // again.
        mScanAnotherPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                mShippingLabelExperienceType.logScanAnotherPackage();
                hideShipmentInfoResultsView();
                removeShipmentItemsResultsFragment();
                manuallyResumeEngine();
                enableFlashButton();
                addViewInflaterListener();
            }
        });
    }

    private void initLayout() {
        mShippingLabelScanItActivityView = new ShippingLabelScanItActivityView(this, this,
                mShippingLabelLayout, mActivity);
    }

    /**
     * Registers a global layout listener that unregisters itself from the scan view's observer on
     * its first callback. Each call therefore yields one overlay layout, sized from the scan
     * view's measured width and height.
     */
    private void addViewInflaterListener() {
        final View view = mView.findViewById(R.id.activity_shipping_label_scan_it_view);
        mView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // removeGlobalOnLayoutListener is the pre-API 16 name;
                        // removeOnGlobalLayoutListener replaced it in API 16.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }


                        // Runs after layout because getWidth and getHeight return 0 before the
                        // view has been measured.
                        applyOverlayLayout(view.getWidth(), view.getHeight());
                    }
                });
    }

    /**
     * Stores the computed window, passes it to the overlay as bounds, builds the overlay's
     * components inside mView, and then makes the overlay visible. onBackPressed and
     * startScanOnDrawerCollapsed call this directly with mView's current size and also register
     * the layout listener, so the overlay is applied now and again after the next layout.
     */
    private void applyOverlayLayout(int width, int height) {
        mScanningWindow = defineScanningWindow(width, height);
        if (mScanningWindow != null) {
            Log.d(TAG, "mScanningWindow is not null");
            Log.d(TAG, "width: " + Integer.toString(mScanningWindow.width())
                    + " height: " + Integer.toString(mScanningWindow.height()));
            mShippinglabelOverlayView.setBounds(mScanningWindow);
            mShippinglabelOverlayView.createUIComponents(mView);
        }
        mShippinglabelOverlayView.setVisibility(View.VISIBLE);
        mShippinglabelOverlayView.requestLayout();
    }

    private void removeOverlaylayout() {
        mShippinglabelOverlayView.setVisibility(View.GONE);
    }

    /**
     * Insets the window by the start dimension on both sides, by the top dimension at the top, and
     * by three margins at the bottom. For example, with start 40, top 100 and margin 20 pixels on
     * a 1080x1920 view, the result is Rect(40, 100, 1040, 1860), which is 1000 by 1760. For a 0x0
     * view, width() comes out as -80.
     */
    private Rect defineScanningWindow(int width, int height) {
        Log.d(TAG, "defineScanningWindow");
        final int scanningWindowStart = getResources().getDimensionPixelSize(
                R.dimen.shipping_label_scan_window_start);
        final int scanningWindowMargin = getResources().getDimensionPixelSize(
                R.dimen.shipping_label_scan_window_margin);

        final int scanningWindowTop = getResources().getDimensionPixelSize(R.dimen.shipping_label_scan_window_top);

        final Rect window = new Rect(scanningWindowStart, scanningWindowTop,
                width - scanningWindowStart, height - scanningWindowMargin * 3);
        return window;
    }

    private void initFSEQueryMetadataForPISA() {
        PISASearcher.initMetrics();
    }

    /**
     * The message presenter gets the dialog presenter from the ScanItActivityView, the base
     * class's flash presenter, and the view itself. The timer presenter wraps the same view.
     */
    private void initOtherPresenters() {
        mFSEMessagePresenter =
                new ShippingLabelFSEMessagePresenter(mShippingLabelScanItActivityView.getDialogPresenter(),
                        mCameraFlashPresenter, mShippingLabelScanItActivityView);
        mShippingLabelScanTimerPresenter = new ShippingLabelScanTimerPresenter(mShippingLabelScanItActivityView);
    }

    /**
     * Passes this fragment twice, once as the results view and once as the scan-it view, alongside
     * the activity and the ScanItActivityView.
     */
    private void initializeShippingLabelRecognitionPresenter() {
        mShippingLabelRecognitionPresenter = new ShippingLabelRecognitionPresenter(mActivity,
                this, mShippingLabelScanItActivityView, this);
    }

    /**
     * Called from onStart. It sets up the header elements, binds the animation framework to the
     * barcode images and queues an overlay layout. If mView is null it skips all of this and only
     * logs.
     */
    private void setUpUIElements() {
        if (mView != null) {
            setupModeHeaderCommonElements();
            mInitialAnimationFramework = new ShippingLabelInitialAnimationFrameWork(mView.findViewById(R.id.barcode_layout_images));
            addViewInflaterListener();
        } else {
            Log.d(TAG, "getView() is null !");
        }
    }

    /**
     * Starts a session only if onResume has not already begun one, or if a drawer touch cleared
     * the flag.
     */
    @Override
    public void onDrawerCollapsed() {
        super.onDrawerCollapsed();

        if (!mSessionAlreadyInitiated.get()) {
            initOnboardingDialogOrStartScanning();
        }
    }

    /**
     * With no network it shows the no-connection dialog and does not start scanning. Otherwise it
     * either builds the onboarding dialog or starts scanning.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!NetInfo.hasNetworkConnection()) {
            mModesCommonDialogPresenter.showNoNetworkConnectionDialog(false);
        } else {
            initOnboardingDialogOrStartScanning();
        }
    }

    /**
     * Initialises the PISA metrics before enabling FSE events so that the metrics are ready before
     * any event arrives. The 20-second timeout starts at the same time as scanning.
     */
    private void onResumeStartFSE() {
        initFSEQueryMetadataForPISA();
        mShippingLabelScanItActivityView.enableFseEventHandling();
        startInitialAnimation();
        startScanning();
        startScanTimeoutTimer();
        setVisibilityOfGuidanceText(true);
    }

    /**
     * Dismisses any open onboarding dialog and then stops scanning, exactly as a drawer touch
     * does, which also marks the mode as backgrounding.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismissOnboardingDialog();
        stopScanningOnDrawerTouched();
    }

    @Override
    public void onStart() {
        super.onStart();
        setUpUIElements();
    }

    /**
     * The recognition presenter is created here, just before it is needed, because the provider
     * takes its decode listener. This call therefore replaces mShippingLabelRecognitionPresenter
     * each time the base class asks for a provider.
     */
    @Override
    protected FlowStateEngineProvider getFlowStateEngineProvider() {
        initializeShippingLabelRecognitionPresenter();
        return new PackageXRayFSEProvider(mModesCommonListeners.getConfigProvider(),
                mShippingLabelRecognitionPresenter.getDecodeListener(), mFSEMessagePresenter,
                mModesFeaturesProvider);
    }

    @Override
    public void startScanning() {
        super.startScanning();
    }

    @Override
    public void stopScanning() {
        super.stopScanning();
    }

    /**
     * The user counts as new while the onboarding preference is unset. Each onActivityCreated
     * resets the modes session id and logs a launch.
     */
    private void setUpMetricsElements() {
        mIsNewUser = !PackageXRaySharedPreferenceUtil.getInstance()
                .isOnBoardingDialogShownAlready(getContext());
        A9VSModesSession.getInstance().resetA9VSSessionID();
        PackageXrayMetrics.getInstance().logPackageXrayLaunched();
    }

    private void setupModeHeaderCommonElements() {
        setupModesHeader();
        setupFlashIcon();
        setupHelpIcon();
        setupExitButton();
    }

    private void setupModesHeader() {
        TextView packageXRayModeHeaderText = (TextView) mModesCommonListeners.getModesHeaderView().getModeTitleView();
        packageXRayModeHeaderText.setVisibility(View.VISIBLE);
        packageXRayModeHeaderText.setText(getResources().getString(R.string.package_xray_title));
    }

    /**
     * The flash icon is shown only when the flash presenter reports support. Otherwise its
     * visibility is left as the header set it.
     */
    private void setupFlashIcon() {
        mFlashIcon = mModesCommonListeners.getModesHeaderView().getFlashImageView();
        if (mCameraFlashPresenter.isFlashSupported()) {
            mFlashIcon.setVisibility(View.VISIBLE);
        }

    }

    /**
     * onHelpLinkClicked only attaches the click listener; it does not open the help page itself.
     */
    private void setupHelpIcon() {
        mHelpIcon = mModesCommonListeners.getModesHeaderView().getHelpImageView();
        mHelpIcon.setVisibility(View.VISIBLE);
        onHelpLinkClicked();
    }

    /**
     * getActivity returns null once the fragment is detached, in which case the click does
     * nothing.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private void setupExitButton() {
        final ModesHeaderView packageXRayModeHeayderView = mModesCommonListeners.getModesHeaderView();
        View exitButton = packageXRayModeHeayderView.getExitImageView();
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Registers a listener that opens the modes help page with the help parameter string each time
     * the help icon is tapped.
     */
    public void onHelpLinkClicked() {
        mHelpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String helpParamValue = getResources().getString(R.string.package_xray_mode_help_param);
                mMShopDependencyWrapper.getModesHelpPageInterfaceImpl().openModesHelpPage(mActivity, helpParamValue);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mShippingLabelScanItActivityView.onDestroy();
    }

    /**
     * Builds a product controller for the ASIN, tags it with the fixed ref-marker click stream
     * tag, and forwards to the host activity, which opens the product.
     */
    public void shipmentItemClicked(String asin) {
        String refMarker = "mshop_ap_am_fl_px";
        ClickStreamTag SHIPPING_LABEL = new ClickStreamTag(refMarker);
        ProductController productController = ProductDetailsUtil.getProductControllerForAsin(mActivity, asin, SHIPPING_LABEL);
        forwardToActivity(productController);
    }

    /**
     * Reads mRegistry, so it must follow a scan that returned a registry. The logged time is the
     * current time minus the FSE session timestamp.
     */
    public void weddingRegistryItemClicked() {
        String url = mRegistry.getRegistryThankYouListURL();
        PackageXrayMetrics.getInstance().logWeddingRegistryThankYouPageDisplayed();
        WeddingRegistryMetricsLogger.getInstance().logWeddingRegistryTimeToSelectDetails(System.currentTimeMillis() - FseSessionId.getInstance().getTimestamp());
        mShippingLabelScanItActivityView.openWebView(url, null, 0);
    }

    /**
     * Same flow as the wedding variant, with baby registry metrics. It also requires a non-null
     * mRegistry.
     */
    public void babyRegistryItemClicked() {
        String url = mRegistry.getRegistryThankYouListURL();
        PackageXrayMetrics.getInstance().logBabyRegistryThankYouPageDisplayed();
        BabyRegistryMetricsLogger.getInstance().logBabyRegistryTimeToSelectDetails(System.currentTimeMillis() - FseSessionId.getInstance().getTimestamp());
        mShippingLabelScanItActivityView.openWebView(url, null, 0);
    }

    private void enableFlashButton() {}

    /**
     * Flash clicks are disabled only when mShippingLabelLayout is non-null. The scan view and
     * overlay are hidden in every case.
     */
    private void hideSearchingView() {
        if (mShippingLabelLayout != null) {
            disableButtonClickListeners();
        }
        mShippingLabelScanView.setVisibility(View.GONE);
        removeOverlaylayout();
    }

    private void disableButtonClickListeners() {
        mCameraFlashPresenter.disableOnClickListener();
    }

    /**
     * Only turns the torch off; the flash button's click listener is left as it is.
     */
    private void enableOnClickListeners() {
        //turning off the flashlight, but not disabling the button
        mCameraFlashPresenter.torchOff();
    }

    /**
     * FSE event handling is disabled first so that no new events arrive while scanning stops. The
     * timeout is cleared so that the "boring" message cannot appear over the results.
     */
    @Override
    public void manuallyPauseEngine() {
        mShippingLabelScanItActivityView.disableFseEventHandling();
        stopScanning();
        stopInitialAnimation();
        clearScanTimeoutTimer();
        setVisibilityOfGuidanceText(false);
    }

    /**
     * Besides restarting what manuallyPauseEngine stops, this clears the found, decoded and error
     * flags and the counter, and starts a fresh 20-second timeout.
     */
    @Override
    public void manuallyResumeEngine() {
        mShippingLabelScanItActivityView.enableFseEventHandling();
        startScanning();
        startInitialAnimation();
        resetShippingLabelScanItems();
        startScanTimeoutTimer();
        setVisibilityOfGuidanceText(true);
    }

    @Override
    public void onEngineResumed() {
    }

    /**
     * Stores the lists before anything else because the views shown later read them.
     * removeCallbacksAndMessages(null) drops both the pending timeout and any pending box
     * animation before the experience type is given the registry, and the host is then told that
     * the scan succeeded.
     */
    @Override
    public void onShippingLabelScanResults(List<BasicProductInfo> products, List<OrderList> orderList, Registry registry) {
        Log.d(TAG, "onShippingLabelScanResults");
        mProductList = products;
        mOrderList = orderList;
        mRegistry = registry;
        hideSearchingView();
        clearAllDialogs();
        manuallyPauseEngine();
        mHandler.removeCallbacksAndMessages(null);
        mShippingLabelExperienceType.startPackageScanExperience(mRegistry);
        mModesCommonListeners.successfulScanResult();
    }


    /**
     * Starts the SSO login activity with three boolean extras: user-initiated login, forced
     * sign-in and account creation.
     */
    public void processLoginInformation() {
        Intent intent = new Intent(mActivity, CentralSSOLoginActivity.class);
        intent.putExtra("USER_INITIATED_LOGIN", true);
        intent.putExtra("FORCE_SIGN_IN", true);
        intent.putExtra("CREATE_NEW_ACCOUNT", true);
        startActivity(intent);
    }

    /**
     * Shows the results container with its header and footer hidden, then plays the theme's
     * box-opening frames. After 2.5 seconds mShowBoxAnimationRunnable replaces them with the
     * results. If this is called while backgrounding, nothing is posted, so the results are not
     * shown from here.
     */
    @Override
    public void showPackageXRayOpeningAnimation() {
        mShipmentInfoView.setVisibility(View.VISIBLE);
        mHeaderFooterView.setVisibility(View.GONE);
        mBoxOpeningImage.setVisibility(View.VISIBLE);

        PackageXrayMetrics.getInstance().logPackageXrayAnimationDisplayed();
        //Do animation for box opening
        mBoxOpeningImage.setBackgroundResource(mThemeAnimation.setBoxOpeningAnimationDrawable());
        // The background resource must be an animation-list drawable; otherwise this cast throws
        // ClassCastException.
        mFrameAnimation = (AnimationDrawable) mBoxOpeningImage.getBackground();


        mFrameAnimation.start();
        if (!mIsActivityBackgrounding){
            mHandler.postDelayed(mShowBoxAnimationRunnable, DELAY_FOR_ANIMATION);
        }
    }

    /**
     * No frame animation is played for the wedding registry. It only relabels the header with the
     * uppercased wedding title and, unless backgrounding, shows the registry header and adds the
     * results fragment with animation requested.
     */
    @Override
    public void showWeddingRegistryScanAnimation() {
        mShipmentInfoView.setVisibility(View.VISIBLE);

        final TextView viewWeddingRegistry = (TextView) mOrderDetailsView.findViewById(R.id.order_details_text);
        viewWeddingRegistry.setText(getResources()
                .getString(R.string.snap_scan_package_view_wedding_registry_title).toUpperCase());

        mShipmentInfoView.setVisibility(View.VISIBLE);
        if (!mIsActivityBackgrounding) {
            showWeddingRegistryResultsView();
            addShipmentItemsResultsFragment(true);
        }
    }

    /**
     * Same as the wedding variant but with the baby registry title and header.
     */
    @Override
    public void showBabyRegistryScanAnimation() {
        mShipmentInfoView.setVisibility(View.VISIBLE);

        final TextView viewBabyRegistry = (TextView) mOrderDetailsView.findViewById(R.id.order_details_text);
        viewBabyRegistry.setText(getResources()
                .getString(R.string.snap_scan_package_view_baby_registry_title).toUpperCase());

        mShipmentInfoView.setVisibility(View.VISIBLE);
        if (!mIsActivityBackgrounding) {
            showBabyRegistryResultsView();
            addShipmentItemsResultsFragment(true);
        }
    }

    /**
     * Fades alpha linearly from 1 to 0.1 over 600 ms.
     */
    private Animation fadeOutAnimation() {
        final AlphaAnimation fadeOut = new AlphaAnimation(1f, .1f);
        fadeOut.setDuration(FADE_OUT_ANIMATION_DURATION);
        fadeOut.setInterpolator(new LinearInterpolator());
        return fadeOut;
    }

    /**
     * Logs the decode latency as the current time minus the FSE session timestamp, then replaces
     * the container's contents with a new fragment under the shared tag so that
     * findShipmentItemsResultsFragment can locate it. commit runs asynchronously, so the lookup
     * can still return null until the transaction executes.
     */
    private void shippingLabelDisplayFragment(boolean animReq) {
        removeOverlaylayout();
        Log.d(TAG, "shippingLabelDisplay Fragment");
        PackageXrayMetrics.getInstance().logPackageXrayOrdersDisplayed();
        PackageXRayMetricsLogger.getInstance().logPackageXrayLabelDecodedLatencySuccess(System.currentTimeMillis() - FseSessionId.getInstance().getTimestamp());
        final FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
        final ShipmentInfoFragment shipmentInfoFragment = ShipmentInfoFragment.newInstance(this, createListForDisplayingShippingItems(), animReq, createRegistryDetails());
        fragmentTransaction.replace(R.id.shipment_info_fragment_container, shipmentInfoFragment, SHIPMENT_INFO_FRAGMENT_TAG);
        fragmentTransaction.commit();
    }

    /**
     * Copies the suppress, gift, image URL and ASIN fields of each product into a parcelable item,
     * with the list presized to the product count. An empty product list gives an empty list, and
     * a null mProductList throws NullPointerException in the for-each.
     */
    private ArrayList<ShippingLabelItems> createListForDisplayingShippingItems() {
        final ArrayList<ShippingLabelItems> shippingLabelItemsList = new ArrayList<>(mProductList.size());
        for (BasicProductInfo info : mProductList) {
            final ShippingLabelItems item = new ShippingLabelItems();
            item.setDoSupress(info.getDoSuppress());
            item.setIsGift(info.getIsGift());
            item.setImageUrl(info.getImageUrl());
            item.setAsin(info.getAsin());
            shippingLabelItemsList.add(item);
        }
        return shippingLabelItemsList;
    }

    /**
     * Clicking the header opens the URL of the first order, so mOrderList must be non-empty. The
     * header text is uppercased in place on each call. The count reads, for example, "3 " followed
     * by the items title when three products were returned.
     */
    @Override
    public void showShipmentInfoResultsView() {
        hideIcons();
        clearAllDialogs();
        resetShippingLabelScanItems();

        mHeaderFooterView.setVisibility(View.VISIBLE);
        mOrderDetailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                PackageXrayMetrics.getInstance().logPackageXrayYourOrdersSelected();
                PackageXRayMode.this.mShippingLabelScanItActivityView.openWebView(mOrderList.get(0).getOrderURL(), null, 0L);
            }
        });
        final TextView viewOrderDetails = (TextView) mOrderDetailsView.findViewById(R.id.order_details_text);
        viewOrderDetails.setText(viewOrderDetails.getText().toString().toUpperCase());
        final TextView numberOfShipments = (TextView) mOrderDetailsView.findViewById(R.id.order_items_number);
        numberOfShipments.setText(Integer.toString(mProductList.size()) + " " + getResources().getString(R.string.snap_scan_package_items_title));
    }
    /**
     * Reverses the results state: it restores the icons and shows the scan view again, and hides
     * the header, footer and results container.
     */
    private void hideShipmentInfoResultsView() {
        showIcons();
        mShippingLabelScanView.setVisibility(View.VISIBLE);
        mHeaderFooterView.setVisibility(View.GONE);
        mShipmentInfoView.setVisibility(View.GONE);
    }

    private void showIcons() {
        mHelpIcon.setVisibility(View.VISIBLE);
        if (mCameraFlashPresenter.isFlashSupported()) {
            mFlashIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Icons become INVISIBLE rather than GONE, which keeps their header slots. The torch is also
     * switched off while the results are shown.
     */
    private void hideIcons() {
        mHelpIcon.setVisibility(View.INVISIBLE);
        mFlashIcon.setVisibility(View.INVISIBLE);
        mCameraFlashPresenter.torchOff();
    }

    /**
     * The fragment must both exist under the tag and be visible.
     */
    public boolean isResultsFragmentShowing() {
        return findShipmentItemsResultsFragment() != null
                && findShipmentItemsResultsFragment().isVisible();
    }

    private ShipmentInfoFragment findShipmentItemsResultsFragment() {
        return (ShipmentInfoFragment) mActivity.getSupportFragmentManager()
                .findFragmentByTag(SHIPMENT_INFO_FRAGMENT_TAG);
    }

    /**
     * The flag is set before the lookup, so it is true even while the first commit is still
     * pending. An existing fragment is reused with fresh data, and animationRequired only matters
     * when a new fragment is created.
     */
    private void addShipmentItemsResultsFragment(boolean animationRequired) {
        mIsShipmentDetailsViewShowing = true;
        ShipmentInfoFragment shipmentInfoFragment = findShipmentItemsResultsFragment();
         /* Pass to fragment if not already rendered */
        if (shipmentInfoFragment == null) {
            shippingLabelDisplayFragment(animationRequired);
        } else {
            shipmentInfoFragment.initProductList(createListForDisplayingShippingItems(), createRegistryDetails());
        }
    }

    /**
     * executePendingTransactions applies the removal immediately, so a tag lookup right after this
     * returns null. Any exception, such as a commit after the state has been saved, is logged and
     * swallowed. The flag is cleared before the commit, so it stays false even if the removal
     * throws.
     */
    private void removeShipmentItemsResultsFragment() {
        try {
            ShipmentInfoFragment fragment = findShipmentItemsResultsFragment();
            if (fragment != null) {
                mIsShipmentDetailsViewShowing = false;
                mActivity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                mActivity.getSupportFragmentManager().executePendingTransactions();
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception while removing fragment");
        }
    }

    @Override
    public void clearAllDialogs() {
        mShippingLabelScanItActivityView.clearAllDialogs();
    }

    /**
     * Handles three cases. A visible results fragment returns the mode to scanning with the
     * overlay rebuilt. An open dialog is dismissed and scanning resumes. Otherwise the engine is
     * paused and the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (findShipmentItemsResultsFragment() != null
                && findShipmentItemsResultsFragment().isVisible()) {

            mShippingLabelExperienceType.logOnBackPressed();
            hideShipmentInfoResultsView();
            removeShipmentItemsResultsFragment();
            clearAllDialogs();
            enableFlashButton();
            addViewInflaterListener();
            applyOverlayLayout(mView.getWidth(), mView.getHeight());
            manuallyResumeEngine();
        }
        else if(mShippingLabelScanItActivityView.isAnyDialogShowing()){
            clearAllDialogs();
            manuallyResumeEngine();
        }
        else {
            manuallyPauseEngine();
            mActivity.finish();
        }
    }


    /**
     * Does nothing unless a user is logged in or an account exists on the device; otherwise it
     * starts the logout activity for a result.
     */
    @Override
    public void ensureSignoutAndHandleSSOLogin() {
        if (User.isLoggedIn() || SSOUtil.hasAmazonAccount()) {
            final Intent ssoLogoutIntent = new Intent(mActivity, CentralSSOLogoutActivity.class);
            startActivityForResult(ssoLogoutIntent, REQUEST_SSO_LOGOUT);
        }
    }

    @Override
    public boolean isGNODrawerVisible() {
        return mActivity.getGNODrawer().isVisible();
    }

    /**
     * The experience type object receives this fragment for both of its constructor arguments.
     */
    private void initPackageScanExperience() {
        mShippingLabelExperienceType = new ShippingLabelExperienceType(this, this);
    }

    /**
     * Shows the wedding registry header, whose click opens the registry page.
     */
    @Override
    public void showWeddingRegistryResultsView() {

        hideIcons();
        clearAllDialogs();
        resetShippingLabelScanItems();

        mHeaderFooterView.setVisibility(View.VISIBLE);
        mOrderDetailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageXrayMetrics.getInstance().logWeddingRegistryHeaderClicked();
                PackageXrayMetrics.getInstance().logWeddingRegistryRegistryPageDisplayed();
                WeddingRegistryMetricsLogger.getInstance().logWeddingRegistryTimeToSelectDetails(System.currentTimeMillis() - FseSessionId.getInstance().getTimestamp());
                PackageXRayMode.this.mShippingLabelScanItActivityView.openWebView(mRegistry.getRegistryURL(), null, 0L);
            }
        });
        final TextView numberOfShipments = (TextView) mOrderDetailsView.findViewById(R.id.order_items_number);
        // %s formats the integer size, so two products produce "2 " followed by the items title.
        numberOfShipments.setText(String.format("%s %s", mProductList.size(), getResources().getString(R.string.snap_scan_package_items_title)));
    }

    /**
     * Shows the baby registry header, whose click opens the registry page.
     */
    @Override
    public void showBabyRegistryResultsView() {

        hideIcons();
        clearAllDialogs();
        resetShippingLabelScanItems();

        mHeaderFooterView.setVisibility(View.VISIBLE);
        mOrderDetailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageXrayMetrics.getInstance().logBabyRegistryHeaderClicked();
                PackageXrayMetrics.getInstance().logBabyRegistryRegistryPageDisplayed();
                BabyRegistryMetricsLogger.getInstance().logBabyRegistryTimeToSelectDetails(System.currentTimeMillis() - FseSessionId.getInstance().getTimestamp());
                PackageXRayMode.this.mShippingLabelScanItActivityView.openWebView(mRegistry.getRegistryURL(), null, 0L);
            }
        });
        final TextView numberOfShipments = (TextView) mOrderDetailsView.findViewById(R.id.order_items_number);
        numberOfShipments.setText(String.format("%s %s", mProductList.size(), getResources().getString(R.string.snap_scan_package_items_title)));
    }

    @Override
    public ShippingLabelScanTimerPresenter getShippingLabelScanTimerPresenter() {
        return mShippingLabelScanTimerPresenter;
    }

    /**
     * Returns null when no registry came with the scan, so the fragment receives null for scans
     * that have only orders.
     */
    private RegistryDetails createRegistryDetails() {
        RegistryDetails registryDetails = null;
        if (mRegistry != null) {
            registryDetails = new RegistryDetails();
            registryDetails.setRegistryURL(mRegistry.getRegistryURL());
            registryDetails.setRegistryTypeNameSpace(mRegistry.getRegistryTypeNameSpace());
            registryDetails.setRegistryThankYouListURL(mRegistry.getRegistryThankYouListURL());
        }
        return registryDetails;
    }

    /**
     * The session flag is set first so that a drawer collapse during the dialog does not start
     * another session. Accepting the dialog stores the preference, clears the new-user flag and
     * starts scanning. Declining does nothing, so scanning waits for the next onResume or drawer
     * collapse.
     */
    private void initOnboardingDialogOrStartScanning() {
        mSessionAlreadyInitiated.set(true);

        boolean wasOnboardingDialogPreviouslyShown = PackageXRaySharedPreferenceUtil.getInstance().isOnBoardingDialogShownAlready(getContext());

        if (!wasOnboardingDialogPreviouslyShown) {
            // A dialog that is already showing is left alone, so onResume and onDrawerCollapsed do
            // not stack two dialogs.
            if (mCurrentAlertDialog == null || !mCurrentAlertDialog.isShowing()) {
                setVisibilityOfGuidanceText(false);
                ModesDialogUtil modesDialogUtil = new ModesDialogUtil(getContext());
                modesDialogUtil.addListener(new ModesDialogUtil.AlertDialogListener() {
                    @Override
                    public void positiveLogic() {
                        PackageXRaySharedPreferenceUtil.getInstance().setOnBoardingDialogShown(getContext());
                        mIsNewUser = false;
                        startScanOnDrawerCollapsed();
                    }


                    @Override
                    public void negativeLogic() {
                        //No operation
                    }
                });
                mCurrentAlertDialog = modesDialogUtil.makeOnboardingDialog(getResources().
                        getString(R.string.package_xray_onboarding_message), 0, false);
                // The layout and key listener are applied only when the dialog has a window.
                if (mCurrentAlertDialog.getWindow() != null) {
                    mCurrentAlertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A back key press on ACTION_DOWN is routed to the activity's back handling
                    // and consumed, which keeps the dialog from handling back on its own. Other
                    // keys return false and get the dialog's default handling.
                    mCurrentAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            boolean keyIsHandled = false;
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    mActivity.onBackPressed();
                                    keyIsHandled = true;
                                }
                            }
                            return keyIsHandled;
                        }
                    });

                }
            }
        } else {
            startScanOnDrawerCollapsed();
        }
    }

    private void dismissOnboardingDialog() {
        if(mCurrentAlertDialog != null && mCurrentAlertDialog.isShowing()) {
            mCurrentAlertDialog.dismiss();
        }
    }

    @Override
    public void onDrawerTouched() {
        stopScanningOnDrawerTouched();
    }

    /**
     * Clears the backgrounding flag and the scan flags. If results were showing, it keeps the
     * engine paused and restores the results view and fragment without animation. Otherwise it
     * starts FSE scanning, shows the scan view, applies the overlay and removes any leftover
     * results fragment.
     */
    private void startScanOnDrawerCollapsed() {
        mSessionAlreadyInitiated.set(true);
        mIsActivityBackgrounding = false;
        resetShippingLabelScanItems();
        if (mIsShipmentDetailsViewShowing) {
            hideSearchingView();
            clearAllDialogs();
            manuallyPauseEngine();
            mShippingLabelExperienceType.showResultsView();
            addShipmentItemsResultsFragment(false);
        } else {
            onResumeStartFSE();
            mShippingLabelScanView.setVisibility(View.VISIBLE);


            addViewInflaterListener();
            applyOverlayLayout(mView.getWidth(), mView.getHeight());
            removeShipmentItemsResultsFragment();
        }
    }
    /**
     * Clears the session flag so that the next collapse or resume restarts scanning, then stops
     * the animation, scanning, the timeout and FSE events, and marks the mode as backgrounding.
     */
    private void stopScanningOnDrawerTouched() {
        mSessionAlreadyInitiated.set(false);
        clearAllDialogs();
        stopInitialAnimation();
        stopScanning();
        clearScanTimeoutTimer();
        setVisibilityOfGuidanceText(false);
        mShippingLabelScanItActivityView.disableFseEventHandling();
        mIsResumeSession = true;
        mShippingLabelScanItActivityView.onPause();
        mIsActivityBackgrounding = true;
        // Hides a box-opening animation that is still in progress, because removing the callbacks
        // below cancels the runnable that would otherwise hide it.
        if (mBoxOpeningImage.getVisibility() == View.VISIBLE) {
            mBoxOpeningImage.setVisibility(View.GONE);
            mShipmentInfoView.setVisibility(View.GONE);
        }
        mHandler.removeCallbacksAndMessages(null);
        clearAllDialogs();
        mCameraFlashPresenter.torchOff();
    }


    public static boolean isNewUser() {
        return mIsNewUser;
    }

    @Override
    public boolean getShippingLabelFound() {
        return mShippingLabelFound;
    }

    @Override
    public void setShippingLabelFound(boolean shippingLabelFound) {
        mShippingLabelFound = shippingLabelFound;
    }

    @Override
    public boolean getShippingLabelDecoded() {
        return mShippingLabelDecoded;
    }

    @Override
    public void setShippingLabelDecoded(boolean shippingLabelDecoded) {
        mShippingLabelDecoded = shippingLabelDecoded;
    }

    @Override
    public boolean getErrorEncountered() {
        return mErrorEncountered;
    }

    @Override
    public void setErrorEncountered(boolean errorEncountered) {
        mErrorEncountered = errorEncountered;
    }

    /**
     * Called on every resume, on restore and before each results view, so every scan attempt
     * starts with no label found, nothing decoded, no error and a counter of 0.
     */
    @Override
    public void resetShippingLabelScanItems() {
        mShippingLabelFound = false;
        mShippingLabelDecoded = false;
        mErrorEncountered = false;
        mShippingLabelRecognitionCounter = 0;
    }

    /**
     * The counter has no bounds here, so decrements past zero give negative values.
     */
    @Override
    public void decrementShippingLabelRecognitionCounter() {
        mShippingLabelRecognitionCounter--;
    }

    @Override
    public void incrementShippingLabelRecognitionCounter() {
        mShippingLabelRecognitionCounter++;
    }

    @Override
    public int getShippingLabelRecognitionCounter() {
        return mShippingLabelRecognitionCounter;
    }

    @Override
    public void forwardToActivity(ProductController controller) {
        mActivity.forward(controller);
    }

    public FeaturesProvider getFeaturesProvider() {
        return mModesFeaturesProvider;
    }

    private void clearScanTimeoutTimer() {
        mHandler.removeCallbacks(mScanTimeOutRunnable);
    }

    /**
     * Any pending timeout is removed first, so at most one is queued and each call restarts the
     * full 20 seconds.
     */
    public void startScanTimeoutTimer() {
        clearScanTimeoutTimer();
        mHandler.postDelayed(mScanTimeOutRunnable, RESCAN_TIMEOUT);
    }

    /**
     * When it fires, it stops scanning and the animation and hides the guidance text, then asks
     * the activity view to show the "boring" message. FSE event handling is left enabled.
     */
    private Runnable mScanTimeOutRunnable  = new Runnable() {
        @Override
        public void run() {
            stopScanning();
            stopInitialAnimation();
            setVisibilityOfGuidanceText(false);
            mShippingLabelScanItActivityView.displayOnScanBoringMessage();
        }
    };

    /**
     * INVISIBLE keeps the text's layout space, so hiding it does not shift the surrounding views.
     */
    public void setVisibilityOfGuidanceText(boolean isVisible) {
        mActivity.findViewById(R.id.shipping_label_scan_text)
                .setVisibility(isVisible ? View.VISIBLE  : View.INVISIBLE);
    }

    /**
     * Stops the frame animation if it is still running. Then, unless backgrounding, it removes the
     * box image and shows the order results with an animated fragment. removeCallbacks(this) drops
     * any other queued copy of this runnable.
     */
    private Runnable mShowBoxAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            if (mFrameAnimation.isRunning()) {
                mFrameAnimation.stop();
            }
            if (!mIsActivityBackgrounding) {
                mBoxOpeningImage.startAnimation(fadeOutAnimation());
                mBoxOpeningImage.setVisibility(View.GONE);
                showShipmentInfoResultsView();
                addShipmentItemsResultsFragment(true);
                mHandler.removeCallbacks(this);
            }
        }
    };

    public boolean isDrawerExpanded() {
        return mModesCommonListeners.isDrawerExpanded();
    }
}
