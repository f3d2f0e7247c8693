package com.amazon.vsearch;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.a9.cameralibrary.A9CameraFragmentT1;
import com.a9.cameralibrary.CameraErrorReason;
import com.a9.cameralibrary.CameraPreviewCallback;
import com.a9.cameralibrary.CameraZoomProvider;
import com.a9.cameralibrary.FramePreviewQualityProvider;
import com.a9.cameralibrary.util.A9CameraActivityUtils;
import com.a9.metrics.session.A9VSSessionId;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.control.item.ProductController;
import com.amazon.mShop.model.auth.UserSubscriber;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.permission.service.InterstitialConfiguration;
import com.amazon.mShop.permission.service.PermissionService;
import com.amazon.mShop.permission.service.PermissionType;
import com.amazon.mShop.permission.service.RequestPermissionCallback;
import com.amazon.mShop.permission.service.RequestPermissionsRequest;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.search.SearchActivityEventListener;
import com.amazon.mShop.search.SearchContext;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mobile.ssnap.api.SsnapDefaultHardwareBackBtnHandler;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.retailsearch.android.api.display.results.listeners.SearchChangedListener;
import com.amazon.retailsearch.android.api.display.results.listeners.SearchQueryChangedListener;
import com.amazon.retailsearch.android.api.display.results.listeners.UrlLoadListener;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;
import com.amazon.vsearch.authenticity.AuthenticityExternalServiceAuthCodeInteractor;
import com.amazon.vsearch.bottomchrome.A9VSAndroidFragment;
import com.amazon.vsearch.config.VSearchApp;
import com.amazon.vsearch.creditcardutils.metrics.CreditCardMetricsRecorderImpl;
import com.amazon.vsearch.deeplink.DeepLinkAmazonPay;
import com.amazon.vsearch.deeplink.DeepLinkingHelper;
import com.amazon.vsearch.deeplinking.ModesDeeplinkHelper;
import com.amazon.vsearch.failure.FailureDialogHelper;
import com.amazon.vsearch.failure.FailurePresenter;
import com.amazon.vsearch.giftcardutils.CardUtils;
import com.amazon.vsearch.giftcardutils.GiftCardIntentBuilder;
import com.amazon.vsearch.giftcardutils.GiftCardUrlDecoderHelper;
import com.amazon.vsearch.giftcardutils.metrics.GiftCardMetricsRecorderImpl;
import com.amazon.vsearch.metrics.MetricsProvider;
import com.amazon.vsearch.metrics.NetworkConnectionMetrics;
import com.amazon.vsearch.modes.BaseModesFragment;
import com.amazon.vsearch.modes.Mode;
import com.amazon.vsearch.modes.ModesDeepLinkedClasses;
import com.amazon.vsearch.modes.ModesDrawerController;
import com.amazon.vsearch.modes.ModesHelpFragment;
import com.amazon.vsearch.modes.BoundingBoxMode;
import com.amazon.vsearch.modes.ModesManager;
import com.amazon.vsearch.modes.authenticity.AuthCodeInteractor;
import com.amazon.vsearch.modes.cameraflash.LowLightNotification;
import com.amazon.vsearch.modes.config.ModesConfigProvider;
import com.amazon.vsearch.modes.dialog.ModesCommonDialogPresenter;
import com.amazon.vsearch.modes.krakenn.KrakennActionListener;
import com.amazon.vsearch.modes.krakenn.card.CardDrawerPresenter;
import com.amazon.vsearch.modes.listeners.CameraFrameProvider;
import com.amazon.vsearch.modes.listeners.CameraPreviewCallbackToFragment;
import com.amazon.vsearch.modes.listeners.ConfigProvider;
import com.amazon.vsearch.modes.listeners.DeepLinkingListener;
import com.amazon.vsearch.modes.listeners.FailureViewListener;
import com.amazon.vsearch.modes.listeners.FeaturesProvider;
import com.amazon.vsearch.modes.listeners.ModeSwitchedListener;
import com.amazon.vsearch.modes.listeners.ModesCommonListeners;
import com.amazon.vsearch.modes.listeners.ModesDrawerListener;
import com.amazon.vsearch.modes.listeners.ModesHelpListener;
import com.amazon.vsearch.modes.listeners.ModesZoomProvider;
import com.amazon.vsearch.modes.listeners.ResultsPresenter;
import com.amazon.vsearch.modes.listeners.ResultsViewListener;
import com.amazon.vsearch.modes.listeners.ScanStateListener;
import com.amazon.vsearch.modes.listeners.TimerBasedFailureListener;
import com.amazon.vsearch.modes.listeners.TriggerVLADListener;
import com.amazon.vsearch.modes.listeners.creditcard.CreditCardResultsListener;
import com.amazon.vsearch.modes.listeners.giftcard.GiftCardResultsListener;
import com.amazon.vsearch.modes.listeners.metrics.creditcard.CreditCardMetricsListener;
import com.amazon.vsearch.modes.listeners.metrics.creditcard.CreditCardMetricsRecorder;
import com.amazon.vsearch.modes.listeners.metrics.giftcard.GiftCardMetricsListener;
import com.amazon.vsearch.modes.listeners.metrics.giftcard.GiftCardMetricsRecorder;
import com.amazon.vsearch.modes.metrics.A9VSMetricsHelper;
import com.amazon.vsearch.modes.metrics.ModesMetrics;
import com.amazon.vsearch.modes.metrics.ModesMetricsWrapper;
import com.amazon.vsearch.modes.metrics.session.A9VSModesSession;
import com.amazon.vsearch.modes.metrics.session.FseSessionId;
import com.amazon.vsearch.modes.mshop.MShopDependencyWrapper;
import com.amazon.vsearch.modes.mshop.NetworkConnectionInterface;
import com.amazon.vsearch.modes.results.ResultsDrawerListener;
import com.amazon.vsearch.modes.results.ResultsView;
import com.amazon.vsearch.modes.results.reactnative.ReactNativeResponseHelper;
import com.amazon.vsearch.modes.results.reactnative.SsnapUpdateListener;
import com.amazon.vsearch.lens.mshop.features.stylesnap.interfaces.GalleryShareInterface;
import com.amazon.vsearch.modes.ui.ModesHeaderView;
import com.amazon.vsearch.modes.ui.PagerInterface;
import com.amazon.vsearch.modes.util.ModesPreference;
import com.amazon.vsearch.modes.util.fragmentsutils.HandleBackKey;
import com.amazon.vsearch.modes.util.fragmentsutils.OnBackPressed;
import com.amazon.vsearch.v2.PagerActionListener;
import com.amazon.vsearch.modes.v2.StyleFragmentPermissionInterface;
import com.amazon.vsearch.modes.v2.config.ModesConfigProviderV2;
import com.amazon.vsearch.modes.v2.fragmentutils.OnFailureDisplayed;
import com.amazon.vsearch.modes.v2.fragmentutils.OnUserTouchEvent;
import com.amazon.vsearch.modes.v2.londoncalling.endpoint.LondonCallingEndpointCaller;
import com.amazon.vsearch.modes.v2.modes.ModesPermissionsPreference;
import com.amazon.vsearch.modes.views.ModesHeaderViewLayout;
import com.amazon.vsearch.permissions.ModesPermissionsManager;
import com.amazon.vsearch.permissions.ModesPermissionsUtil;
import com.amazon.vsearch.results.ModesResultsView;
import com.amazon.mShop.search.viewit.ProductControllerView;
import com.amazon.vsearch.tags.TagsLayout;
import com.amazon.vsearch.util.GalleryShareImageStorageUtil;
import com.amazon.vsearch.util.SearchUtil;
import com.amazon.vsearch.util.StyleSnapHelper;
import com.amazon.vsearch.util.VSearchMarketingUtility;
import com.amazon.vsearch.v2.PagerPresenter;
import com.amazon.vsearch.v2.StyleFragment;
import com.amazon.vsearch.vlad.VLADServerTriggerCall;
import com.amazon.vsearch.weblab.ModesWeblabHelper;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements many listener and provider interfaces so the camera fragment, the pager and the mode
 * fragments all reach one object. Several getXxxListener methods return this. Most event callbacks
 * forward to mCurrentModeFragment only when that fragment implements the matching interface, so
 * the target can change each time the page or mode changes.
 */
public class VSearchEntryActivity extends AmazonActivity implements CameraPreviewCallback,
        CameraZoomProvider, FramePreviewQualityProvider, SearchContext, SsnapDefaultHardwareBackBtnHandler,
        SearchChangedListener, SearchQueryChangedListener, UrlLoadListener, DeepLinkingListener, FailureViewListener,
        ModeSwitchedListener, ModesCommonListeners, ModesDrawerListener, ModesHelpListener, ResultsViewListener,
        ScanStateListener, TimerBasedFailureListener, TriggerVLADListener, CreditCardResultsListener,
        GiftCardResultsListener, CreditCardMetricsListener, GiftCardMetricsListener,
        NetworkConnectionInterface, ModesHeaderView, PagerActionListener, StyleFragmentPermissionInterface,
        ProductControllerView, A9VSAndroidFragment {

    private static final String TAG = VSearchEntryActivity.class.getName();

    /**
     * Result code checked in onActivityResult for the AR view request; when the AR activity
     * finishes with it, this activity finishes as well.
     */
    public static final int RESULT_FINISH_MODES = 1003;
    private static final int REQUEST_CODE_GALLERY_SHARE_START = 1001;
    /**
     * Request code used when launching the AR activity; onActivityResult matches it as the literal
     * 1002, so the two values must stay equal.
     */
    private static final int REQUEST_CODE_ARVIEW_START = 1002;

    public static final String MODULE_TYPE_IS_IMAGE_SEARCH = "MODULE_TYPE_IS_IMAGE_SEARCH";
    /**
     * Boolean intent extra that marks a launch carrying a shared image.
     * putExtraGallerySharedPhotoSearch writes it, and checkForSharedPhotoIntent, onBackPressed and
     * onDestroy read it.
     */
    public static final String IS_SHARED_FROM_GALLERY_KEY = "isSharedFromGallery";
    /**
     * Extra holding the shared image Uri, always written together with IS_SHARED_FROM_GALLERY_KEY.
     */
    public static final String SHARE_PHOTO_IMAGE_URI_KEY = "imageURI";
    public static final String AR_KEY_CATEGORY = "KEY_CATEGORY";
    private static final String GALLERY_SHARE_START_PRODUCT_SEARCH = "GALLERY_SHARE_START_PRODUCT_SEARCH";
    /**
     * Fallback mode key when deep-link params name no mode. It is also one of the help values that
     * enable upload photo in initFailurePresenter and the banner check in successfulScanResult.
     */
    public static final String PRODUCT_SEARCH = "product_search";
    private static final String BOOKSTORE = "bookstore";
    /**
     * Mode name passed to ModesManager.getModesList in book mode and matched by initializePager to
     * pick the single book tab.
     */
    public static final String DEFAULT_PRODUCT_SEARCH_NAME = "AmazonBooksMode";
    private static final String STYLE_MODE_NAME = "Style";
    /**
     * MIME type prefix that marks an ACTION_SEND intent as an image share; image/jpeg and
     * image/png both match.
     */
    private static final String TYPE_STARTS_WITH_IMAGE = "image/";
    public static final String AR_VIEW_METRICS_KEY = "ARView";
    /**
     * Loaded by name in startBookModsV2Activity; if the class is absent from the build,
     * Class.forName throws and the book redirect is skipped without error.
     */
    private static final String AMAZON_BOOKS_MODES_ACTIVITY_CLASS = "com.amazon.mShop.amazonbooks.scanit.BooksModesActivity2";
    private static final String AMAZON_BOOKS_MODE_METRICS_KEY = "BooksProductSearch";
    private static final String BARCODE_SCANNER = "barcode_scanner";
    /**
     * Name of the static no-argument factory looked up by reflection on each mode fragment class
     * in displayModeFragment.
     */
    private static final String GET_INSTANCE_METHOD = "getInstance";

    public static final int BOTTOM_GRADIENT_INITIAL_OFFSET = 0;

    /**
     * Set true by initFailurePresenter when a mode named Style is present and the current help
     * value is product_search or bookstore; nothing in this class sets it back to false.
     */
    protected boolean mIsUploadPhotoEnabledForCurrentMode;
    /**
     * True when the clickStreamOrigin extra enables a feature deep link. It makes back finish the
     * screen directly unless ISSInFocus was set, and it makes updateMode defer the camera prompt
     * instead of showing it.
     */
    protected boolean mIsFromFeatureDeeplink;
    protected boolean mIsFromISS;
    protected boolean mIsBookMode;
    protected boolean mIsSharedFromGallery;
    /**
     * Cached DeepLinkEntry extra, written only by isWebDeepLink() during onCreate. It selects the
     * single-fragment card/pay path over the pager path everywhere, and onNewIntent does not
     * re-read it.
     */
    protected boolean mIsWebDeepLink;
    protected TagsLayout tagsLayout;
    protected ModesManager mModesManager;
    protected ModesResultsView modesResultsView;
    protected ModesCommonDialogPresenter mModesCommonDialogPresenter;
    /**
     * Replaced by a new instance on every initIntents call; onHelp sets its arguments and shows it
     * in the modes_global_help container.
     */
    protected Fragment mModesHelpFragment;

    // Manage permissions for new Modes arch
    private ModesPermissionsManager mModesPermissionsManager;
    /**
     * Defers a camera or legal permission prompt. It is set when a feature deep link or gallery
     * share reaches updateMode, or when onResume starts a share without camera permission, and
     * onPageSelected consumes it on the first page that is not a gallery-share fragment.
     */
    private boolean mPendingPermissionRequest;

    protected ModesWeblabHelper mModesWeblabHelper;
    /**
     * Periodic-focus setting saved by onStopScanning before focus is turned off and restored by
     * onStartScanning; it is false until the first stop.
     */
    private boolean lastIsPeriodicFocusOn;
    protected FailurePresenter failurePresenter;
    private DeepLinkingHelper mDeepLinkingHelper;

    private PrimeDayBannerView mPrimeDayBannerView;
    private GiftCardIntentBuilder mGiftCardIntentBuilder;
    private MShopDependencyWrapper mMShopDependencyWrapper;
    private DeepLinkAmazonPay mDeepLinkAmazonPay;
    private boolean mDeeplinkPermissionGranted = false;

    private NetworkConnectionMetrics mNetworkConnectionMetrics = null;

    // Variables for new Modes arch
    private PagerPresenter mPager;
    protected ModesDrawerController mDrawer;
    protected CardDrawerPresenter mCardDrawer;
    StyleSnapHelper mSsHelper;
    /**
     * Wraps the camera fragment found when initUIElements runs and is handed to modes as their
     * CameraFrameProvider.
     */
    private CameraFrameRegisterHelper mCameraFrameRegisterHelper;
    private ModesConfigProvider mModesConfigProvider;
    private ModesConfigProviderV2 mModesConfigProviderV2;
    /**
     * The mode and fragment on screen. updateMode replaces them when the pager changes page and
     * displayModeFragment replaces them on single-fragment paths; the forwarding callbacks test
     * the fragment's type at call time, so behaviour follows whichever page is current.
     */
    protected Mode mCurrentMode;
    protected Fragment mCurrentModeFragment;
    /**
     * Uri of a shared image, stored by startGalleryShare and consumed by onResume or
     * initializePager when the share is started.
     */
    private Uri mPhotoGalleryImageUri;
    /**
     * Bottom gradient view; looked up in initUIElements and again in every updateMode, then moved
     * to follow the modes label.
     */
    private View mBottomGradient;

    // List of fragments that were created and not yet destroyed.
    private HashMap<String, Fragment> mFragmentMap;

    /**
     * Static so the static crash handler and the static logSearchInterruptionMetric can read it.
     * It is true from onStartScanning until scanning stops or an interruption is logged; every
     * logging path resets it, so each running scan logs at most one interruption.
     */
    protected static boolean mIsCurrentlyScanningState = false;
    protected static long mScanningStartTime = 0;

    /**
     * Called when the results drawer opens, so the card drawer is closed while results show; it
     * does nothing before initIntents creates mCardDrawer.
     */
    protected void hideFLPIfVisible() {
        if (mCardDrawer != null) {
            mCardDrawer.hide();
        }
    }

    /**
     * Handler that was the process default before ours; captured once so the custom handler can
     * pass every crash on to it.
     */
    private static Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;

    /**
     * Installed as the process default by setCustomThreadForAppCrashes. For any uncaught exception
     * on any thread it logs an ErrorInterrupt search metric when a scan is running, then delegates
     * to the saved handler so normal crash handling still runs.
     */
    private static Thread.UncaughtExceptionHandler mCustomExceptionHandlerForMetrics = new Thread.UncaughtExceptionHandler() {
        public void uncaughtException(Thread t, Throwable e) {
            if (mIsCurrentlyScanningState) {
                logSearchInterruptionMetric("ErrorInterrupt");
            }
            // re-throw critical exception further to the os (important)
            mDefaultUncaughtExceptionHandler.uncaughtException(t, e);
        }
    };

    /**
     * Registered on the results view in initResultsView; opening results closes the card drawer,
     * closing results does nothing.
     */
    ResultsDrawerListener mResultListener = new ResultsDrawerListener() {
        @Override
        public void onResultsDrawerOpened() {
            hideFLPIfVisible();
        }

        @Override
        public void onResultsDrawerClosed() {}
    };

    /**
     * Registered with ModesManager in initIntents; routes card actions back to this activity's own
     * methods. modeSwitch and onShowDialog are left empty here.
     */
    private KrakennActionListener mKrakennListener = new KrakennActionListener() {
        @Override
        public void startTypeSearch() {
            VSearchEntryActivity.this.startTypeSearch();
        }

        @Override
        public void ARViewCategory(String category) {
            // Passes a null ASIN, so the AR intent receives a map whose KEY_ASIN value is null and
            // only the category is set.
            VSearchEntryActivity.this.startARViewModeActivity(null, category);
        }

        @Override
        public void uploadPhoto() {
            VSearchEntryActivity.this.uploadPhoto();
        }

        @Override
        public void tryAgain() {
            VSearchEntryActivity.this.tryAgain();
        }

        @Override
        public void backToProduct() {
            VSearchEntryActivity.this.backToProduct();
        }

        @Override
        public void showModesLabel(boolean flag) {
            VSearchEntryActivity.this.showModesLabel(flag);
        }

        @Override
        public void modeSwitch(Mode mode) {}

        @Override
        public void onShowDialog() { }
    };

    /**
     * Steps run in a fixed order. Metrics and the fragment map come first, then super.onCreate,
     * then the layout and helpers that checkToStart and later steps use (mModesManager,
     * mModesWeblabHelper). checkToStart may add extras to the intent, and isWebDeepLink then reads
     * DeepLinkEntry from the intent as left by it. Web deep links may defer all initialization
     * until a camera permission is granted; other launches initialize at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initMetrics();
        mFragmentMap = new HashMap<>();
        super.onCreate(savedInstanceState);
        initHelperElements();
        checkToStart();
        initModesConfig();
        if (isWebDeepLink()) {
            initDeepLinkedPathFromWeb();
        } else {
            initializeModesActivity();
            initUIElements();
        }
    }

    /**
     * Writes DeepLinkEntry=true back onto the intent together with the mode and params extras,
     * then branches on the mode. GiftCard and CreditCard without camera permission show a
     * permission interstitial and defer initializeModesActivity/initUIElements to the grant
     * callback, and a denial finishes the screen. Example: DeepLinkEntryMode=CreditCard with no
     * camera permission builds no UI yet. The DeepLinkEntryMode extra must be present, since
     * equals is called on it.
     */
    private void initDeepLinkedPathFromWeb() {
        Intent intent = getIntent();
        String deepLinkEntryMode = intent.getStringExtra("DeepLinkEntryMode");
        HashMap<String, Serializable> deepLinkEntryParams = (HashMap<String, Serializable>) intent.getSerializableExtra("DeepLinkEntryParams");
        intent.putExtra("DeepLinkEntry", true);
        intent.putExtra("DeepLinkEntryMode", deepLinkEntryMode);
        intent.putExtra("DeepLinkEntryParams", deepLinkEntryParams);
        setIntent(intent);
        if (deepLinkEntryMode.equals("GiftCard")) {
            if(!ModesPermissionsUtil.hasCameraPermissions(this)) {
                requestPermissionForGiftCard();
            } else {
                initializeModesActivity();
                initUIElements();
            }
        } else if (deepLinkEntryMode.equals("CreditCard")) {
            if(!ModesPermissionsUtil.hasCameraPermissions(this)) {
                requestPermissionForCreditCard();
            } else {
                initializeModesActivity();
                initUIElements();
            }
        } else {
            initializeModesActivity();
            initUIElements();
        }
    }

    /**
     * Creates the objects every later step uses and inflates mode_v2_layout, so it must run before
     * anything calls findViewById. It also sets the global image-source metric to 1 and turns
     * image crop off for ModesManager as a whole.
     */
    private void initHelperElements() {
        mModesManager = new ModesManager(this);
        mModesWeblabHelper = new ModesWeblabHelper();
        mSsHelper = new StyleSnapHelper(this);
        ModesMetricsWrapper.setCurrentImageSource(1);
        ModesManager.setImageCropEnabled(false);
        setContentView(R.layout.mode_v2_layout);
        tagsLayout = (TagsLayout)findViewById(R.id.snap_scan_tag_list_layout);
        mModesCommonDialogPresenter = new ModesCommonDialogPresenter(this, this);
    }


    /**
     * Builds the pager-side UI. The banner is sized first, the permissions manager is created if
     * needed, the mode choice runs for non-web launches, and the crash handler and camera frame
     * helper are set up. The failure presenter comes last, after handleFeatureDeeplink may have
     * set mCurrentMode.
     */
    private void initUIElements() {
        mPrimeDayBannerView = (PrimeDayBannerView) findViewById(R.id.prime_day_deal_view);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        // Keeps a 10:45 height-to-width ratio at full screen width; a 1080 px wide screen gives
        // (1080 * 10) / 45 = 240 px. Integer division drops any fraction.
        mPrimeDayBannerView.getLayoutParams().height = (width * 10) / 45;
        mPrimeDayBannerView.getLayoutParams().width = width;
        mPrimeDayBannerView.requestLayout();
        // Each UI initialization starts with no deferred prompt; updateMode and onResume may set
        // it again during the setup below.
        mPendingPermissionRequest = false;

        if (mModesPermissionsManager == null) {
            mModesPermissionsManager = new ModesPermissionsManager(this, this);
        }

        // Web deep links show one fixed fragment, so the mode selection and pager creation in
        // handleFeatureDeeplink are skipped.
        if (!mIsWebDeepLink)
            handleFeatureDeeplink();

        setCustomThreadForAppCrashes();

        logCameraSearchUserActivated();

        // The camera fragment must already be attached from the layout here; a null lookup is
        // wrapped as is.
        mCameraFrameRegisterHelper = new CameraFrameRegisterHelper(findCameraFragment());
        mIsBookMode = false;

        // The drawer view stays hidden in this layout; mDrawer is still created in initIntents for
        // code that queries it.
        hideModesDrawer();

        ModesHeaderViewLayout headerView = (ModesHeaderViewLayout) findViewById(R.id.modes_header);
        // The horizontal header is used only with the pager; displayModeFragment later switches it
        // back to DEFAULT for single fragments.
        if (!mIsWebDeepLink) {
            headerView.setLayoutType(ModesHeaderViewLayout.HeaderLayoutType.HORIZONTAL_V2);
        }
        // initFailurePresenter returns early while mCurrentMode is still null, so this call builds
        // a presenter only when a mode is already chosen.
        initFailurePresenter();
        mBottomGradient = findViewById(R.id.modes_v2_bottom_gradient);
    }

    private void hideModesDrawer(){
        findViewById(R.id.modes_drawer).setVisibility(View.GONE);
    }

    private boolean isAmazonScanAndPay() {
        String deepLinkEntryMode = getIntent().getStringExtra("DeepLinkEntryMode");
        return deepLinkEntryMode != null && deepLinkEntryMode.equals("AmazonPay");
    }

    /**
     * Skipped for the pay entry mode, which leaves mModesConfigProviderV2 null. Otherwise the
     * locale is set on the config class before downloadJSONConfig starts, with the weblab helper
     * as the features provider.
     */
    private void initModesConfig() {
        String deepLinkEntryMode = getIntent().getStringExtra("DeepLinkEntryMode");
        if (deepLinkEntryMode != null && deepLinkEntryMode.equals("AmazonPay")) {
            return;
        }

        ModesConfigProviderV2.setLocale(ShopKitProvider.getService(Localization.class).getCurrentApplicationLocale());
        mModesConfigProviderV2 = ModesConfigProviderV2.downloadJSONConfig(VSearchApp.getInstance().getContext(), getFeaturesProvider());
    }

    /**
     * Installs the handler only when it is not already the default. Without this check a second
     * call would save our own handler as the default, and the handler would then call itself on a
     * crash without end.
     */
    private void setCustomThreadForAppCrashes() {
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (currentHandler != mCustomExceptionHandlerForMetrics) {
            mDefaultUncaughtExceptionHandler = currentHandler;
            Thread.setDefaultUncaughtExceptionHandler(mCustomExceptionHandlerForMetrics);
        }
    }

    /**
     * Chooses the first mode shown. A feature deep link reads the flowActivatedFromDeepLinkParams
     * map, returns with no pager when it is missing, resolves the modes key (empty means
     * product_search), and either starts the pager at that mode (V2 enabled) or swaps in the mode
     * fragment directly. A gallery share starts the pager with no default. Otherwise the pager
     * opens at the current or config-default mode, unless the sticky style preference wins.
     */
    public void handleFeatureDeeplink() {
        Intent intent = getIntent();
        String refTagFromAPL = intent.getStringExtra("clickStreamOrigin");
        mIsFromFeatureDeeplink = ModesDeeplinkHelper.isDeeplinkEnabled(refTagFromAPL);
        mIsFromISS = intent.getBooleanExtra("ISSInFocus", false);
        HashMap<String, String> deeplinkParams = null;
        if (mIsFromFeatureDeeplink) {
            if (intent.hasExtra("flowActivatedFromDeepLinkParams")) {
                deeplinkParams = (HashMap<String, String>) intent.getSerializableExtra("flowActivatedFromDeepLinkParams");
            }
            if (deeplinkParams == null) {
                return;
            }
            String modeName = deeplinkParams.get("modes");
            if (TextUtils.isEmpty(modeName)) {
                modeName = PRODUCT_SEARCH;
            }
            Mode mode = getModeFromDeeplinkKey(modeName);
            // isCameraPermissionsGrantedForDeeplink returns true in every case, so this branch
            // runs for every deep-linked mode; the call's effect is to start a permission request
            // when the camera is not yet allowed.
            if (mode.getModeName().equals("StyleSnap") || isCameraPermissionsGrantedForDeeplink()) {
                boolean isModeV2Enabled = mode.getEnabledV2();
                // A mode disabled in both the old and the V2 config is ignored and no pager is
                // created.
                if ((!mode.isEnabled() && !isModeV2Enabled)) {
                    return;
                }
                // With V2 the pager shows the mode and mCurrentMode is set now so the failure
                // presenter can be built right away; without V2 the fragment is swapped in through
                // onModeSwitch.
                if (isModeV2Enabled) {
                    initializePager(mode, true, false);
                    mCurrentMode = mode;
                    initFailurePresenter();
                } else {
                    switchToDeeplinkedMode(mode);
                }
                // Logs the deep-link metric with false, whereas deeplinkToARView passes true, plus
                // the ref value from the params.
                ModesMetricsWrapper.logDeeplinkMetric(false, deeplinkParams.get("ref"));
            }
        } else if (mIsSharedFromGallery) {
            // A null default with isGalleryShare true makes a new pager return early in
            // initializePager; onResume then starts the share with the stored Uri.
            initializePager(null, false, true);
        } else {
            Mode mode;
            if (mCurrentMode == null) {
                mode = getModeFromDeeplinkKey(ModesConfigProviderV2.getDefaultModeId());
            } else {
                mode = getModeFromDeeplinkKey(mCurrentMode.getModeId());
            }
            // The style mode overrides the current mode when both weblab checks pass and the
            // sticky preference is set; updateMode stores true in that preference each time the
            // style page is shown and false for any other page.
            if (isStyleSnapEnabled() && mModesWeblabHelper.isStickyModeEnabled() && ModesPreference.getStickyMode(getActivity())) {
                mode = getModeFromDeeplinkKey("StyleSnap");
            }
            // The apparelhome mode is not opened directly; the second entry of the modes list
            // (index 1) is used instead, so the list needs at least two modes on this path.
            if (mode.getModeId().equals("apparelhome")) {
                initializePager(mModesManager.getModesList().get(1), false, false);
            } else {
                initializePager(mode, false, false);
            }
        }
    }

    /**
     * Starts the permissions flow when the camera is not allowed, creating the manager on demand,
     * and then returns true either way, so callers do not wait for the user's answer.
     */
    private boolean isCameraPermissionsGrantedForDeeplink() {
        if (!ModesPermissionsUtil.hasCameraPermissions(this)) {
            if (mModesPermissionsManager == null) {
                mModesPermissionsManager = new ModesPermissionsManager(this, this);
            }
            mModesPermissionsManager.startModesOrRequestPermission(mIsFromFeatureDeeplink);
        }
        return true;
    }

    /**
     * Linear search of the modes list for the first mode whose deep-link key equals the argument;
     * modes with an empty key never match. Falls back to entry 0, so an unknown key such as xyz
     * returns the first mode. The list must not be empty.
     */
    private Mode getModeFromDeeplinkKey(String deeplinkKey) {
        Mode defaultMode = mModesManager.getModesList().get(0);
        for (Mode mode : mModesManager.getModesList()) {
            String modeDeepLinkKey = mode.getModeDeeplinkKey();
            boolean modeFound = !TextUtils.isEmpty(modeDeepLinkKey) && modeDeepLinkKey.equals(deeplinkKey);
            if (modeFound) {
                defaultMode = mode;
                break;
            }
        }
        return defaultMode;
    }

    private void switchToDeeplinkedMode(Mode mode) {
        onModeSwitch(mode);
    }

    /**
     * Shows the single-fragment container and the camera and hides the pager and the gradient;
     * displayModeFragment calls it only for web deep-link fragments that implement PagerInterface.
     */
    private void setUpUIElementsForDeeplinkedFeature() {
        findViewById(R.id.modes_fragment_container).setVisibility(View.VISIBLE);
        findViewById(R.id.modes_v2_bottom_gradient).setVisibility(View.GONE);
        findViewById(R.id.mode_pager).setVisibility(View.GONE);
        findViewById(R.id.camera_fragment).setVisibility(View.VISIBLE);
    }

    /**
     * Packs ASIN and category into the map form that the public overload passes to the AR
     * activity.
     */
    private void startARViewModeActivity(String asin, String category) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("KEY_ASIN", asin);
        map.put(AR_KEY_CATEGORY, category);
        startARViewModeActivity(map);
    }

    /**
     * Launches the AR activity by class name only when the AR feature check passes, pausing the
     * camera first. The class and its native libraries may be missing from the build, so lookup,
     * linking and launch failures are caught and logged instead of crashing.
     */
    @Override
    public void startARViewModeActivity(HashMap<String,String> map) {
        try {
            if (mModesWeblabHelper.isARViewModeSupportedAndEnabled(this)) {
                getCameraFragment().pauseCamera();
                Class<?> ARCoreShimActivityClass = Class.forName("com.a9.fez.ARCoreShimActivity");
                Intent arIntent = new Intent(this, ARCoreShimActivityClass);
                if (map != null) {
                    arIntent.putExtra("DeeplinkParams", map);
                }
                // The result returns to onActivityResult under the same request code;
                // RESULT_FINISH_MODES there closes this activity too.
                startActivityForResult(arIntent, REQUEST_CODE_ARVIEW_START);
                ModesMetricsWrapper.logModeDisplayed(AR_VIEW_METRICS_KEY);
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ARMode not supported in this build - ClassNotFoundException");
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            Log.e(TAG, "ARMode not supported in this build - NoClassDefFoundError");
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "ARMode not supported in this build - ActivityNotFoundException");
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "ARMode not supported in this build - UnsatisfiedLinkError");
            e.printStackTrace();
        }
    }

    @Override
    public CardDrawerPresenter getCardPresenter() {
        return mCardDrawer;
    }

    /**
     * Stops the current fragment when it is a BaseModesFragment, then the pager; the pager must
     * already exist.
     */
    public void stopScanning() {
        if (mCurrentModeFragment != null && mCurrentModeFragment instanceof BaseModesFragment) {
            ((BaseModesFragment) mCurrentModeFragment).stopScanning();
        }
        mPager.stopScanning();
    }

    public Intent getQueryIntentCopy() {
        return null;
    }

    @Override
    public Fragment getCurrentFragment() {
        return mCurrentModeFragment;
    }

    @Override
    public androidx.fragment.app.Fragment getStyleSnapFragment(ReactNativeResponseHelper helper) {
        return mSsHelper.getStyleSnapFragment(helper);
    }

    @Override
    public void registerSsnapUpdateListener(SsnapUpdateListener listener) {
        mSsHelper.registerListener(listener);
    }

    @Override
    public void unregisterSsnapUpdateListener(SsnapUpdateListener listener) {
        mSsHelper.unregisterListener(listener);
    }

    @Override
    public void styleSnapDrawerExpanded() {
        mSsHelper.drawerExpanded();
    }

    @Override
    public void styleSnapDrawerCollapsed() {
        mSsHelper.drawerCollapsed();
    }

    @Override
    public void styleSnapInitialSaveWishList() {
        mSsHelper.initialSaveWishList();
    }

    @Override
    public int getCartCount() {
        return StyleSnapHelper.getsCurrentQuantity();
    }

    @Override
    public void goToCart() {
        ActivityUtils.startCartActivity(this);
    }

    @Override
    public void showWishList() {
        ActivityUtils.startWishListActivity(this);
    }

    @Override
    public boolean isUserLoggedIn() {
        return SSOUtil.hasAmazonAccount();
    }

    /**
     * Fragments register by tag when created and unregister when destroyed. The same map is passed
     * to the PagerPresenter constructor, so the pager sees the fragments that are currently alive.
     */
    @Override
    public void onCreateFragment(String tag, Fragment fragment) {
        mFragmentMap.put(tag, fragment);
    }

    @Override
    public void onDestroyFragment(String tag) {
        mFragmentMap.remove(tag);
    }

    /**
     * In book mode the modes list is reset and cut down to the first mode named
     * DEFAULT_PRODUCT_SEARCH_NAME, and any default mode passed in is replaced. A new pager gets
     * the default in its constructor, so deepLinkTo runs only when an existing pager is reused; a
     * reused pager also resets its style item state first.
     */
    public void initializePager (Mode defaultMode, boolean isDeepLink, boolean isGalleryShare) {
        if (mIsBookMode) {
            mModesManager.reset();
        }
        List<Mode> modes = mModesManager.getModesList(mIsBookMode ? DEFAULT_PRODUCT_SEARCH_NAME : null);

        if (mIsBookMode) {
            defaultMode = null;
            // Find the first book mode and push it to the front to display it as the first tab
            for (Mode mode : modes) {
                if (DEFAULT_PRODUCT_SEARCH_NAME.equals(mode.getModeName())) {
                    defaultMode = mode;
                    break;
                }
            }

            // Clear all modes and add the book mode as the only mode available in the pager
            modes.clear();
            // The pager now has a one-tab list, and showModesLabel hides the label for this case.
            modes.add(defaultMode);
        }

        boolean isPagerCreated = false;
        if (mPager == null) {
            mPager = new PagerPresenter(this, mModesManager, mModesWeblabHelper, this, modes,
                    isDeepLink, isGalleryShare, mPhotoGalleryImageUri, defaultMode, mFragmentMap);
            // A new pager for a gallery share stops here; the share itself starts later from
            // onResume with the stored Uri.
            if (isGalleryShare) {
                return;
            }
            isPagerCreated = true;
        } else {
            mPager.resetStyleSnapItemState();
        }

        // Reused pager: jump to the requested mode, or start a pending gallery share, or reset to
        // the default page. Example: a second intent with no mode and no share calls resetDefault.
        if (defaultMode != null) {
            if (!isPagerCreated) {
                mPager.deepLinkTo(defaultMode);
            }
        } else if (isGalleryShare && mPhotoGalleryImageUri != null) {
            mPager.startGalleryShare(mPhotoGalleryImageUri);
        } else {
            mPager.resetDefault();
        }
    }

    @Override
    public void updateModesMenuPosition(float dY, boolean animated) {
        if (mPager != null) {
            mPager.updateLabelPosition(dY, animated);
        }
        setBottomGradientPosition(dY);
    }

    /**
     * Moves the gradient by dY reduced modulo the view height, then clamps between its layout top
     * and the screen height. Example: height 200, top 1800, y 1800, dY 450 gives 450 % 200 = 50,
     * so y = 1850. With dY -450 Java's remainder is -50, giving 1750, which clamps to 1800.
     */
    public void setBottomGradientPosition(float dY) {
        if (mBottomGradient == null) {
            return;
        }
        float y = mBottomGradient.getY() + (dY % mBottomGradient.getHeight());
        if (y <= mBottomGradient.getTop()) {
            mBottomGradient.setY(mBottomGradient.getTop());
        } else if (y > mBottomGradient.getResources().getDisplayMetrics().heightPixels) {
            mBottomGradient.setY(mBottomGradient.getResources().getDisplayMetrics().heightPixels);
        } else {
            mBottomGradient.setY(y);
        }
    }

    /**
     * Unlike updateModesMenuPosition this does not check the pager for null, so it must only be
     * called once the pager exists.
     */
    @Override
    public void animateModesMenuPosition(float dY, boolean animated) {
        mPager.animateLabelPosition(dY, animated);
        animatemBottomGradientPosition(dY);
    }

    /**
     * Only the sign of dY matters: negative slides the gradient to its layout top, positive to the
     * screen bottom, and zero leaves it where it is.
     */
    public void animatemBottomGradientPosition(float dY) {
        if (dY < 0) {
            mBottomGradient.animate().y(mBottomGradient.getTop());
        } else if (dY > 0) {
            mBottomGradient.animate().y(mBottomGradient.getResources().getDisplayMetrics().heightPixels);
        }
    }

    private boolean mXButtonClicked = false;

    @Override
    public boolean getXClicked() {
        return mXButtonClicked;
    }

    @Override
    public void setXClicked(boolean isXClicked) {
        mXButtonClicked = isXClicked;
    }

    @Override
    public void setBackToTopClickListener(View.OnClickListener clickListener) {
        if (mPager != null) {
            mPager.setBackToTopClickListener(clickListener);
        }
    }

    /**
     * Used on the single-fragment path to undo the horizontal layout that initUIElements sets for
     * pager launches.
     */
    private void initializeHeaderView() {
        ModesHeaderViewLayout headerView = (ModesHeaderViewLayout) findViewById(R.id.modes_header);
        headerView.setLayoutType(ModesHeaderViewLayout.HeaderLayoutType.DEFAULT);
    }

    /**
     * Also called directly from onResume and showTimerBasedFailure to restart the battery dialog
     * timer without a real touch.
     */
    @Override
    public void onUserInteraction() { // Triggered on user touch, or user key press
        if (!mIsWebDeepLink) {
            // Dismiss and restart on user interaction the timer for showing conserving
            // battery dialog. Handle timer only if current mode fragment is base modes.
            if (mCurrentModeFragment instanceof BaseModesFragment) {
                mModesCommonDialogPresenter.stopTimerForConserveBatteryDialog();
                mModesCommonDialogPresenter.startTimerForConserveBatteryDialog();
            }
        }

        // Touch events reach the current fragment on every path, including web deep links.
        if (mCurrentModeFragment != null && mCurrentModeFragment instanceof OnUserTouchEvent) {
            ((OnUserTouchEvent) mCurrentModeFragment).onUserTouch();
        }
    }

    /**
     * Reuses this instance for a new launch. The new intent replaces the old one so every later
     * getIntent() sees it, checkToStart may rewrite it, open results are cleared and hidden, and
     * the init path runs again. initUIElements is not rerun, so the views, crash handler and
     * camera frame helper keep their first values, and mIsWebDeepLink keeps the value read in
     * onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        checkToStart();
        if (modesResultsView != null) {
            modesResultsView.clearMessages();
            modesResultsView.hide();
        }
        initializeModesActivity();
        if (!mIsWebDeepLink)
            handleFeatureDeeplink();
    }

    /**
     * Pager launches build the results view and the dependency wrapper; web deep links build the
     * requested single mode instead. Both then run initIntents.
     */
    private void initializeModesActivity() {
        if (!mIsWebDeepLink) {
            initResultsView();
            initOtherPresenters();
        } else {
            initRequestedDeepLinkMode();
        }
        initIntents();
    }

    /**
     * Creates the two drawers only once, hides a visible failure view, picks up any shared image
     * from the current intent and replaces the help fragment. registerKrakennActionListener runs
     * on every call, including repeats from onNewIntent.
     */
    private void initIntents() {
        initIntentBuilders();
        if (mDrawer == null) {
            mDrawer = new ModesDrawerController(this);
        }
        if (mCardDrawer == null) {
            mCardDrawer = new CardDrawerPresenter(this);
        }
        if (!mIsWebDeepLink) {
            // Web deep links skip drawer initialization and hide the drawer scrim below.
            mDrawer.initialize(false,false);
        }
        if (failurePresenter != null && failurePresenter.isVisibleOnScreen()) {
            failurePresenter.hide();
        }
        checkForSharedPhotoIntent();
        mModesHelpFragment = new ModesHelpFragment();
        mModesManager.registerKrakennActionListener(mKrakennListener);
        VSearchApp.getInstance().setCardsVersion();
        if (mIsWebDeepLink) {
            findViewById(R.id.drawer_scrim).setVisibility(View.GONE);
        }
    }

    /**
     * Registers a new one-time layout listener on every start, so the camera permission check
     * below runs again after each return to the foreground.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initViewObserverTree();
    }

    /**
     * Calls onUserInteraction to restart the battery timer. A pending gallery share starts at most
     * once: the flag is cleared before the share starts, so a later resume does not restart it.
     * Without camera permission the prompt is deferred until onPageSelected.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ModesMetricsWrapper.setCurrentImageSource(1);
        onUserInteraction();
        if (mModesHelpFragment != null && mModesHelpFragment.isVisible()) {
            // When modes help is resumed on top of Vsearch Modes
            // return and avoid getting unrequired permissions callback and popups.
            // Also, while showing modes help fragment over Modes we need to disable any
            // scanning, all resumes to modes are handled by modes help back button and
            // not directly.
            return;
        }

        if (mIsSharedFromGallery && mPhotoGalleryImageUri != null) {
            mIsSharedFromGallery = false;
            if (!ModesPermissionsUtil.hasCameraPermissions(this)) {
                mPendingPermissionRequest = true;
            }
            mPager.startGalleryShare(mPhotoGalleryImageUri);
        }
    }

    /**
     * isGranted reflects only the first permission's result; an empty result array, which the
     * platform delivers when a request is interrupted, counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        boolean isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        switch (requestCode) {
            case 1000: // Case comes from first signup button and resume modes if permission is given
                mModesPermissionsManager.closeAllDialogs();
                resumeCameraIfPermissionGranted(isGranted);
                break;
            case 1100: // Case comes for deeplink modes and resume modes if permission is given
                resumeCameraIfPermissionGranted(isGranted);
                // After the camera result, the deep-link mode selection runs again with the
                // updated permission state.
                handleFeatureDeeplink();
                break;
            case 2: // Storage permission request
                // Records don't-ask-again first, then tells the style fragment whether storage is
                // granted and whether photos were already denied. The denied-once flag is written
                // after that call, so the first denial reports false and a second denial reports
                // true.
                checkIfDoNotAskAgain(permissions);
                if (mCurrentModeFragment != null && mCurrentModeFragment instanceof StyleFragmentPermissionInterface)
                {
                    ((StyleFragmentPermissionInterface) mCurrentModeFragment).onStyleFragmentPermissionResult(isStoragePermissionGranted(), ModesPermissionsPreference.isPhotoPermissionDeniedOnce(this));
                    if(!isStoragePermissionGranted() && !ModesPermissionsPreference.isPhotoPermissionDeniedOnce(this)) {
                        ModesPermissionsPreference.setPhotoPermissionDeniedOnce(this);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same defaulting as handleFeatureDeeplink: a missing params map or an empty modes
     * value yields product_search.
     */
    @Override
    public String getModeDeeplinkName() {
        HashMap<String, String> deeplinkParams =
                (HashMap<String, String>) getIntent().getSerializableExtra("flowActivatedFromDeepLinkParams");
        String modeName = deeplinkParams == null ? null : deeplinkParams.get("modes");
        return TextUtils.isEmpty(modeName) ? PRODUCT_SEARCH : modeName;
    }

    @Override
    public boolean isGallery() {
        return mCurrentModeFragment instanceof StyleFragment && ((StyleFragment) mCurrentModeFragment).isGalleryShare();
    }

    /**
     * On grant, clears the stored camera denial flags, logs the allow metric and resumes the
     * camera only if it is paused. On denial, the first refusal sets denied-once and any later one
     * sets don't-ask-again, which makes updateMode show the app-settings dialog instead of
     * prompting. With style permissions enabled, the pager resets its style item and the screen
     * stays open; otherwise the screen finishes.
     */
    @Override
    public void resumeCameraIfPermissionGranted(boolean isGranted) {
        if (isGranted) {
            ModesPermissionsPreference.clearAllCameraPermissionPreferences(this);
            ModesMetrics.getInstance().logModesMenuCameraPermissionsAllowSelected(); // log allow button clicked by user
            // Resume on permission allow
            A9CameraFragmentT1 cameraFragment = getCameraFragment();
            if (cameraFragment != null && cameraFragment.isCameraPaused()) {
                cameraFragment.resumeCamera();
            }
        } else { // Deny case
            ModesMetrics.getInstance().logModesMenuCameraPermissionDenySelected(); // log deny button clicked by user
            // Keep track of deny permission
            if (!ModesPermissionsPreference.isCameraPermissionDeniedOnce(this)) {
                ModesPermissionsPreference.setCameraPermissionDeniedOnce(this);
            } else {
                ModesPermissionsPreference.setCameraPermissionDontAskAgainSelected(this);
            }
            if (isStyleSnapEnabled() && mModesWeblabHelper.isMShopStylePermissionsEnabled()) {
                mPager.resetStyleSnapItemState();
            } else {
                finish();
            }
        }
    }

    /**
     * Logs the activation metric at most once, as recorded in ModesPreference, and only when the
     * camera is allowed; without permission it is checked again on the next initUIElements.
     */
    private void logCameraSearchUserActivated() {
        if (!ModesPreference.isUserActivated(this)) {
            if (ModesPermissionsUtil.hasCameraPermissions(this)) {
                ModesMetrics.getInstance().logCameraSearchUserActivated();
                ModesPreference.setUserActivated(this);
            }
        }
    }

    /**
     * Only the first permission in the array is checked. On API 23 and above, a false
     * shouldShowRequestPermissionRationale after the request is recorded as don't-ask-again for
     * storage; below 23 there are no runtime permission prompts, so nothing is recorded.
     */
    @SuppressLint("NewApi")
    private void checkIfDoNotAskAgain(String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissions.length > 0 && !getActivity().shouldShowRequestPermissionRationale(permissions[0])) {
                if (!ModesPermissionsPreference.isStoragePermissionDontAskAgainSelected(getActivity())) {
                    ModesPermissionsPreference.setStoragePermissionDontAskAgainSelected(getActivity());
                }
            }
        }
    }

    /**
     * The battery dialog timer stops here; onResume restarts it through onUserInteraction.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mModesCommonDialogPresenter.stopTimerForConserveBatteryDialog();
        // User temporary interrupts the Modes session by placing Vsearch Modes at background
        if (mIsCurrentlyScanningState) {
            logSearchInterruptionMetric("UserInterrupt");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (modesResultsView != null) {
            modesResultsView.clearMessages();
        }
    }

    /**
     * Tears down shared singletons before super.onDestroy. The LondonCallingEndpointCaller state
     * is cleared unless this launch was a gallery share, the session ids are cleared, and a scan
     * still running is logged as ErrorInterrupt. Network metrics are released last, after
     * super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (!getIntent().getBooleanExtra(IS_SHARED_FROM_GALLERY_KEY, false)) {
            LondonCallingEndpointCaller
                    .getInstance(VSearchApp.getInstance().getParams(), VSearchApp.getA9VSClientAccountInfo(), VSearchApp.getInstance().getContext())
                    .clear();
        }
        if (mPager != null)
            mPager.onDestroy();
        mFragmentMap.clear();
        if (mModesPermissionsManager != null) {
            mModesPermissionsManager.closeAllDialogs();
        }
        A9VSModesSession.getInstance().clearModesSessionId();
        FseSessionId.getInstance().clear();
        if (mIsCurrentlyScanningState) {
            // This will get logged when user suddenly closes the app while in middle of session,
            logSearchInterruptionMetric("ErrorInterrupt");
        }
        mSsHelper.onDestroy();
        VSearchMarketingUtility.getInstance().onDestroy();
        super.onDestroy();
        release();
    }

    /**
     * Re-reads the share flag from the current intent on each initialization; this method only
     * stores the Uri, and onResume starts the share.
     */
    private void checkForSharedPhotoIntent() {
        mIsSharedFromGallery = getIntent().getBooleanExtra(IS_SHARED_FROM_GALLERY_KEY, false);
        if (mIsSharedFromGallery) {
            startGalleryShare((Uri) getIntent().getParcelableExtra(SHARE_PHOTO_IMAGE_URI_KEY));
        }
    }

    /**
     * Stores the shared image uri; the gallery share itself is started in onResume().
     */
    protected void startGalleryShare(Uri imageUri) {
        this.mPhotoGalleryImageUri = imageUri;
    }

    /**
     * Same lookup as getCameraFragment; returns null when the camera_fragment container holds no
     * fragment.
     */
    private A9CameraFragmentT1 findCameraFragment() {
        return (A9CameraFragmentT1)getSupportFragmentManager().findFragmentById(R.id.camera_fragment);
    }

    protected void initOtherPresenters() {
        initMShopDependencyWrapper();
    }

    private void initMShopDependencyWrapper() {
        mMShopDependencyWrapper = new MShopDependencyWrapperImpl();
    }

    /**
     * Built at most once; later calls return at once, including the extra call from the pay
     * deep-link setup.
     */
    protected void initResultsView() {
        if(modesResultsView != null)
            return;

        int time;
        String deepLinkEntryMode = getIntent().getStringExtra("DeepLinkEntryMode");
        // Setting a very high value for the amazon pay mode so that no timeouts occur on the results page.
        if (deepLinkEntryMode != null && deepLinkEntryMode.equals("AmazonPay")) {
            time = 10000;
        } else {
            time = ModesConfigProviderV2.getAccumulationTimeout();
        }

        modesResultsView = new ModesResultsView(this, this, tagsLayout, false, time);


        // The results drawer listener closes the card drawer on open, and this activity receives
        // results view events to forward to the current fragment.
        modesResultsView.registerResultsDrawerListener(mResultListener);
        modesResultsView.setResultsViewListener(this);
    }

    @Override
    public void onUrlLoad(String url) {
        WebUtils.openWebview(VSearchEntryActivity.this, url);
    }

    @Override
    public void onModeSwitch(Mode mode) {
        displayModeFragment(mode);
    }


    /**
     * Back from the style fragment returns the pager to the product search page.
     */
    @Override
    public void handleBackFromStyleFragment() {
        mPager.backToProductSearch();
    }

    /**
     * Web deep links get no failure presenter, and pager launches need mCurrentMode or return
     * without one. Upload photo is enabled when any mode is named Style and the help value is
     * product_search or bookstore; with help value barcode_scanner the flag is left as it was.
     * Each call builds a new presenter with a new dialog presenter and the current card drawer.
     */
    protected void initFailurePresenter() {
        if (!mIsWebDeepLink) {
            if (mCurrentMode == null) {
                return;
            }

            String helpValue = mCurrentMode.getModeHelpValue();
            boolean displayUploadImage = false;
            for (Mode mode : mModesManager.getModesList()) {
                if (TextUtils.equals(mode.getModeName(), STYLE_MODE_NAME)) {
                    displayUploadImage = true;
                }
            }

            if (displayUploadImage && (helpValue.equals(PRODUCT_SEARCH) || helpValue.equals(BOOKSTORE))) {
                mIsUploadPhotoEnabledForCurrentMode = true;
            }

            failurePresenter = new FailurePresenter(new FailureDialogHelper(new ModesCommonDialogPresenter(this, this), null, null), mCardDrawer, false);
        }
    }

    @Override
    public void startDefaultMode(Mode mode) {
        displayModeFragment(mode);
    }

    /**
     * Restores the periodic-focus state saved at the last stop, which is false before any stop,
     * then stamps the scan start.
     */
    @Override
    public void onStartScanning() {
        if (failurePresenter != null) {
            failurePresenter.onStartScanning();
        }

        findCameraFragment().setPeriodicFocus(lastIsPeriodicFocusOn);

        // set flag to enable search interruption metric for user closing app, placing the app at background or camera error
        mIsCurrentlyScanningState = true;
        mScanningStartTime = System.currentTimeMillis();
    }

    /**
     * Saves and turns off periodic focus, stops the battery timer while results show, and clears
     * the scanning flag so no interruption is logged for a scan that ended normally.
     * modesResultsView must already exist.
     */
    @Override
    public void onStopScanning() {
        A9CameraFragmentT1 cameraFragmentT1 = findCameraFragment();
        if (cameraFragmentT1 != null) {
            lastIsPeriodicFocusOn = cameraFragmentT1.isPeriodicFocusOn();
            cameraFragmentT1.setPeriodicFocus(false);
        }

        if (modesResultsView.isResultViewShowing()) {
            // Stop the timer for conserving battery because it does not make sense on Results page.
            mModesCommonDialogPresenter.stopTimerForConserveBatteryDialog();
        }

        // set flag to disable search interruption metric
        if (mIsCurrentlyScanningState) {
            resetScanningStateFlag();
        }
    }

    /**
     * Logs the end of the search with a cause (UserInterrupt, ErrorInterrupt or NetworkInterrupt
     * in this class) and clears the flag, so a later pause, back or destroy during the same scan
     * logs nothing more.
     */
    private static void logSearchInterruptionMetric(String interruptCause) {
        ModesMetricsWrapper.logSearchEndedWithTimers(interruptCause);
        resetScanningStateFlag();
    }

    /**
     * Example:
     * User search Timeline: SearchStart-->ScanStart-->ScanEnd-->ErrorTriggered (SearchResultError/BackendNoResults)-->SearchStartOrInterruptByClosingModes
     * should not log some metric like SearchInterruption
     */
    private static void resetScanningStateFlag() {
        mIsCurrentlyScanningState = false;
    }

    /**
     * Handles a scan timeout: hides a showing low-light message, stops results scanning, shows the
     * failure view, restarts the battery timer through onUserInteraction, dismisses results when
     * image crop is on, and lets the fragment react last.
     */
    @Override
    public void showTimerBasedFailure() {
        if (getFlashLowLightMessageView().isShowing()) {
            getFlashLowLightMessageView().cancel();
        }

        modesResultsView.stopScanning();
        if (failurePresenter != null) {
            failurePresenter.showFailure();
        }
        onUserInteraction();

        if (ModesManager.isImageCropEnabled()) {
            modesResultsView.dismissResults();
        }
        if (mCurrentModeFragment != null && mCurrentModeFragment instanceof OnFailureDisplayed) {
            ((OnFailureDisplayed) mCurrentModeFragment).onFailureDialogDisplayed();
        }
    }

    @Override
    public ConfigProvider getConfigProvider() {
        return VSearchApp.getInstance();
    }

    @Override
    public String getAmazonDomainURL() {
        return VSearchApp.getInstance().getDomainURL();
    }

    @Override
    public ResultsPresenter getResultsPresenter() {
        return null;
    }

    @Override
    public ResultsView getResultsView() {
        return modesResultsView;
    }

    /**
     * The weblab helper is also the features provider, so the same object answers feature checks
     * for the modes and for the config download started in initModesConfig.
     */
    @Override
    public FeaturesProvider getFeaturesProvider() {
        return mModesWeblabHelper;
    }

    @Override
    public CameraFrameProvider getCameraFrameProvider() {
        return mCameraFrameRegisterHelper;
    }

    @Override
    public MShopDependencyWrapper getMShopDependencyWrapper() {
        return mMShopDependencyWrapper;
    }

    @Override
    public void forwardToActivity(ProductController prod) {
        forward(prod);
    }

    /**
     * A new interactor is made per call with the current marketplace id, which is null when no
     * localization service is available.
     */
    @Override
    public AuthCodeInteractor getAuthCodeInteractor() {
        return new AuthenticityExternalServiceAuthCodeInteractor(getMarketPlaceID());
    }

    /**
     * Back handling order: log an interruption if scanning; a web deep link lets an OnBackPressed
     * fragment handle it or cancels with RESULT_CANCELED; a gallery-share launch closes the task.
     * Otherwise the fragment's pre-hook, a direct finish for feature deep links not from ISS,
     * closing help, the results view, the card drawer, the fragment's own back handler, the
     * post-hook and the default behaviour run in turn, and the first one that consumes back ends
     * the chain.
     */
    @Override
    public void onBackPressed() {
        // if back key is pressed while the user is in middle of session (scanning mode), log a user interruption
        if (mIsCurrentlyScanningState) {
            logSearchInterruptionMetric("UserInterrupt");
        }

        if (mIsWebDeepLink) {
            if (mCurrentModeFragment != null && mCurrentModeFragment instanceof OnBackPressed) {
                // for web request, forward back button event to current active fragment
                // in order to handle certain situations like end of set/end of cards etc.
                ((OnBackPressed) mCurrentModeFragment).onBackPressed();
            } else {
                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();
            }

        } else if (getIntent().getBooleanExtra(IS_SHARED_FROM_GALLERY_KEY, false)) {
            mIsSharedFromGallery = false;
            // On 21+ devices, BUILD.VERSION.SDK_INT >=21 finish the activity and remove from Overview stack (recents) - better UX
            // else initiate old finish()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            } else {
                finish();
            }
        }
        else {
            if (preHandleBackKey()){
                return;
            }
            // Example: launched from a feature deep link with ISSInFocus false and no help
            // showing, back finishes at once instead of walking the chain below.
            if (!isHelpFragmentVisible() && (mIsFromFeatureDeeplink && !mIsFromISS)) {
                finish();
            } else if (!handleCloseHelpFragment()) {
                if ((modesResultsView != null && modesResultsView.onBackPressed()) ||
                        (mCardDrawer != null && mCardDrawer.onBackPressed())) {
                    // do nothing
                } else if (mCurrentModeFragment != null && mCurrentModeFragment instanceof OnBackPressed) {
                    ((OnBackPressed) mCurrentModeFragment).onBackPressed();
                    ModesMetricsWrapper.logModeBackSelected();
                } else {
                    if (postHandleBackKey()){
                        return;
                    }
                    super.onBackPressed();
                }
            }
        }
    }

    /***** GIFT CARD MODE METHODS *****/

    @Override
    public void onGiftCardScanSuccessful(String url) {
        // When the builder returns null nothing happens and the screen stays open. Otherwise a
        // pager launch opens the redeem web page with the CLAIM_CODE extra appended to the redeem
        // base URL, while a web deep link returns the intent as RESULT_OK to its caller; both
        // paths then finish.
        Intent i = mGiftCardIntentBuilder.buildGCSuccessIntent(url);
        if (i != null) {
            if (!mIsWebDeepLink) {
                String claimcode = i.getStringExtra("CLAIM_CODE");
                String fullUrl = String.format("%s%s", GiftCardUrlDecoderHelper.getGiftCardRedeemCodeUrl(), claimcode);
                WebUtils.openWebview(VSearchEntryActivity.this, fullUrl);
            } else {
                setResult(Activity.RESULT_OK, i);
            }
            finish();
        }
    }

    /**
     * Reports the init error to the caller as RESULT_CANCELED with the builder's init-error
     * intent, then closes the screen.
     */
    @Override
    public void onGiftCardReaderInitError(String salient) {
        setResult(Activity.RESULT_CANCELED, mGiftCardIntentBuilder.buildGCInitErrorIntent());
        finish();
    }

    @Override
    public Intent onGiftCardCameraError(CameraErrorReason reason, String error) {
        Intent errorIntent = mGiftCardIntentBuilder.buildCameraErrorIntent();
        return errorIntent;
    }

    /**
     * Same split as a successful scan, but the pager path opens the plain redeem page and the web
     * path returns RESULT_CANCELED with the type-it-in intent.
     */
    @Override
    public void onGiftCardTypeItIn() {
        Intent i = mGiftCardIntentBuilder.buildGCTypeItInIntent();
        if (i != null) {
            if (!mIsWebDeepLink) {
                String url = GiftCardUrlDecoderHelper.getGiftCardRedeemUrl();
                WebUtils.openWebview(VSearchEntryActivity.this, url);
            } else {
                setResult(Activity.RESULT_CANCELED, i);
            }
            finish();
        }
    }

    /**
     * Only the product_search and barcode_scanner help values ask the marketing utility whether to
     * show the banner; with no current mode nothing happens.
     */
    @Override
    public void successfulScanResult() {
        if (mCurrentMode == null) {
            return;
        }

        String helpValue = mCurrentMode.getModeHelpValue();
        if (helpValue.equals(PRODUCT_SEARCH) || helpValue.equals(BARCODE_SCANNER)) {
            VSearchMarketingUtility.getInstance().canShowPrimeDayDeal(mPrimeDayBannerView);
        }
    }

    @Override
    public boolean isCurrentStyle() {
        return mCurrentModeFragment instanceof StyleFragment;
    }

    @Override
    public boolean isDrawerExpanded() {
        return mDrawer != null && mDrawer.isDrawerExpanded();
    }

    /***** END GIFT CARD MODE METHODS *****/


    private void initIntentBuilders() { mGiftCardIntentBuilder = new GiftCardIntentBuilder();

        // The intent builder is recreated on each initIntents call, and the card utilities receive
        // this activity's resources.
        CardUtils.setResources(getResources());
    }

    /**
     * A new recorder per call captures the screen orientation at that moment, so the metrics
     * reflect the current rotation.
     */
    @Override
    public GiftCardMetricsRecorder getGiftCardMetricsRecorder() {
        int screenOrientation = A9CameraActivityUtils.getCurrentScreenOrientation(this);
        return new GiftCardMetricsRecorderImpl(this, screenOrientation);
    }

    @Override
    public CreditCardMetricsRecorder getCreditCardMetricsRecorder() {
        int screenOrientation = A9CameraActivityUtils.getCurrentScreenOrientation(this);
        return new CreditCardMetricsRecorderImpl(this, screenOrientation);
    }

    /**
     * Web deep-link setup: creates the dependency wrapper and deep-linking helper, then shows the
     * gift card, credit card or pay mode. The pay mode also builds the results view and runs
     * sign-in first when no account is present. A mode value that matches no case shows nothing.
     */
    protected void initRequestedDeepLinkMode() {
        initMShopDependencyWrapper();
        String deepLinkedMode = getIntent().getStringExtra(
                "DeepLinkEntryMode");

        mDeepLinkingHelper = new DeepLinkingHelper(this);
        switch (deepLinkedMode) {
            case "GiftCard":
                displayGiftCardMode();
                break;
            case "CreditCard":
                displayCreditCardMode();
                break;
            case "AmazonPay":
                mDeepLinkAmazonPay = new DeepLinkAmazonPay(this);
                initResultsView();
                if (isUserLoggedIn()) {
                    displayAmazonPayMode();
                } else {
                    startAmazonPayUserExperience();
                }
                break;
        }
    }

    /**
     * The sign-in result decides the next step: success shows the pay mode, cancelling finishes
     * the screen.
     */
    private void startAmazonPayUserExperience() {
        authenticateUser(new UserSubscriber.Callback() {
            @Override
            public void userCancelledSignIn() {
                finish();
            }

            @Override
            public void userSuccessfullySignedIn() {
                displayAmazonPayMode();
            }
        }, null);
    }

    /**
     * Will be called by the deeplinkHelper from every context that is deeplinked when they
     * are successfully processed. Otherwise, you have Invoke the method directly.
     */
    public void displayModeFragment(Mode mode) {
        if (mode == null) {
            return;
        }
        try {
            // Each mode names its fragment class, which needs a public static no-argument
            // getInstance invoked with a null receiver. Reflection or transaction failures are
            // only logged; if the lookup fails, mCurrentMode and mCurrentModeFragment keep their
            // old values.
            Class<?> modeClass = Class.forName(mode.getFragmentClassName());
            Method method = modeClass.getMethod(GET_INSTANCE_METHOD);
            mCurrentModeFragment = (Fragment) method.invoke(null);
            mCurrentMode = mode;

            // log the metrics for mode displayed
            ModesMetricsWrapper.logModeDisplayed(mode.getMetricsKey());

            VSearchApp.getInstance().setCurrentMode(mode.getModeHelpValue());

            initializeHeaderView();

            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
            transaction.replace(R.id.modes_fragment_container, mCurrentModeFragment);
            // commitAllowingStateLoss lets the swap go through even after the activity state has
            // been saved, at the cost of the change being lost if that state is later restored.
            transaction.commitAllowingStateLoss();
            // Web deep-link fragments that implement PagerInterface are activated here, because no
            // pager exists on this path to call setActive; the layout switches to the
            // single-fragment form and the gradient is reset to offset 0.
            if (mIsWebDeepLink && mCurrentModeFragment instanceof PagerInterface) {
                ((PagerInterface) mCurrentModeFragment).setActive(true);
                setUpUIElementsForDeeplinkedFeature();
                if (mBottomGradient != null) {
                    mBottomGradient.invalidate();
                    setBottomGradientPosition(0);
                }
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Exception in adding Modes fragment " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "Exception in adding Modes fragment " + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Exception in adding Modes fragment " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Exception in adding Modes fragment " + e.getMessage());
        } catch (IllegalStateException e) {
            Log.e(TAG, "Exception in adding Modes fragment " + e.getMessage());
        }
    }

    /**
     * A failed display is only logged, and the screen stays open with no mode fragment.
     */
    private void displayGiftCardMode() {
        if (!mDeepLinkingHelper.displayDeepLinkMode(ModesDeepLinkedClasses.getGCModeClass())) {
            Log.e(TAG, "DeepLink not available for " +
                    ModesDeepLinkedClasses.getGCModeClass() + " Mode");
        }
    }

    private void displayCreditCardMode() {
        if (!mDeepLinkingHelper.displayDeepLinkMode(ModesDeepLinkedClasses.getCCModeClass())) {
            Log.e(TAG, "DeepLink not available for " +
                    ModesDeepLinkedClasses.getCCModeClass() + " Mode");
        }
    }

    private void displayAmazonPayMode() {
        if (!mDeepLinkAmazonPay.displayDeepLinkMode(ModesDeepLinkedClasses.getAmazonPayModeClass())){
            Log.e(TAG, "DeepLink not available for " +
                    ModesDeepLinkedClasses.getAmazonPayModeClass() + " Mode");
        }
    }

    @Override
    public A9CameraFragmentT1 getCameraFragment() {
        return (A9CameraFragmentT1) getSupportFragmentManager().findFragmentById(R.id.camera_fragment);
    }

    /**
     * Returns a detached ImageView when the header has no help button, so callers never receive
     * null; getExitImageView does the same for the close button.
     */
    @Override
    public View getHelpImageView() {
        View view = findViewById(R.id.modes_header_help_button);
        return view == null ? new ImageView(this) : view;
    }

    @Override
    public View getFlashImageView() {
        return findViewById(R.id.modes_header_flash_button);
    }

    /**
     * The modes_header view itself is cast, so the layout must use a header type that implements
     * LowLightNotification.
     */
    @Override
    public LowLightNotification getFlashLowLightMessageView() {
        return (LowLightNotification) findViewById(R.id.modes_header);
    }

    @Override
    public View getModeTitleView() {
        return findViewById(R.id.modes_header_title);
    }

    @Override
    public View getExitImageView() {
        View view = findViewById(R.id.modes_header_close_button);
        return view == null ? new ImageView(this) : view;
    }

    @Override
    public View getHeaderIconsView() {
        return findViewById(R.id.modes_header_icons);
    }

    @Override
    public View getBoundingBoxView() {
        return mCurrentModeFragment instanceof BoundingBoxMode
                ? ((BoundingBoxMode) mCurrentModeFragment).getBoundingBoxView() : null;
    }

    @Override
    public LinearLayout getViewBelowHeader() {
        return (LinearLayout) findViewById(R.id.view_below_modes_header);
    }

    @Override
    public boolean isNonMode() {
        return mIsWebDeepLink;
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        onBackPressed();
    }

    /**
     * Returns null when the shop kit component has no localization service.
     */
    @Override
    public String getMarketPlaceID() {
        Localization localization = PhoneLibShopKitModule.getComponent().getLocalization();
        if (localization != null) {
            return localization.getCurrentMarketplace().getObfuscatedId();
        }

        return null;
    }

    @Override
    public Boolean isInternationalStore() {
        return VSearchApp.isInternationalStore();
    }

    /**
     * Triggers the shared VLADServerTriggerCall only when a caller tag is given and the config
     * enables the locale key for the current marketplace.
     */
    @Override
    public void triggerVLADCall(String callFrom, String vladDataLogLocaleKey) {
        if (callFrom != null && isVLADServerTriggerCallEnabled(vladDataLogLocaleKey)) {
            VLADServerTriggerCall serverTriggerCall = VLADServerTriggerCall.getInstance();
            serverTriggerCall.trigger(callFrom);
        }
    }

    /**
     * Looks up the locale key's per-marketplace map from the config; a marketplace entry wins over
     * the default entry, and a missing map means disabled. Example: with map {US: true, default:
     * false}, designator DE returns false and US returns true.
     */
    private boolean isVLADServerTriggerCallEnabled(String vladDataLogLocaleKey) {
        Map<String, Boolean> marketplaceValueMap = (Map<String, Boolean>) ModesConfigProviderV2.getVLADLocaleValueMap().get(vladDataLogLocaleKey);
        String currentMarketplaceCode = getCurrentMarketplaceCode();
        boolean isEnabled = marketplaceValueMap != null ? (marketplaceValueMap.containsKey(currentMarketplaceCode) ?
                marketplaceValueMap.get(currentMarketplaceCode) : marketplaceValueMap.get("default")) : false;
        if (!isEnabled) {
            Log.d(TAG, String.format("VLAD Server trigger is not enabled for %s marketplace", currentMarketplaceCode));
        }
        return isEnabled;
    }

    private String getCurrentMarketplaceCode() {
        Localization localization = ShopKitProvider.getService(Localization.class);
        return localization.getCurrentMarketplace().getDesignator();
    }

    /***** START HELP FRAGMENT METHODS *****/

    @Override
    public void onHelp(String url) {
        // Shows the help fragment in the global help container with the URL in its arguments, and
        // adds it to the back stack under modes_help_url so onHelpBack can pop it.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Bundle b = new Bundle();
        b.putString("modes_help_url", url);
        mModesHelpFragment.setArguments(b);
        transaction.setCustomAnimations(R.anim.fade_in_fast, R.anim.fade_out_fast,
                R.anim.fade_in_fast, R.anim.fade_out_fast);
        transaction.replace(R.id.modes_global_help, mModesHelpFragment);
        transaction.addToBackStack("modes_help_url");
        transaction.commit();
    }

    /**
     * Pops the help entry if one exists, then asks again for the permission the current page
     * needs: storage for style fragments, camera for the others, using the DeepLinkEntry extra as
     * the deep-link flag.
     */
    @Override
    public void onHelpBack() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        }
        ModesMetrics.getInstance().logHelpBackSelected();
        if (mCurrentModeFragment instanceof StyleFragmentPermissionInterface)
        {
            requestModeReadExternalStoragePermission(getIntent().getBooleanExtra("DeepLinkEntry",false),false);
        }
        else {
            mModesPermissionsManager.startModesOrRequestPermission(getIntent().getBooleanExtra("DeepLinkEntry",false));
        }
    }

    /**
     * Returns true when help was showing and has been closed, so onBackPressed stops there.
     */
    private boolean handleCloseHelpFragment() {
        if (isHelpFragmentVisible()) {
            onHelpBack();
            return true;
        }

        return false;
    }

    /**
     * Visible means a fragment is in the global help container and is currently shown, not just
     * attached.
     */
    private boolean isHelpFragmentVisible() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.modes_global_help);

        if (f != null) {
            return f.isVisible();
        }

        return false;
    }

    /* STOP HELP FRAGMENT METHODS */

    protected void startTypeSearch() {
        // Opens an empty text search, logs the type-selected failure metric and closes the camera
        // screen.
        SearchUtil.launchBlankSearch("");
        ModesMetricsWrapper.logFailureTypeSelected(1);
        finish();
    }

    @Override
    public ModesManager getModesManager() {
        return mModesManager;
    }

    @Override
    public ModesCommonDialogPresenter getModesCommonDialogPresenter() {
        return mModesCommonDialogPresenter;
    }

    protected void uploadPhoto() {
        // On a style page that came from a gallery share the photo picker opens again; on a plain
        // style page back is forwarded to the fragment; on any other page the pager starts the
        // photo upload.
        if (isCurrentStyle()) {
            if (((StyleFragment) mCurrentModeFragment).isGalleryShare()) {
                ((StyleFragment) mCurrentModeFragment).startGalleryForPhoto();
            } else {
                ((StyleFragment) mCurrentModeFragment).onBackPressed();
            }
        } else {
            mPager.startUploadPhoto();
        }
    }

    /**
     * Acts only on a style page: a gallery-share page returns the pager to product search, a
     * normal one handles back itself; other pages do nothing.
     */
    private void tryAgain() {
        if (isCurrentStyle()) {
            if (((StyleFragment) mCurrentModeFragment).isGalleryShare()) {
                mPager.backToProductSearch();
            } else {
                ((StyleFragment) mCurrentModeFragment).onBackPressed();
            }
        }
    }

    private void backToProduct() {
        mPager.backToProductSearch();
    }

    private void showModesLabel(boolean show) {
        // Don't show the modes label if we only have one mode in the book mode.
        mPager.showModesLabel(!mIsBookMode && show);
        // The gradient follows the requested flag even in book mode, where the label itself stays
        // hidden.
        setVisibilityOfBottomGradient(show);
    }

    /**
     * Checks to see if BG is not equal to null and sets the visibility
     */
    private void setVisibilityOfBottomGradient(boolean aShow) {
        if (mBottomGradient != null) {
            mBottomGradient.setVisibility(aShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * These four callbacks forward only when the current fragment implements the same listener;
     * otherwise the event is dropped.
     */
    @Override
    public void onFailureViewOpen() {
        if (mCurrentModeFragment != null && mCurrentModeFragment instanceof FailureViewListener) {
            ((FailureViewListener) mCurrentModeFragment).onFailureViewOpen();
        }
    }

    @Override
    public void onFailureViewClose() {
        if (mCurrentModeFragment != null && mCurrentModeFragment instanceof FailureViewListener) {
            ((FailureViewListener) mCurrentModeFragment).onFailureViewClose();
        }
    }

    @Override
    public void onResultsViewOpen() {
        if (mCurrentModeFragment != null && mCurrentModeFragment instanceof ResultsViewListener) {
            ((ResultsViewListener) mCurrentModeFragment).onResultsViewOpen();
        }
    }

    @Override
    public void onResultsViewClose() {
        if (mCurrentModeFragment != null && mCurrentModeFragment instanceof ResultsViewListener) {
            ((ResultsViewListener) mCurrentModeFragment).onResultsViewClose();
        }
    }

    @Override
    public boolean isDisableAnimationChecked() {
        return VSearchApp.isDisableAnimation();
    }

    /* MShop User handler */

    private void continueSSOLogin() {
        SSOUtil.getCurrentIdentityType().handleSSOLogin(this, false, false, false, null );
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Code 1100 checks the camera permission directly instead of reading the result data, then
     * reruns the deep-link setup. Code 1002 is the AR view request. Code 1 restarts the modes
     * permission flow when the camera is now allowed and closes the screen otherwise. Unknown
     * codes go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1100: // Case comes from deeplink modes
                boolean permissionGranted = ModesPermissionsUtil.hasCameraPermissions(this);
                resumeCameraIfPermissionGranted(permissionGranted);
                handleFeatureDeeplink();

                break;
            case 1002:
                if (resultCode == RESULT_FINISH_MODES) {
                    finish();
                }
                break;
            // Modes requires camera, so finish Modes without it.
            case 1:
                if (ModesPermissionsUtil.hasCameraPermissions(this)) {
                    if (mModesPermissionsManager == null) {
                        mModesPermissionsManager = new ModesPermissionsManager(this, this);
                    }
                    // Double check modes permissions again
                    if (mModesPermissionsManager != null) {
                        mModesPermissionsManager.startModesOrRequestPermission(false);
                    }
                } else {
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Updates the global network flag in ModesManager, forwards to the fragment, and logs one
     * NetworkInterrupt when the connection drops mid-scan; regaining the connection logs nothing.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isNetworkConnected) {
        ModesManager.setNetworkConnection(isNetworkConnected);
        if (mCurrentModeFragment != null && mCurrentModeFragment instanceof NetworkConnectionInterface){
            ((NetworkConnectionInterface)mCurrentModeFragment).onNetworkConnectionChanged(isNetworkConnected);
        }

        // set flag to enable search interruption metric for error
        if (mIsCurrentlyScanningState && !isNetworkConnected) {
            logSearchInterruptionMetric("NetworkInterrupt");
        }
    }

    /**
     * The search-context callbacks below do nothing or return false, so search view and key
     * requests have no effect on this screen.
     */
    public void doSearch(Intent arg0) {}

    @Override
    public void addSearchEventListener(SearchActivityEventListener arg0) {}

    @Override
    public void removeSearchEventListener(SearchActivityEventListener arg0) {}

    @Override
    public void onKeywordChanged(String arg0) {}

    public boolean menuDispatchedKeyEvent(KeyEvent arg0) { return false; }

    public void setSearchEntryViewAsRoot(Intent arg0, boolean arg1) {}

    public void showSearchEntryView(Intent arg0, boolean arg1) {}

    @Override
    public void updateRefTagOnIntent(String arg0) {}

    @Override
    public boolean isSplitViewEnabled() {
        return false;
    }

    @Override
    public boolean popView() {
        return false;
    }

    // Orientation requests are ignored for this activity.
    @Override
    public void setRequestedOrientation(int requestedOrientation) {}

    /**
     * A changed search query dismisses any results on screen; before initResultsView runs there is
     * nothing to dismiss.
     */
    @Override
    public void onSearchQueryChanged() {
        if(modesResultsView != null) {
            modesResultsView.dismissResults();
        }
    }

    /**
     * False before any mode is set, so the camera library does not offer zoom until a mode that
     * supports it is current.
     */
    @Override
    public boolean isZoomEnabled() {
        return mCurrentMode != null && mCurrentMode.isZoomSupported();
    }

    @Override
    public void onZoomBegin() {
        if (mCurrentModeFragment != null && mCurrentModeFragment instanceof ModesZoomProvider) {
            ((ModesZoomProvider)mCurrentModeFragment).onZoomBegin();
        }
    }

    @Override
    public void onZoomEnd() {
        if (mCurrentModeFragment != null && mCurrentModeFragment instanceof ModesZoomProvider) {
            ((ModesZoomProvider)mCurrentModeFragment).onZoomEnd();
        }
    }

    /**
     * Read from marketplace resources under the visual search scope on every call, so the camera
     * library gets the current marketplace's setting.
     */
    @Override
    public boolean needsFullResPreviewFrames() {
        MarketplaceResources marketplaceResources = ShopKitProvider.getService(MarketplaceResources.class, R.id.VISUAL_SEARCH);
        return marketplaceResources.getBoolean("com.amazon.vsearch:bool/fse_needs_full_res_frames");
    }

    @Override
    public ScanStateListener getScanStateListener() {
        return this;
    }

    @Override
    public TimerBasedFailureListener getTimerBasedFailureListener() {
        return this;
    }

    @Override
    public ModesHeaderView getModesHeaderView() {
        return this;
    }

    @Override
    public PagerActionListener getPagerActionListener() {
        return this;
    }

    /**
     * After the first layout pass, posts a task to the main thread's queue and then removes the
     * listener, so the check runs once per onStart.
     */
    private void initViewObserverTree() {
        View rootView = this.getWindow().getDecorView().getRootView();
        if(rootView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            //Delaying the blocking of camera preview until tab setup is done.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs after the posted delay described above: with no camera
                                    // permission, the preview is paused for every launch except
                                    // web deep links, which ask for permission through their own
                                    // interstitial.
                                    if(!mIsWebDeepLink && !ModesPermissionsUtil.hasCameraPermissions(getActivity())){
                                        pauseCamera();
                                    }
                                }
                            });

                            // Before API 16 the removal method has the older name; both remove the
                            // same listener.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }

                    });
        }
    }

    /**
     * Has a side effect: caches DeepLinkEntry in mIsWebDeepLink. Only onCreate calls it, so
     * nothing else updates the field.
     */
    private boolean isWebDeepLink() {
        Intent intent = getIntent();
        mIsWebDeepLink = intent.getBooleanExtra("DeepLinkEntry", false);
        return mIsWebDeepLink;
    }

    /**
     * Either weblab flag counts; returns false before initHelperElements creates the helper.
     */
    private boolean isStyleSnapEnabled() {
        return mModesWeblabHelper != null
                && (mModesWeblabHelper.isStyleSnapEnabled() || mModesWeblabHelper.isEU5StyleSnapEnabled());
    }

    /**
     * Normalizes the launch intent before any UI is chosen. It starts a new session id and session
     * metric, records clickStreamOrigin, sends arview deep links to the AR activity and finishes,
     * writes deep-link params back onto the intent, and marks image shares, image-search launches
     * or book launches with extras on the same intent. Apart from AR view, no branch starts
     * another activity; they only rewrite the current intent.
     */
    public void checkToStart() {
        Intent intent = getIntent();
        VSearchApp.getInstance().doInit();
        if (intent == null) {
            finish();
        }
        logA9VSSessionCameraSearchStarted();
        String clickStreamOrigin = intent.getStringExtra("clickStreamOrigin");
        setClickStreamOrigin(clickStreamOrigin);
        HashMap<String, String> deeplinkParams = (HashMap<String, String>) intent.getSerializableExtra("flowActivatedFromDeepLinkParams");
        // An arview deep link ends processing here; the activity is already finishing.
        if (deeplinkToARView(deeplinkParams)) {
            return;
        }
        addDeeplinkParamsToNewIntent(intent, clickStreamOrigin, deeplinkParams);
        String type = intent.getType();
        // Example: ACTION_SEND with type image/png counts as an image share, while ACTION_SEND
        // with text/plain or with no type does not.
        boolean isImageShared = Intent.ACTION_SEND.equals(intent.getAction()) && type != null && type.startsWith(TYPE_STARTS_WITH_IMAGE);
        ModesWeblabHelper weblabHelper = new ModesWeblabHelper();
        boolean styleSnapEnabled = weblabHelper.isStyleSnapEnabled() || weblabHelper.isEU5StyleSnapEnabled();
        // Style availability picks the share form: with it, only the share extras are added;
        // without it, the intent also gets NEW_TASK and CLEAR_TASK flags. A missing image Uri
        // leaves the intent untouched.
        if (isImageShared) {
            Uri imageUri = getUriFromIntent(this);
            if (imageUri != null) {
                if (styleSnapEnabled) {
                    startModesV2Activity(intent, clickStreamOrigin, imageUri);
                } else {
                    startGalleryShareModesActivity(intent, clickStreamOrigin, imageUri);
                }
            }
        } else if (intent.getBooleanExtra(MODULE_TYPE_IS_IMAGE_SEARCH, false)) {
            // When deep links are disabled for this origin every image-search launch is accepted;
            // otherwise only supported mode keys are.
            if (isClickStreamDeepLink(intent)) {
                startModesV2Activity(intent, clickStreamOrigin, null);
            }
        } else if (TextUtils.equals(getIntent().getStringExtra("DefaultProductSearch"),
                getString(R.string.amazon_books_modes_flag))) {
            // Taken only when DefaultProductSearch equals the books flag string from resources.
            startBookModsV2Activity(intent, clickStreamOrigin, this);
        }
    }

    /**
     * An arview modes key launches the AR activity with the whole params map, logs the deep-link
     * metric with true and finishes this activity; the caller then stops processing the intent.
     */
    private boolean deeplinkToARView(HashMap<String, String> deeplinkParams) {
        String modeKey = deeplinkParams != null ? deeplinkParams.get("modes") : null;
        boolean isARViewDeeplink = modeKey != null && modeKey.equals("arview");
        if (isARViewDeeplink) {
            startARViewModeActivity(deeplinkParams);
            ModesMetricsWrapper.logDeeplinkMetric(true, deeplinkParams.get("ref"));
            finish();
        }
        return isARViewDeeplink;
    }

    /**
     * Returns true when deep links are off for this origin; otherwise it needs a params map whose
     * modes key is supported, and a missing or non-HashMap params extra yields false.
     */
    private boolean isClickStreamDeepLink(Intent intent) {
        if (!ModesDeeplinkHelper.isDeeplinkEnabled(intent.getStringExtra("clickStreamOrigin"))) {
            return true;
        }
        if (intent.hasExtra("flowActivatedFromDeepLinkParams")) {
            Serializable deeplinkParams = intent.getSerializableExtra("flowActivatedFromDeepLinkParams");
            if (deeplinkParams instanceof HashMap) {
                return supportDeepLink((String) ((HashMap<?, ?>) deeplinkParams).get("modes"));
            }
        }
        return false;
    }

    /**
     * An empty or missing key counts as supported. Matching is exact and case-sensitive, so
     * barcode passes and Barcode does not.
     */
    private boolean supportDeepLink(String modeKey) {
        if (TextUtils.isEmpty(modeKey)) {
            return true;
        }
        return Arrays.asList("style", "stylesnap", "product_search", "barcode", "smilecode", "arview")
                .contains(modeKey);
    }

    private Uri getUriFromIntent(AmazonActivity activity) {
        // Reads EXTRA_STREAM; a missing extra yields null and the caller skips the share. For the
        // one provider authority checked below, the image is copied to internal storage and the
        // copy's Uri is returned instead.
        Uri imageUri = (Uri) activity.getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            String authority = imageUri.getAuthority();
            // Images shared from Google Photos are copied to internal storage first
            if (!TextUtils.isEmpty(authority) && authority.contains("com.google.android.apps.photos.contentprovider")) {
                imageUri = GalleryShareImageStorageUtil.getInstance(activity)
                        .writeImageToInternalStorage(activity, imageUri);
            }
        }
        return imageUri;
    }

    /**
     * When the origin enables deep links, a weblab trigger is recorded and the params and origin
     * are written back onto the intent; the intent is re-set in every case.
     */
    private void addDeeplinkParamsToNewIntent(Intent intent, String clickStreamOrigin, HashMap<String, String> deeplinkParams) {
        if (ModesDeeplinkHelper.isDeeplinkEnabled(clickStreamOrigin)) {
            new ModesWeblabHelper().recordTriggerDeeplinkIntoModesEnabled();
            intent.putExtra("flowActivatedFromDeepLinkParams", deeplinkParams);
            intent.putExtra("clickStreamOrigin", clickStreamOrigin);
        }
        setIntent(intent);
    }

    /**
     * No activity is started here; the intent gets the origin and share extras and is set again as
     * this activity's intent.
     */
    private void startModesV2Activity(Intent intent, String clickStreamOrigin, Uri imageUri) {
        intent.putExtra("clickStreamOrigin", clickStreamOrigin);
        if (imageUri != null) {
            putExtraGallerySharedPhotoSearch(intent, imageUri);
        }
        checkToStartProductSearchFromGalleryShare(intent);
        setIntent(intent);
    }

    /**
     * Retargets the current intent at the books activity class and copies DefaultProductSearch
     * without launching it. A missing class makes setClass's argument throw first, so the intent
     * stays as it was.
     */
    private void startBookModsV2Activity(Intent intent, String clickStreamOrigin, AmazonActivity activity) {
        try {
            intent.setClass(activity, Class.forName(AMAZON_BOOKS_MODES_ACTIVITY_CLASS));
            intent.putExtra("clickStreamOrigin", clickStreamOrigin);
            ModesMetricsWrapper.logModeDisplayed(AMAZON_BOOKS_MODE_METRICS_KEY);
            appendBooksModeIntentIfNecessary(intent, activity);
            setIntent(intent);
        } catch (ClassNotFoundException e) {
            // Books modes activity is not part of this build
        }
    }

    private void checkToStartProductSearchFromGalleryShare(Intent intent) {
        boolean startProductSearch = intent.getBooleanExtra(GALLERY_SHARE_START_PRODUCT_SEARCH, false);
        if (startProductSearch) {
            intent.putExtra(GALLERY_SHARE_START_PRODUCT_SEARCH, startProductSearch);
        }
    }

    private void appendBooksModeIntentIfNecessary(Intent intent, AmazonActivity activity) {
        String defaultProductSearch = activity.getIntent().getStringExtra("DefaultProductSearch");
        if (!TextUtils.isEmpty(defaultProductSearch)) {
            intent.putExtra("DefaultProductSearch", defaultProductSearch);
        }
    }

    /**
     * Adds the share extras and NEW_TASK | CLEAR_TASK flags to the intent object passed in; no
     * setIntent call follows, because checkToStart passes the object that getIntent() returned.
     */
    private void startGalleryShareModesActivity(Intent intent, String clickStreamOrigin, Uri imageUri) {
        if (imageUri != null) {
            intent.putExtra("clickStreamOrigin", clickStreamOrigin);
            putExtraGallerySharedPhotoSearch(intent, imageUri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
    }

    /**
     * The flag and Uri written here are read back by checkForSharedPhotoIntent on the next
     * initialization.
     */
    private void putExtraGallerySharedPhotoSearch(Intent intent, Uri imageUri) {
        intent.putExtra(IS_SHARED_FROM_GALLERY_KEY, true);
        intent.putExtra(SHARE_PHOTO_IMAGE_URI_KEY, imageUri);
    }

    /**
     * A new session id is generated on every checkToStart, including each onNewIntent.
     */
    private void logA9VSSessionCameraSearchStarted() {
        A9VSSessionId.getInstance().resetA9VSSessionID();
        ModesMetrics.getInstance().logCameraSearchSessionStarted();
    }

    /**
     * Runs before super.onCreate. The NetworkConnectionMetrics object receives this activity,
     * which implements NetworkConnectionInterface, and release() releases it after destroy.
     */
    private void initMetrics() {
        A9VSMetricsHelper.init(VSearchApp.getInstance().getContext(), new MetricsProvider());
        mNetworkConnectionMetrics = new NetworkConnectionMetrics(this);
    }

    /**
     * Guards against initMetrics not having run; release is public, so other callers can reach it
     * too.
     */
    public void release() {
        if (mNetworkConnectionMetrics != null) {
            mNetworkConnectionMetrics.release();
        }
    }

    /**
     * Asks the shared permission service for the camera as a required permission, with a
     * full-screen explanation first and a bottom-sheet fallback, both using gift-card strings.
     * Granting resumes the camera and runs the initialization deferred by
     * initDeepLinkedPathFromWeb; denying finishes the screen.
     */
    private void requestPermissionForGiftCard() {
        InterstitialConfiguration fullScreenInterstitialConfiguration = new InterstitialConfiguration.Builder()
                .template(InterstitialConfiguration.Template.FULLSCREEN)
                .title(getString(R.string.gc_camera_permission_title))
                .description(getString(R.string.gc_camera_permission_message))
                .allowButtonTitle(getString(R.string.vision_common_allow_camera_access))
                .build();

        InterstitialConfiguration bottomSheetInterstitialConfiguration = new InterstitialConfiguration.Builder()
                .template(InterstitialConfiguration.Template.BOTTOM_SHEET)
                .title(getString(R.string.gc_camera_permission_title))
                .description(getString(R.string.gc_camera_permission_message))
                .build();

        RequestPermissionsRequest requestPermissionsRequest = new RequestPermissionsRequest.Builder()
                .activity(this)
                .permissions(Manifest.permission.CAMERA)
                .permissionType(PermissionType.REQUIRED)
                .informationInterstitialConfiguration(fullScreenInterstitialConfiguration)
                .fallbackInterstitialConfiguration(bottomSheetInterstitialConfiguration)
                .requestPermissionCallback(new RequestPermissionCallback() {
                    @Override
                    public void onPermissionsGranted() {
                        resumeCamera();
                        initializeModesActivity();
                        initUIElements();
                    }

                    @Override
                    public void onPermissionsDenied(Set<String> set) {
                        finish();
                    }
                })
                .build();

        PermissionService permissionService = ShopKitProvider.getService(PermissionService.class, R.id.VISUAL_SEARCH);
        permissionService.requestPermissions(requestPermissionsRequest);
    }

    /**
     * Same flow as the gift-card request, using the credit-card strings.
     */
    private void requestPermissionForCreditCard() {
        InterstitialConfiguration fullScreenInterstitialConfiguration = new InterstitialConfiguration.Builder()
                .template(InterstitialConfiguration.Template.FULLSCREEN)
                .title(getString(R.string.cc_camera_permission_title))
                .description(getString(R.string.cc_camera_permission_message))
                .allowButtonTitle(getString(R.string.vision_common_allow_camera_access))
                .build();

        InterstitialConfiguration bottomSheetInterstitialConfiguration = new InterstitialConfiguration.Builder()
                .template(InterstitialConfiguration.Template.BOTTOM_SHEET)
                .title(getString(R.string.cc_camera_permission_title))
                .description(getString(R.string.cc_camera_permission_message))
                .build();

        RequestPermissionsRequest requestPermissionsRequest = new RequestPermissionsRequest.Builder()
                .activity(this)
                .permissions(Manifest.permission.CAMERA)
                .permissionType(PermissionType.REQUIRED)
                .informationInterstitialConfiguration(fullScreenInterstitialConfiguration)
                .fallbackInterstitialConfiguration(bottomSheetInterstitialConfiguration)
                .requestPermissionCallback(new RequestPermissionCallback() {
                    @Override
                    public void onPermissionsGranted() {
                        resumeCamera();
                        initializeModesActivity();
                        initUIElements();
                    }

                    @Override
                    public void onPermissionsDenied(Set<String> set) {
                        finish();
                    }
                })
                .build();

        PermissionService permissionService = ShopKitProvider.getService(PermissionService.class, R.id.VISUAL_SEARCH);
        permissionService.requestPermissions(requestPermissionsRequest);
    }

    /**
     * Does nothing when no camera fragment is attached; pauseCamera below behaves the same way.
     */
    private void resumeCamera () {
        A9CameraFragmentT1 cameraFragment = getCameraFragment();
        if (cameraFragment != null) {
            cameraFragment.resumeCamera();
        }
    }

    private void pauseCamera(){
        A9CameraFragmentT1 cameraFragment = getCameraFragment();
        if (cameraFragment != null) {
            cameraFragment.pauseCamera();
        }
    }

    /**
     * Lets a HandleBackKey fragment consume back before any other handler; true makes
     * onBackPressed return at once.
     */
    private boolean preHandleBackKey(){
        if( mCurrentModeFragment instanceof HandleBackKey) {
            if (((HandleBackKey) mCurrentModeFragment).onPreBackPressed()){
                return true;
            }
        }
        return false;
    }

    /**
     * Last chance for a HandleBackKey fragment before the default back behaviour; true stops
     * super.onBackPressed.
     */
    private boolean postHandleBackKey(){
        if (mCurrentModeFragment instanceof HandleBackKey){
            if (((HandleBackKey)mCurrentModeFragment).onPostBackPressed()){
                return true;
            }
        }
        return false;

    }

    /**
     * These getters return this activity, which implements each listener interface itself.
     */
    @Override
    public GiftCardMetricsListener getGiftCardMetricsListener() {
        return this;
    }

    @Override
    public CreditCardMetricsListener getCreditCardMetricsListener() {
        return this;
    }

    @Override
    public GiftCardResultsListener getGiftCardResultsListener() {
        return this;
    }

    @Override
    public CreditCardResultsListener getCreditCardResultsListener() {
        return this;
    }

    @Override
    public DeepLinkingListener getDeepLinkingListener() {
        return this;
    }

    @Override
    public TriggerVLADListener getTriggerVLADListener() {
        return this;
    }

    /**
     * Forwards preview-resumed only to fragments that implement CameraPreviewCallbackToFragment.
     */
    @Override
    public void cameraPreviewResumed() {
        if (mCurrentModeFragment instanceof CameraPreviewCallbackToFragment) {
            ((CameraPreviewCallbackToFragment)mCurrentModeFragment).cameraPreviewResumed();
        }
    }

    /**
     * Called when the pager shows a page: it switches the current mode and fragment, hides
     * results, and replays a deferred permission prompt once, skipping gallery-share pages.
     */
    @Override
    public void onPageSelected(Mode mode, Fragment fragment) {
        updateMode(mode, fragment);
        modesResultsView.hide();

        // The legal prompt is told whether the new page is a style page, and the gradient is moved
        // back by offset 0 so its position is clamped again.
        if (mPendingPermissionRequest && mModesPermissionsManager != null && !(fragment instanceof GalleryShareInterface)) {
            mPendingPermissionRequest = false;
            mModesPermissionsManager.requestModesLegalPermission(getActivity(), mCurrentModeFragment instanceof StyleFragmentPermissionInterface, false);
            setBottomGradientPosition(0);
        }
    }

    @Override
    public void onUpdateDrawerLayout() {
        modesResultsView.updateImageCrop();
    }

    /**
     * Ignores a null mode or fragment. The style page gets its own gradient (taller when prominent
     * ingresses are on), stops the battery timer and becomes the sticky mode. Other pages clear
     * sticky mode and, outside deep-link and gallery launches, either show the app-settings dialog
     * or start the normal camera request; deep-link and gallery launches defer the request to
     * onPageSelected.
     */
    @Override
    public void updateMode(Mode mode, Fragment fragment) {
        if (mode != null && fragment != null) {
            mBottomGradient = findViewById(R.id.modes_v2_bottom_gradient);
            mBottomGradient.setVisibility(View.VISIBLE);

            mCurrentMode = mode;
            mCurrentModeFragment = fragment;
            if (mode.getModeNameV2().equals("StyleSnap")) {
                if(mModesWeblabHelper.isProminentIngressesEnabled()) {
                    float height = getResources().getDimension(R.dimen.prominent_mode_label_gradient_height);
                    mBottomGradient.getLayoutParams().height = (int) height;
                    mBottomGradient.setBackground(getResources().getDrawable(R.drawable.prominent_ingress_style_bottom_gradient));
                    mBottomGradient.requestLayout();
                }
                else {
                    mBottomGradient.setBackground(getResources().getDrawable(R.color.style_snap_bottom_gradient_background));
                }
                mModesCommonDialogPresenter.stopTimerForConserveBatteryDialog();
                ModesPreference.setStickyMode(this, true);
            } else {
                mBottomGradient.setBackground(getResources().getDrawable(R.drawable.gradient_bottom_v2));
                ModesPreference.setStickyMode(this, false);

                // Example: on a normal launch that lands on a non-style page after the camera was
                // denied twice, the app-settings dialog shows and any pending prompt is cleared.
                if (!mIsFromFeatureDeeplink && !mIsSharedFromGallery) {
                    if(mModesPermissionsManager == null)
                        mModesPermissionsManager = new ModesPermissionsManager(this, this);

                    if(ModesPermissionsPreference.isCameraPermissionDontAskAgainSelected(getActivity())) {
                        mPendingPermissionRequest = false;
                        mModesPermissionsManager.showAppSettingsRequestDialog(false, getIntent().getBooleanExtra("DeepLinkEntry",false));
                    } else if (!mPendingPermissionRequest && !(mCurrentModeFragment instanceof StyleFragmentPermissionInterface)) {
                        mModesPermissionsManager.startModesOrRequestPermission(getIntent().getBooleanExtra("DeepLinkEntry",false));
                    }
                } else {
                    mPendingPermissionRequest = true;
                }
            }
        }
    }

    /**
     * Storage here means the photo permissions as defined by ModesPermissionsUtil.
     */
    @Override
    public boolean isStoragePermissionGranted()
    {
        return ModesPermissionsUtil.hasPhotoPermissions(this);
    }

    /**
     * The pager asks for storage as a mode switch outside the image share flow does.
     */
    @Override
    public void onRequestStoragePermission() {
        onRequestStylePermission(false, true);
    }

    /**
     * Ignored while help is visible; onHelpBack makes the storage request after help closes.
     */
    @Override
    public void onRequestStylePermission(boolean isImageShareFlow, boolean isModeSwitch)
    {
        if (!isHelpFragmentVisible())
        {
            requestModeReadExternalStoragePermission(isImageShareFlow,isModeSwitch);
        }
    }

    /**
     * With no signed-in account and the legal text not yet shown, the legal prompt comes first
     * with the share-flow flag. Otherwise storage is requested only for mode switches, and the
     * style fragment is told a prompt appeared and whether photos were denied before. Example:
     * onHelpBack passes isModeSwitch false, so a signed-in user gets no storage prompt from it.
     */
    private void requestModeReadExternalStoragePermission(boolean isImageShareFlow, boolean isModeSwitch)
    {
        if (Util.isEmpty(SSOUtil.getCurrentAccount(AndroidPlatform.getInstance().getApplicationContext())) && !ModesPermissionsPreference.isLegalTextShown(getActivity()))
        {
            mModesPermissionsManager.requestModesLegalPermission(this, true, isImageShareFlow);
        }
        else if(isModeSwitch) {
            if(mModesPermissionsManager != null) {
                mModesPermissionsManager.requestReadExternalStoragePermission(this, getIntent().getBooleanExtra("DeepLinkEntry", false));
                if (mCurrentModeFragment instanceof StyleFragmentPermissionInterface) {
                    ((StyleFragmentPermissionInterface) mCurrentModeFragment).onStyleFragmentPermissionPromptDisplayed(ModesPermissionsPreference.isPhotoPermissionDeniedOnce(this));
                }
            }
        }
    }

    /**
     * Both style permission callbacks forward only to a current fragment that implements
     * StyleFragmentPermissionInterface; otherwise they do nothing.
     */
    @Override
    public void onStyleFragmentPermissionResult(boolean isPermissionGranted, boolean anyPermissionDeniedAlready)
    {
        if (mCurrentModeFragment != null && mCurrentModeFragment instanceof StyleFragmentPermissionInterface)
        {
            ((StyleFragmentPermissionInterface) mCurrentModeFragment).onStyleFragmentPermissionResult(isPermissionGranted, anyPermissionDeniedAlready);
        }
    }

    @Override
    public void onStyleFragmentPermissionPromptDisplayed(boolean isOnResume)
    {
        if (mCurrentModeFragment != null && mCurrentModeFragment instanceof StyleFragmentPermissionInterface)
        {
            ((StyleFragmentPermissionInterface) mCurrentModeFragment).onStyleFragmentPermissionPromptDisplayed(isOnResume);
        }
    }
}
