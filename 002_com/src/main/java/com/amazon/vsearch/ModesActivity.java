/*
 * Runs the camera search screen. It picks a mode fragment from the launching intent: a deep link,
 * a gallery share, a direct deep-link entry, or the default or sticky mode. It swaps mode
 * fragments into one container and is the single listener and provider that fragments, drawers and
 * presenters call back into. onCreate and onNewIntent run the same sequence
 * (initializeModesActivity, initializeDrawerFragment, handleDeeplink), and each step reads extras
 * from getIntent(). A static scanning flag, set by onStartScanning and cleared by onStopScanning
 * or by any interruption log, makes lifecycle events, network loss, back presses and a
 * process-wide crash handler log at most one interruption per scan.
 */
package com.amazon.vsearch;

import android.Manifest;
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.a9.cameralibrary.A9CameraFragmentT1;
import com.a9.cameralibrary.CameraPreviewCallback;
import com.a9.cameralibrary.CameraZoomProvider;
import com.a9.cameralibrary.FramePreviewQualityProvider;
import com.a9.cameralibrary.util.PermissionUtils;
import com.amazon.mShop.model.auth.UserSubscriber;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.search.SearchActivityEventListener;
import com.amazon.mShop.search.SearchContext;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mobile.ssnap.api.SsnapDefaultHardwareBackBtnHandler;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.retailsearch.android.api.display.results.listeners.SearchChangedListener;
import com.amazon.retailsearch.android.api.display.results.listeners.SearchQueryChangedListener;
import com.amazon.retailsearch.android.api.display.results.listeners.UrlLoadListener;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;
import com.amazon.vsearch.authenticity.AuthenticityExternalServiceAuthCodeInteractor;
import com.amazon.vsearch.config.VSearchApp;
import com.amazon.vsearch.deeplink.DeepLinkAmazonPay;
import com.amazon.vsearch.deeplink.DeepLinkingHelper;
import com.amazon.vsearch.deeplinking.ModesDeeplinkHelper;
import com.amazon.vsearch.failure.FailureDialogHelper;
import com.amazon.vsearch.failure.FailurePresenter;
import com.amazon.vsearch.giftcardutils.CardUtils;
import com.amazon.vsearch.giftcardutils.GiftCardIntentBuilder;
import com.amazon.vsearch.modes.BaseModesFragment;
import com.amazon.vsearch.modes.BoundingBoxMode;
import com.amazon.vsearch.modes.Mode;
import com.amazon.vsearch.modes.ModesDeepLinkedClasses;
import com.amazon.vsearch.modes.ModesDrawerController;
import com.amazon.vsearch.modes.ModesDrawerFragment;
import com.amazon.vsearch.modes.ModesHelpFragment;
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
import com.amazon.vsearch.modes.listeners.FeaturesProvider;
import com.amazon.vsearch.modes.listeners.ModeSwitchedListener;
import com.amazon.vsearch.modes.listeners.ModesCommonListeners;
import com.amazon.vsearch.modes.listeners.ModesDrawerListener;
import com.amazon.vsearch.modes.listeners.ModesHelpListener;
import com.amazon.vsearch.modes.listeners.ModesZoomProvider;
import com.amazon.vsearch.modes.listeners.ResultsViewListener;
import com.amazon.vsearch.modes.listeners.ScanStateListener;
import com.amazon.vsearch.modes.listeners.TimerBasedFailureListener;
import com.amazon.vsearch.modes.listeners.TriggerVLADListener;
import com.amazon.vsearch.modes.listeners.ResultsPresenter;
import com.amazon.vsearch.modes.listeners.creditcard.CreditCardResultsListener;
import com.amazon.vsearch.modes.listeners.giftcard.GiftCardResultsListener;
import com.amazon.vsearch.modes.listeners.metrics.creditcard.CreditCardMetricsListener;
import com.amazon.vsearch.modes.listeners.metrics.creditcard.CreditCardMetricsRecorder;
import com.amazon.vsearch.modes.listeners.metrics.giftcard.GiftCardMetricsListener;
import com.amazon.vsearch.modes.listeners.metrics.giftcard.GiftCardMetricsRecorder;
import com.amazon.vsearch.modes.results.reactnative.ReactNativeResponseHelper;
import com.amazon.vsearch.modes.results.reactnative.SsnapUpdateListener;
import com.amazon.vsearch.creditcardutils.metrics.CreditCardMetricsRecorderImpl;
import com.amazon.vsearch.giftcardutils.GiftCardUrlDecoderHelper;
import com.amazon.vsearch.giftcardutils.metrics.GiftCardMetricsRecorderImpl;
import com.amazon.vsearch.v2.PagerActionListener;
import com.amazon.mShop.util.ActivityUtils;
import com.a9.cameralibrary.CameraErrorReason;
import com.a9.cameralibrary.util.A9CameraActivityUtils;
import com.amazon.vsearch.modes.metrics.ModesMetrics;
import com.amazon.vsearch.modes.metrics.ModesMetricsWrapper;
import com.amazon.vsearch.modes.metrics.session.A9VSModesSession;
import com.amazon.vsearch.modes.metrics.session.FseSessionId;
import com.amazon.vsearch.modes.mshop.MShopDependencyWrapper;
import com.amazon.vsearch.modes.mshop.ModeFragmentViewCreatedListener;
import com.amazon.vsearch.modes.mshop.NetworkConnectionInterface;
import com.amazon.vsearch.modes.results.ResultsDrawerListener;
import com.amazon.vsearch.modes.results.ResultsView;
import com.amazon.vsearch.modes.ui.ModesHeaderView;
import com.amazon.vsearch.modes.util.ModesPreference;
import com.amazon.vsearch.modes.util.fragmentsutils.HandleBackKey;
import com.amazon.vsearch.modes.util.fragmentsutils.OnBackPressed;
import com.amazon.vsearch.modes.v2.config.ModesConfigProviderV2;
import com.amazon.vsearch.modes.v2.fragmentutils.OnUserTouchEvent;
import com.amazon.vsearch.modes.views.ModesHeaderViewLayout;
import com.amazon.vsearch.results.ModesResultsView;
import com.amazon.vsearch.tags.TagsLayout;
import com.amazon.vsearch.uploadphoto.UploadPhotoActivity;
import com.amazon.vsearch.uploadphoto.UploadPhotoIconPresenter;
import com.amazon.vsearch.util.SearchUtil;
import com.amazon.vsearch.util.StyleSnapHelper;
import com.amazon.vsearch.util.VSearchMarketingUtility;
import com.amazon.vsearch.v2.ModesV2AppPermissionUtil;
import com.amazon.vsearch.v2.StyleFragment;
import com.amazon.vsearch.vlad.VLADServerTriggerCall;
import com.amazon.vsearch.weblab.ModesWeblabHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

/**
 * Most of the listener and header interfaces are served by this activity itself, so getters such
 * as getScanStateListener, getDeepLinkingListener and getModesHeaderView hand back this instance.
 * Fragments that need a callback call those getters and end up calling back into this class.
 */
public class ModesActivity extends BaseVSearchActivity implements CameraPreviewCallback,
        CameraZoomProvider, FramePreviewQualityProvider,
        SearchContext, SsnapDefaultHardwareBackBtnHandler,
        SearchChangedListener, SearchQueryChangedListener, UrlLoadListener, DeepLinkingListener,
        ModeSwitchedListener, ModesCommonListeners, ModesDrawerListener, ModesHelpListener, ResultsViewListener,
        ScanStateListener, TimerBasedFailureListener,
        TriggerVLADListener, ModeFragmentViewCreatedListener, NetworkConnectionInterface, ModesHeaderView,
        CreditCardResultsListener, GiftCardResultsListener, CreditCardMetricsListener, GiftCardMetricsListener {

    private static final String TAG = ModesActivity.class.getSimpleName();
    /**
     * Provides the style-snap fragment, listener registration and drawer and wish-list callbacks
     * that the style-snap methods near the end of the class pass through; it is released in
     * onDestroy.
     */
    StyleSnapHelper mSsHelper;
    /**
     * Static so that the static crash handler below can read it without an activity reference; it
     * is therefore shared by every instance of this activity in the process.
     */
    protected static boolean mIsCurrentlyScanningState = false;
    /**
     * Wall-clock milliseconds captured in onStartScanning each time a scan begins.
     */
    protected static long mScanningStartTime = 0L;
    /**
     * The handler that was the process default before this activity installed its own; the metrics
     * handler passes every crash on to it.
     */
    private static Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;
    /**
     * Installed as the process-wide default handler by setCustomThreadForAppCrashes, so it sees
     * uncaught exceptions from every thread, not only the UI thread.
     */
    private static Thread.UncaughtExceptionHandler mCustomExceptionHandlerForMetrics =
            new Thread.UncaughtExceptionHandler() {

                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    /* Record an error interruption only if a scan was in progress.*/
                    if (mIsCurrentlyScanningState) {
                        logSearchInterruptionMetric("ErrorInterrupt");
                    }

                    // Delegating keeps the platform's normal crash handling (process termination
                    // and any reporting) after the metric is written.
                    mDefaultUncaughtExceptionHandler.uncaughtException(thread, ex);
                }
            };
    protected ModesDrawerController mDrawer;
    protected Fragment mModesHelpFragment;
    protected TagsLayout tagsLayout;
    protected boolean mIsSharedFromGallery;
    protected boolean mIsDeepLink;
    protected boolean mIsFromDeeplink;
    protected boolean mIsFromISS;
    protected ModesManager mModesManager;
    protected Mode mCurrentMode;
    protected FailurePresenter failurePresenter;
    protected CardDrawerPresenter mCardDrawer;
    private Handler mHandler = new Handler();
    /**
     * Keeps the results drawer and the card drawer from being open together: opening results
     * closes the card drawer, and closing results does nothing.
     */
    ResultsDrawerListener mResultListener = new ResultsDrawerListener() {
        @Override
        public void onResultsDrawerOpened() {
            hideFLPIfVisible();
        }

        @Override
        public void onResultsDrawerClosed() {
        }
    };
    /**
     * Fragment last created by displayModeFragment; many callbacks below forward to it only when
     * it implements the matching interface, so a fragment opts into events by implementing them.
     */
    protected Fragment mCurrentModeFragment;
    protected ModesCommonDialogPresenter mModesCommonDialogPresenter;
    /**
     * Set true by initUploadPhoto when the mode fragment's view has an upload icon, and forced
     * false under the IN layout by initFailurePresenter, which runs after it.
     */
    protected boolean mIsUploadPhotoEnabledForCurrentMode;
    protected ModesWeblabHelper mModesWeblabHelper;
    protected ModesResultsView modesResultsView;
    private PrimeDayBannerView mPrimeDayBannerView;
    private DeepLinkingHelper mDeepLinkingHelper;
    private GiftCardIntentBuilder mGiftCardIntentBuilder;
    private ImageView mUploadPhotoIconViewContainer;
    private UploadPhotoIconPresenter mUploadPhotoIconPresenter;
    private DeepLinkAmazonPay mDeepLinkAmazonPay;
    private ModesConfigProvider mModesConfigProvider;
    private ModesConfigProviderV2 mModesConfigProviderV2;

    /**
     * Built from the camera fragment found at the end of onCreate and handed out by
     * getCameraFrameProvider.
     */
    private CameraFrameRegisterHelper mCameraFrameRegisterHelper;

    private MShopDependencyWrapper mMShopDependencyWrapper;

    /**
     * Order matters here. The layout must be set before any findViewById, and initModesConfig must
     * run before initializeModesActivity because initResultsView reads the accumulation timeout
     * from the config provider. The modes manager and weblab helper must exist before
     * handleDeeplink chooses a mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModesManager = new ModesManager(this);
        mModesWeblabHelper = new ModesWeblabHelper();
        mSsHelper = new StyleSnapHelper(this);
        // Same image-source value that onResume sets again each time the screen returns to the
        // foreground.
        ModesMetricsWrapper.setCurrentImageSource(1);
        mModesManager.setImageCropEnabled(false);
        // isModeV2Enabled returns false in this class, so activity_modes is used unless a subclass
        // overrides it.
        setContentView(isModeV2Enabled() ? R.layout.mode_v2_layout : R.layout.activity_modes);
        tagsLayout = (TagsLayout) findViewById(R.id.snap_scan_tag_list_layout);
        initModesConfig();
        initializeModesActivity();
        initializeDrawerFragment();
        mModesCommonDialogPresenter = new ModesCommonDialogPresenter(this, this);
        mPrimeDayBannerView = (PrimeDayBannerView) findViewById(R.id.prime_day_deal_view);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        // Banner keeps a 10:45 height-to-width ratio with integer division; for a 1080-pixel-wide
        // display the height is 10800 / 45 = 240 pixels.
        mPrimeDayBannerView.getLayoutParams().height = (width * 10) / 45;
        mPrimeDayBannerView.getLayoutParams().width = width;
        mPrimeDayBannerView.requestLayout();
        // Runs after the drawer is set up because the deep-link path can call onModeSwitch, which
        // updates the drawer.
        handleDeeplink();
        setCustomThreadForAppCrashes();
        logCameraSearchUserActivated();
        // Created last so the camera fragment from the layout that was just inflated can be found.
        mCameraFrameRegisterHelper = new CameraFrameRegisterHelper(findCameraFragment());
    }

    /**
     * For the pay deep-link entry neither config provider is created, so mModesConfigProvider
     * stays null; initResultsView gives that entry a fixed timeout and never reads the provider.
     */
    private void initModesConfig() {
        String deepLinkRequested = getIntent().getStringExtra("DeepLinkEntryMode");
        if (deepLinkRequested == null || !deepLinkRequested.equals("AmazonPay")) {
            if (isModeV2Enabled()) {
                ModesConfigProviderV2.setLocale(ShopKitProvider.getService(Localization.class,
                        R.id.VISUAL_SEARCH).getCurrentApplicationLocale());
                mModesConfigProviderV2 = ModesConfigProviderV2.downloadJSONConfig(VSearchApp
                        .getInstance().getContext(), getFeaturesProvider());
            } else {
                mModesConfigProvider = ModesConfigProvider.getInstance(VSearchApp.getInstance().getContext());
            }
        }
    }

    /**
     * Runs on every creation of this activity. Without the identity check, a second creation would
     * save the metrics handler as its own delegate, and each crash would then recurse into itself.
     */
    private void setCustomThreadForAppCrashes() {
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        /* Avoid chaining the metrics handler to itself when the activity is created again. */
        if (currentHandler != mCustomExceptionHandlerForMetrics) {
            mDefaultUncaughtExceptionHandler = currentHandler;
        }
        Thread.setDefaultUncaughtExceptionHandler(mCustomExceptionHandlerForMetrics);
    }

    /**
     * Takes one of three paths. A deep link opens a named mode once permission allows it, a
     * gallery share starts the pager in share mode, and anything else starts the default or sticky
     * mode. This method is re-run from onNewIntent and after the deep-link permission grant, so it
     * must tolerate repeated calls.
     */
    protected void handleDeeplink() {
        Intent intent = getIntent();
        String fromDeeplinkTag = intent.getStringExtra("clickStreamOrigin");
        mIsFromDeeplink = ModesDeeplinkHelper.isDeeplinkEnabled(fromDeeplinkTag);
        mIsFromISS = intent.getBooleanExtra("ISSInFocus", false);
        if (mIsFromDeeplink) {
            // The serializable extra is cast to a string map. If it is absent, nothing is opened
            // and no deep-link metric is logged.
            HashMap<String, String> deeplinkParams = null;
            if (intent.hasExtra("flowActivatedFromDeepLinkParams")) {
                deeplinkParams = (HashMap<String, String>) intent.getSerializableExtra("flowActivatedFromDeepLinkParams");
            }
            if (deeplinkParams != null) {
                String modeDeeplinkKeyToFind = deeplinkParams.get("modes");
                // A missing or empty modes parameter falls back to the product_search key; an
                // unknown key still resolves to the first mode through getModeFromDeeplinkKey.
                if (TextUtils.isEmpty(modeDeeplinkKeyToFind)) {
                    modeDeeplinkKeyToFind = "product_search";
                }
                Mode modeToStart = getModeFromDeeplinkKey(modeDeeplinkKeyToFind);
                //Open mode if StyleSnap deeplink OR Camera permissions granted.
                if (modeToStart.getModeName().equals("StyleSnap") || isCameraPermissionsGrantedForDeeplink()) {

                    // A V2 deep link needs both the activity-level switch and the mode's own V2
                    // flag. With isModeV2Enabled false here, only modes whose isEnabled is true
                    // are opened.
                    boolean isV2DeeplinkRequest = isModeV2Enabled() && modeToStart.getEnabledV2();
                    if (modeToStart.isEnabled() || isV2DeeplinkRequest) {
                        if (isV2DeeplinkRequest) {
                            initializePager(modeToStart, true, false);
                            mCurrentMode = modeToStart;
                            initFailurePresenter();
                        } else {
                            switchToDeeplinkedMode(modeToStart);
                        }
                        // The ref parameter is logged only when a mode was actually opened; a
                        // disabled mode or a pending permission request logs nothing.
                        String refmarker = deeplinkParams.get("ref");
                        ModesMetricsWrapper.logDeeplinkMetric(false, refmarker);
                    }
                }

            }
        } else if (mIsSharedFromGallery) {
            initializePager(null, false, true);
        } else {
            String defaultMode = ModesConfigProviderV2.getDefaultModeId();
            // The sticky preference applies only when a style-snap weblab is on and sticky mode is
            // enabled, and it replaces the configured default with the StyleSnap key.
            if ((mModesWeblabHelper.isStyleSnapEnabled() || mModesWeblabHelper.isEU5StyleSnapEnabled())
                    && mModesWeblabHelper.isStickyModeEnabled()
                    && ModesPreference.getStickyMode(getActivity())) {
                defaultMode = "StyleSnap";
            }

            Mode modeToStart = getModeFromDeeplinkKey(defaultMode);
            // An apparelhome default is replaced by the second entry of the modes list, which
            // therefore needs at least two entries on this path.
            if (modeToStart.getModeId().equals("apparelhome")) {
                modeToStart = mModesManager.getModesList().get(1); //TODO: Hardcoded
            }
            initializePager(modeToStart, false, false);
        }
    }

    /**
     * Returns true only when camera permission is already held. Otherwise it starts a request and
     * returns false; the V1 request uses code 1100, whose result in onRequestPermissionsResult
     * re-runs handleDeeplink after a grant.
     */
    private boolean isCameraPermissionsGrantedForDeeplink() {
        boolean isCameraPermissionGranted = false;
        if(!PermissionUtils.hasCameraPermissions(this)) {
            if (mModesWeblabHelper.isModesV2Enabled()) {
                new ModesV2AppPermissionUtil(this).startModesOrRequestPermission(mIsFromDeeplink);
            } else {
                PermissionUtils.requestCameraPermissions(this, 1100);
                ModesMetrics.getInstance().logCameraSearchCameraPermissionsPresented();
            }
        } else {
            isCameraPermissionGranted = true;
        }
        return isCameraPermissionGranted;
    }

    /**
     * Returns the first mode whose non-empty deeplink key equals the argument, else the first mode
     * in the list. For example, the key product_search with no matching entry returns list entry
     * 0, so the modes list must not be empty.
     */
    private Mode getModeFromDeeplinkKey(String modeDeeplinkKeyToFind) {
        Mode modeToReturn = mModesManager.getModesList().get(0);//default
        for (Mode mode : mModesManager.getModesList()) {

            String currentDeeplinkKey = mode.getModeDeeplinkKey();
            boolean isKeyFound = (!TextUtils.isEmpty(currentDeeplinkKey)
                    && currentDeeplinkKey.equals(modeDeeplinkKeyToFind));

            if (isKeyFound) {
                modeToReturn = mode;
                break;
            }
        }
        return modeToReturn;
    }

    /**
     * Under V1 the chosen mode name is saved as the selected-mode preference before the switch, so
     * the drawer reflects the deep-linked mode.
     */
    private void switchToDeeplinkedMode(Mode modeToStart) {
        if (!isModeV2Enabled()) {
            ModesPreference.putSelectedMode(this, modeToStart.getModeName());
        }
        onModeSwitch(modeToStart);
    }

    /**
     * Packs the ASIN and category under the keys that the AR activity reads from the
     * DeeplinkParams extra.
     */
    private void startARViewModeActivity(String asin, String categories) {
        HashMap<String, String> deeplinkParams = new HashMap<String, String>();
        deeplinkParams.put("KEY_ASIN",asin);
        deeplinkParams.put("KEY_CATEGORY", categories);
        startARViewModeActivity(deeplinkParams);
    }

    /**
     * The AR activity is loaded by class name, so a build without that class or its native
     * libraries lands in one of the catch blocks and only logs. The camera is paused before
     * launch, and request code 1002 lets onActivityResult close this screen when the AR activity
     * returns 1003.
     */
    @Override
    public void startARViewModeActivity(HashMap<String, String> deeplinkParams) {
        try {
            if (mModesWeblabHelper.isARViewModeSupportedAndEnabled(this)) {
                getCameraFragment().pauseCamera();
                Class arviewActivity = Class.forName("com.a9.fez.ARCoreShimActivity");
                Intent arIntent = new Intent(this, arviewActivity);
                if(deeplinkParams!=null)
                    arIntent.putExtra("DeeplinkParams", deeplinkParams);
                startActivityForResult(arIntent, 1002);

                ModesMetricsWrapper.logModeDisplayed("ARView");
            }
        } catch (ClassNotFoundException exception) {
            Log.e(TAG, "ARMode not supported in this build - ClassNotFoundException");
            exception.printStackTrace();
        } catch (NoClassDefFoundError exception) {
            Log.e(TAG, "ARMode not supported in this build - NoClassDefFoundError");
            exception.printStackTrace();
        } catch (ActivityNotFoundException exception) {
            Log.e(TAG, "ARMode not supported in this build - ActivityNotFoundException");
            exception.printStackTrace();
        } catch (UnsatisfiedLinkError exception) {
            Log.e(TAG, "ARMode not supported in this build - UnsatisfiedLinkError");
            exception.printStackTrace();
        }
    }

    @Override
    public CardDrawerPresenter getCardPresenter() {
        return mCardDrawer;
    }

    /**
     * Only BaseModesFragment subclasses are told to stop scanning; any other fragment, or no
     * fragment, is left alone.
     */
    public void stopScanning() {
        if (null != mCurrentModeFragment && mCurrentModeFragment instanceof BaseModesFragment) {
            ((BaseModesFragment) mCurrentModeFragment).stopScanning();
        }
    }

    @Override
    public Fragment getCurrentFragment() {
        return this.mCurrentModeFragment;
    }

    /**
     * Returns false here, so every V2 branch in this class is skipped unless a subclass overrides
     * this method.
     */
    public boolean isModeV2Enabled() {
        return  false;
    }

    public boolean isUserLoggedIn() {
        return SSOUtil.hasAmazonAccount();
    }

    @Override
    public void onCreateFragment(String TAG, Fragment fragment) {
    }

    @Override
    public void onDestroyFragment(String TAG) {
    }

    /**
     * No-op here; handleDeeplink calls it for deep links, gallery shares and default starts, so a
     * subclass that overrides it receives all three.
     */
    public void initializePager(Mode startMode, boolean isDeeplink, boolean isGalleryShare) {

    }

    /**
     * Must run after mCurrentModeFragment is assigned, because the horizontal IN layout depends on
     * the new fragment being a BoundingBoxMode.
     */
    private void initializeHeaderView() {
        ModesHeaderViewLayout modesHeaderViewLayout = (ModesHeaderViewLayout) findViewById(R.id.modes_header);
        ModesHeaderViewLayout.HeaderLayoutType layoutType = ModesHeaderViewLayout.HeaderLayoutType.DEFAULT;
        if (mModesWeblabHelper.isModesINEnabled() && mCurrentModeFragment instanceof BoundingBoxMode) {
            layoutType = ModesHeaderViewLayout.HeaderLayoutType.HORIZONTAL_IN;
        }
        modesHeaderViewLayout.setLayoutType(layoutType);

        /*Show only for non-deeplinked, non-ModesIN case with no mode selected. */
        if (!mIsDeepLink && !mModesWeblabHelper.isModesINEnabled() && mModesManager.isNoModeSelected()) {
            // getExitImageView returns a detached ImageView when the close button is absent from
            // the layout, so setting the listener never fails on a missing view.
            View exitView = getExitImageView();
            exitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDrawer != null && mDrawer.isDrawerExpanded()) {
                        mDrawer.hide();
                    }
                }

            });
        }
    }

    /**
     * Restarting the conserve-battery dialog timer on each interaction delays that dialog while
     * the user is active, but only outside direct deep links and for BaseModesFragment modes.
     * onResume and showTimerBasedFailure call this too, to restart the timer.
     */
    @Override
    public void onUserInteraction() {
        if (!mIsDeepLink && mCurrentModeFragment instanceof BaseModesFragment) {
            mModesCommonDialogPresenter.stopTimerForConserveBatteryDialog();
            mModesCommonDialogPresenter.startTimerForConserveBatteryDialog();
        }
        if (isModeV2Enabled() && mCurrentModeFragment != null
                && mCurrentModeFragment instanceof OnUserTouchEvent) {
            ((OnUserTouchEvent) mCurrentModeFragment).onUserTouch();
        }
    }

    /**
     * setIntent must come first because every init step below reads extras from getIntent();
     * without it they would see the intent that first created the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        /*Hide any visible secondary results or messages before displaying the next search results*/
        if (null != modesResultsView) {
            modesResultsView .clearMessages();
            modesResultsView.hide();
        }

        initializeModesActivity();
        initializeDrawerFragment();

        /*For deeplinking to a specific mode displayed*/
        handleDeeplink();
    }

    /**
     * DeepLinkEntry decides between the normal results view and presenters and a direct card or
     * pay entry. Both drawer controllers are created only once and reused across onNewIntent,
     * while the help fragment is replaced on every call.
     */
    private void initializeModesActivity() {
        mIsDeepLink = getIntent().getBooleanExtra("DeepLinkEntry", false);
        if (!mIsDeepLink) {
            initResultsView();
            initOtherPresenters();
        } else {
            initRequestedDeepLinkMode();
        }
        initIntentBuilders();

        if (mDrawer == null) {
            mDrawer = new ModesDrawerController(this);
        }

        if (mCardDrawer == null) {
            mCardDrawer = new CardDrawerPresenter(this);
        }

        if (!mIsDeepLink) {
            boolean initialExpanded = getIntent().getBooleanExtra("expandDrawer", false);
            if (mModesWeblabHelper.isModesINEnabled()) {
                initialExpanded = false; // drawer closed by default for Modes IN
            }
            boolean expandDrawerWithoutOnBoarding = ModesPreference.showDrawerWithoutOnBoarding(this);
            if (expandDrawerWithoutOnBoarding) {
                // When the drawer is shown without onboarding, product search is stored as the
                // selected mode before the drawer is initialized.
                ModesPreference.putSelectedMode(this, "Product search");
            }
            // Under V2 the drawer never opens for the no-onboarding case, whatever the preference
            // says.
            mDrawer.initialize(initialExpanded, isModeV2Enabled() ? false: expandDrawerWithoutOnBoarding);
        }

        checkForSharedPhotoIntent();

        mModesHelpFragment = new ModesHelpFragment();
        mModesManager.registerKrakennActionListener(mKrakennListener);
        VSearchApp.getInstance().setCardsVersion();
        if (mModesWeblabHelper.isKrakennGuidanceEnabled()) {
            VSearchApp.getInstance().setClientMessageVersion();
        }
    }

    /**
     * Resets the modes manager and then either hides the drawer (V2, or the IN layout which also
     * starts the first mode) or rebuilds the drawer fragment with the DefaultProductSearch extra
     * as its argument.
     */
    private void initializeDrawerFragment() {
        mModesManager.reset();

        if (isModeV2Enabled()) {
            if (!mIsDeepLink) {
                mDrawer.hide();
            }
        } else if (mModesWeblabHelper.isModesINEnabled() && !mIsDeepLink) {
            mDrawer.hide();
            // Under the IN layout there is no drawer choice, so the first mode returned by
            // getModesList(null) is shown directly.
            startDefaultMode(mModesManager.getModesList(null).get(0)); //startMode on launch is default Mode
        } else {
            String defaultProductSearModeName = getIntent().getStringExtra("DefaultProductSearch");

            /*Remove any older instances of the drawer & create new instance*/
            ModesDrawerFragment modesDrawerFragment = (ModesDrawerFragment) getSupportFragmentManager()
                                                            .findFragmentById(R.id.modes_drawer_content);

            // The old drawer fragment is removed and pending transactions are run at once, so the
            // replace below works on an empty container. An IllegalStateException, as thrown when
            // state is already saved, is only logged.
            if (modesDrawerFragment != null) {
                try {
                    getSupportFragmentManager().beginTransaction().remove(modesDrawerFragment).commit();
                    getSupportFragmentManager().executePendingTransactions();
                } catch (IllegalStateException ise) {
                    Log.e(TAG, "Exception while adding fragment. " + ise);
                }


            }
            Bundle bundle = new Bundle();
            bundle.putString("DefaultProductSearch", defaultProductSearModeName);
            ModesDrawerFragment newDrawerFragment = new ModesDrawerFragment();
            newDrawerFragment.setArguments(bundle);
            try {
                getSupportFragmentManager().beginTransaction().replace(R.id.modes_drawer_content, newDrawerFragment).commit();
                getSupportFragmentManager().executePendingTransactions();
            } catch (IllegalStateException ise) {
                Log.e(TAG, "Exception while adding fragment. " + ise);
            }

        }
    }

    /**
     * Each return to the foreground resets the image source, prompts for the camera under the IN
     * layout, refreshes the upload icon (storage permission may have changed), hides the drawer
     * for deep links and the IN layout, closes the card drawer and restarts the battery timer.
     */
    @Override
    protected void onResume() {
        super.onResume();

        ModesMetricsWrapper.setCurrentImageSource(1);

        /*
         * Prompt for camera permission in Modes IN (V1) when not launched from a deeplink.
         */
        if (!PermissionUtils.hasCameraPermissions(this) && !mIsFromDeeplink && !isModeV2Enabled() && mModesWeblabHelper.isModesINEnabled()) {
            PermissionUtils.requestCameraPermissions(this, 1000);
            ModesMetrics.getInstance().logCameraSearchCameraPermissionsPresented();
        }

        if (null != mUploadPhotoIconPresenter) {
            displayUploadPhotoIconIfPermissionGiven();
        }

        if (mIsDeepLink || mModesWeblabHelper.isModesINEnabled()) {
            initViewWithoutDrawer();
        }
        hideFLPIfVisible();
        onUserInteraction();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as returned when the request is interrupted, counts as a denial.
        boolean permissionGranted =
                grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED;
        if (requestCode == 1000) {
            resumeCameraIfPermissionGranted(permissionGranted);
        } else if (requestCode == 1100) {
            resumeCameraIfPermissionGranted(permissionGranted);
            // Re-running handleDeeplink opens the deep-linked mode once permission is granted. On
            // denial, finish() has already been called and it is not re-run.
            if (permissionGranted) {
                handleDeeplink();
            }
        }
    }

    /**
     * A grant logs the allow metric, resumes the camera if its fragment exists and may record
     * first activation. A denial records the first refusal, or on a later refusal marks that
     * permission must be given in settings, and then closes the screen.
     */
    protected void resumeCameraIfPermissionGranted(boolean permissionGranted) {
        if (permissionGranted) {
            ModesMetrics.getInstance().logModesMenuCameraPermissionsAllowSelected();
            A9CameraFragmentT1 A9CameraFragment = getCameraFragment();
            if (null != A9CameraFragment) {
                A9CameraFragment.resumeCamera();
            }
            logCameraSearchUserActivated();
        } else {
            if(!ModesPreference.isCameraPermissionDenied(this)) {
                ModesPreference.setCameraPermissionDeniedOnce(this);
            } else {
                ModesPreference.setRequestPermissionInSettings(this);
            }
            /* If camera permission is not granted, then exit modes.*/
            finish();
        }
    }

    /**
     * Guarded by a stored preference, so the activation metric is logged once per install and only
     * while camera permission is held.
     */
    private void logCameraSearchUserActivated() {
        if(!ModesPreference.isUserActivated(this) && PermissionUtils.hasCameraPermissions(this)) {
            ModesMetrics.getInstance().logCameraSearchUserActivated();
            ModesPreference.setUserActivated(this);
        }
    }

    /**
     * Leaving the foreground mid-scan counts as a user interruption; the flag is cleared by the
     * log, so onDestroy does not also log an error interruption for the same scan.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mModesCommonDialogPresenter.stopTimerForConserveBatteryDialog();

        /*Log UserInterrupt only if a scan is still in progress.*/
        if(mIsCurrentlyScanningState) {
            logSearchInterruptionMetric("UserInterrupt");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(null != modesResultsView) {
            modesResultsView .clearMessages();
        }
    }

    /**
     * Session ids and any pending interruption metric are handled before super.onDestroy, while
     * the activity and its helpers are still usable.
     */
    @Override
    protected void onDestroy() {
        A9VSModesSession.getInstance().clearModesSessionId();
        FseSessionId.getInstance().clear();

        /*Log ErrorInterrupt only if a scan is still in progress.*/
        if(mIsCurrentlyScanningState) {
            logSearchInterruptionMetric("ErrorInterrupt");
        }

        mModesManager.unregisterKrakennActionListener(mKrakennListener);
        mSsHelper.onDestroy();
        VSearchMarketingUtility.getInstance().onDestroy();
        super.onDestroy();
    }

    /**
     * Under V1 a gallery share is handed to the upload activity, which finishes this activity at
     * once; under V2 the image URI is passed to startGalleryShare.
     */
    private void checkForSharedPhotoIntent() {
        mIsSharedFromGallery = getIntent().getBooleanExtra("isSharedFromGallery", false);
        if (mIsSharedFromGallery) {
            if (isModeV2Enabled()) {
                Uri imageUri = getIntent().getParcelableExtra("imageURI");
                startGalleryShare(imageUri);
            } else {
                startGalleryShareUploadPhotoActivity();
            }
        }
    }

    protected void startGalleryShare(Uri imageUri) {

    }

    /**
     * Safe to call before the card drawer exists; the null check makes it a no-op then.
     */
    protected void hideFLPIfVisible() {
        if (null != mCardDrawer) {
            mCardDrawer.hide();
        }
    }

    /**
     * Finds the Camera Fragment and returns it.
     *
     * @return A9CameraFragment
     */
    private A9CameraFragmentT1 findCameraFragment() {
        return (A9CameraFragmentT1) getSupportFragmentManager().findFragmentById(R.id.camera_fragment);
    }

    /**
     * Initializes the MShop dependency wrapper.
     */
    protected void initOtherPresenters() {
        initMShopDependencyWrapper();
    }

    private void initMShopDependencyWrapper() {
        mMShopDependencyWrapper = new MShopDependencyWrapperImpl();
    }

    /**
     * Built only once per activity instance. The pay deep-link entry uses a fixed 10-second
     * accumulation timeout because initModesConfig skipped its config provider; other entries read
     * the timeout from the V1 or V2 config.
     */
    protected void initResultsView() {
        if (null == modesResultsView) {
            String deepLinkRequested = getIntent().getStringExtra("DeepLinkEntryMode");
            int timeout;
            if (deepLinkRequested != null && deepLinkRequested.equals("AmazonPay")) {
                timeout = 10000; // 10s for Amazon Pay
            } else {
                timeout = isModeV2Enabled()?ModesConfigProviderV2.getAccumulationTimeout():mModesConfigProvider.getAccumulationTimeout();
            }
            modesResultsView = new ModesResultsView(this, this, tagsLayout, false, timeout);
            /*Register Drawer Open/Close Listener to hide FLP Drawer*/
            modesResultsView.registerResultsDrawerListener(mResultListener);
            modesResultsView.setResultsViewListener(this);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * The SearchContext methods from here to getQueryIntentCopy do nothing or return false or
     * null, so search-entry and key-dispatch requests from that interface have no effect on this
     * screen.
     */
    @Override
    public void doSearch(Intent intent) {

    }

    @Override
    public boolean menuDispatchedKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean popView() {
        return false;
    }

    @Override
    public void showSearchEntryView(Intent intent, boolean extractScanIntent) {

    }

    @Override
    public void addSearchEventListener(SearchActivityEventListener listener) {
    }

    @Override
    public void removeSearchEventListener(SearchActivityEventListener listener) {
    }

    @Override
    public boolean isSplitViewEnabled() {
        return false;
    }

    @Override
    public void onKeywordChanged(String keyword) {

    }

    /**
     * URL loads from the search result views open in a web view over this activity.
     */
    @Override
    public void onUrlLoad(String url) {
        WebUtils.openWebview(this, url);
    }

    @Override
    public Intent getQueryIntentCopy() {
        return null;
    }

    /**
     * The V1 drawer is told about the switch before the fragment changes, so its selection and the
     * shown fragment stay in step.
     */
    @Override
    public void onModeSwitch(Mode newMode) {
        if (!isModeV2Enabled()) {
            mDrawer.onModeSwitch(newMode);
        }
        displayModeFragment(newMode);
    }

    /**
     * Called once the mode fragment's view exists, which initUploadPhoto needs to find the upload
     * icon; the failure presenter is built after that.
     */
    @Override
    public void onModeFragmentViewCreated() {
        initUploadPhoto();
        initFailurePresenter();
    }

    @Override
    public void handleBackFromStyleFragment() {


    }

    /**
     * Does nothing for direct deep links or when no mode is set. Under the IN layout the upload
     * flag is forced false, overriding what initUploadPhoto set just before. Under V2 it is set
     * true for product search and bookstore when a mode named Style exists.
     */
    protected void initFailurePresenter() {
        if (!mIsDeepLink) {
            //Set UploadPhoto option to false for Modes IN
            if (mModesWeblabHelper.isModesINEnabled()) {
                mIsUploadPhotoEnabledForCurrentMode = false;
            }

            if (null != mCurrentMode) {
                String modeName = mCurrentMode.getModeHelpValue();
                List<Mode> modesList = mModesManager.getModesList();
                boolean photoModeExists = false;
                for (Mode mode : modesList) {
                    if (TextUtils.equals(mode.getModeName(), "Style")) {
                        photoModeExists = true;
                    }
                }
                if (isModeV2Enabled() && photoModeExists) {
                    if (modeName.equals("product_search") || modeName.equals("bookstore")) {
                        mIsUploadPhotoEnabledForCurrentMode = true;
                    }
                }

                /*FailurePresenter shows failures and error dialogs.
                'false' is passed for the photo search enabled flag.*/
                failurePresenter = new FailurePresenter(new FailureDialogHelper(new ModesCommonDialogPresenter(this, this), null, null),
                        mCardDrawer,
                        false);
            }
        }
    }

    @Override
    public void startDefaultMode(Mode defaultMode) {
        displayModeFragment(defaultMode);
    }

    /**
     * Marks a scan as running so that pause, back, network loss, destroy or a crash can log one
     * interruption for it; the periodic-focus setting saved by onStopScanning is put back first.
     */
    @Override
    public void onStartScanning() {
        if (failurePresenter != null) {
            failurePresenter.onStartScanning();
        }
        // Restores the periodic-focus setting that onStopScanning saved.
        findCameraFragment().setPeriodicFocus(lastIsPeriodicFocusOn);
        // Enables the search interruption metric until the scan stops or is interrupted.
        mIsCurrentlyScanningState = true;
        mScanningStartTime = System.currentTimeMillis();
    }

    /**
     * The current periodic-focus setting is saved before focus is turned off, so the next
     * onStartScanning can restore it. lastIsPeriodicFocusOn is false until the first stop.
     */
    @Override
    public void onStopScanning() {
        A9CameraFragmentT1 A9CameraFragment = findCameraFragment();
        if (null != A9CameraFragment) {
            /* Remember the state */
            lastIsPeriodicFocusOn = A9CameraFragment.isPeriodicFocusOn();

            A9CameraFragment.setPeriodicFocus(false);
        }
        // While results are showing, the conserve-battery dialog timer is stopped.
        if (modesResultsView.isResultViewShowing()) {
            mModesCommonDialogPresenter.stopTimerForConserveBatteryDialog();
        }

        if (mIsCurrentlyScanningState) {
            resetScanningStateFlag();
        }

    }

    /**
     * Logs a Search End Metric with the parameter as end status, when Modes is interrupted when in scanning state.
     * <p>
     * End Status cases:
     * 1) UserInterrupt - When Modes goes in the background or is left while in a Processing/Scanning State.
     * 2) NetworkInterrupt - When the user loses network connection when Modes is in Processing/Scanning State.
     * 3) ErrorInterrupt - When the Modes activity has an uncaught error or is destroyed when Modes is in Processing/Scanning State.
     *
     * @param interruptType Type of interruption: "UserInterrupt", "NetworkInterrupt" or "ErrorInterrupt"
     */
    private static void logSearchInterruptionMetric(String interruptType) {
        ModesMetricsWrapper.logSearchEndedWithTimers(interruptType);
        resetScanningStateFlag();

    }

    private static void resetScanningStateFlag() {
        mIsCurrentlyScanningState = false;
    }

    /**
     * On the accumulation timeout any low-light message is dismissed, result scanning stops, the
     * failure UI is shown if a presenter exists, and the battery timer is restarted.
     */
    @Override
    public void showTimerBasedFailure() {
        if (getFlashLowLightMessageView().isShowing()) {
            getFlashLowLightMessageView().cancel();
        }
        modesResultsView.stopScanning();
        if (null != failurePresenter) {
            failurePresenter.showFailure();
        }
        onUserInteraction();
    }

    @Override
    public ConfigProvider getConfigProvider() {
        return VSearchApp.getInstance();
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
    public ResultsView getResultsView() {
        return modesResultsView;
    }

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

    /**
     * A new interactor is built on each call, using the marketplace id read at that moment.
     */
    @Override
    public AuthCodeInteractor getAuthCodeInteractor() {
        return new AuthenticityExternalServiceAuthCodeInteractor(getMarketPlaceID());
    }

    @Override
    public TriggerVLADListener getTriggerVLADListener() {
        return this;
    }


    /**
     * Same effect as initViewWithoutDrawer; the modes_drawer view must exist in the current
     * layout.
     */
    public void hideModesDrawer() {
        View drawerView = findViewById(R.id.modes_drawer);
        drawerView.setVisibility(View.GONE);
    }

    /**
     * Back is offered to handlers in a fixed order, and each handler that consumes it stops the
     * chain. First come a running-scan metric and the deep-link or gallery-share exits. Then the
     * fragment's pre-handler, the deep-link finish, the X-button flag, help, results view, card
     * drawer, modes drawer and the fragment's own back handler, and finally the fragment's
     * post-handler before the default back.
     */
    @Override
    public void onBackPressed() {
        /*Log UserInterrupt only if a scan is still in progress.*/
        if (mIsCurrentlyScanningState) {
            logSearchInterruptionMetric("UserInterrupt");
        }

        if (mIsDeepLink) {
            if (mCurrentModeFragment != null && mCurrentModeFragment instanceof OnBackPressed) {
                ((OnBackPressed) mCurrentModeFragment).onBackPressed();
            } else {
                // A direct deep link without its own back handling returns RESULT_CANCELED to its
                // caller.
                setResult(RESULT_CANCELED, new Intent());
                finish();
            }
        } /*check/consume shared images from gallery*/
        else if (getIntent().getBooleanExtra("isSharedFromGallery", false)) {
            mIsSharedFromGallery = false;
            // finishAndRemoveTask, available from API 21, also removes the share task from
            // recents; older versions can only finish.
            if (Build.VERSION.SDK_INT >= 21) {
                getActivity().finishAndRemoveTask();
            } else {
                getActivity().finish();
            }
        } else if (!preHandleBackKey()) {
            // A deep link that did not start while the search suggestion box had focus closes the
            // screen outright instead of walking back through the UI layers.
            if (mIsFromDeeplink && !mIsFromISS) {
                finish();
            } else if (getXClicked()) {
                setXClicked(false);
                super.onBackPressed();
            } else if (!handleCloseHelpFragment() && !modesResultsView.onBackPressed() && !mCardDrawer.onBackPressed()) {
                if (!mDrawer.onBackPressed()) {
                    /* Only pass back press on if the modes drawer did not consume it. */
                    if (mCurrentModeFragment != null && mCurrentModeFragment instanceof OnBackPressed) {
                        ((OnBackPressed) mCurrentModeFragment).onBackPressed();
                        ModesMetricsWrapper.logModeBackSelected();
                    } else {
                        if (!postHandleBackKey()) {
                            super.onBackPressed();
                        }
                    }
                }
            }
        }
    }

    /**
     * The deal banner may appear only after successful scans in product search or barcode modes.
     */
    @Override
    public void successfulScanResult() {
        if (mCurrentMode != null) {
            String modeName = mCurrentMode.getModeHelpValue();
            if (modeName.equals("product_search") || modeName.equals("barcode_scanner")) {
                VSearchMarketingUtility.getInstance().canShowPrimeDayDeal(mPrimeDayBannerView);
            }
        }
    }

    /*
    * Returns true if the current mode fragment is the Style fragment.
    */
    @Override
    public boolean isCurrentStyle() {
        return (mCurrentModeFragment instanceof StyleFragment);
    }

    @Override
    public boolean isDrawerExpanded() {
        return mDrawer != null && mDrawer.isDrawerExpanded();
    }

    public void showModesLabel(boolean hide) {
    }

    private void initIntentBuilders() {
        mGiftCardIntentBuilder = new GiftCardIntentBuilder();
        CardUtils.setResources(getResources());
    }

    /**
     * A null entry is switched on as an empty string, so it matches no case and no mode is shown.
     * The pay entry builds its results view here because initializeModesActivity skips
     * initResultsView for deep links, and it signs the user in first when needed.
     */
    protected void initRequestedDeepLinkMode() {
        initMShopDependencyWrapper();
        String deepLinkRequested = getIntent().getStringExtra("DeepLinkEntryMode");
        mDeepLinkingHelper = new DeepLinkingHelper(this);
        switch (deepLinkRequested == null ? "" : deepLinkRequested) {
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
     * Cancelling sign-in closes the screen; a successful sign-in continues straight to the pay
     * mode.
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

    private void initViewWithoutDrawer() {
        View drawerView = findViewById(R.id.modes_drawer);
        drawerView.setVisibility(View.GONE);
    }

    /**
     * The fragment class comes from the mode and must have a public static no-argument
     * getInstance. mCurrentModeFragment and mCurrentMode are assigned before initializeHeaderView
     * reads them. commitAllowingStateLoss lets the swap run even after state is saved. Any
     * reflection failure is logged and the previous fragment stays current.
     */
    public void displayModeFragment(Mode mode) {
        if (null != mode) {
            try {
                Class modesFragClass = Class.forName(mode.getFragmentClassName());
                Method getInstanceMethod = modesFragClass.getMethod("getInstance");
                mCurrentModeFragment = (Fragment) getInstanceMethod.invoke(null);
                mCurrentMode = mode;
                ModesMetricsWrapper.logModeDisplayed(mode.getMetricsKey());
                VSearchApp.getInstance().setCurrentMode(mode.getModeHelpValue());
                initializeHeaderView();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
                transaction.replace(R.id.modes_fragment_container, mCurrentModeFragment);
                transaction.commitAllowingStateLoss();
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
    }

    /**
     * A false return from the helper means this mode's class could not be shown, and only a log
     * line is written.
     */
    private void displayGiftCardMode() {
        if (!mDeepLinkingHelper.displayDeepLinkMode(ModesDeepLinkedClasses.getGCModeClass())) {
            Log.e(TAG, "DeepLink not available for " + ModesDeepLinkedClasses.getGCModeClass() + " Mode");
        }
    }

    private void displayCreditCardMode() {
        if (!mDeepLinkingHelper.displayDeepLinkMode(ModesDeepLinkedClasses.getCCModeClass())) {
            Log.e(TAG, "DeepLink not available for " + ModesDeepLinkedClasses.getCCModeClass() + " Mode");
        }
    }

    private void displayAmazonPayMode() {
        if (!mDeepLinkAmazonPay.displayDeepLinkMode(ModesDeepLinkedClasses.getAmazonPayModeClass())) {
            Log.e(TAG, "DeepLink not available for " + ModesDeepLinkedClasses.getAmazonPayModeClass() + " Mode");
        }
    }

    /**
     * Looks up the same fragment id as findCameraFragment, and returns null if the layout has
     * none.
     */
    public A9CameraFragmentT1 getCameraFragment() {
        return (A9CameraFragmentT1) getSupportFragmentManager().findFragmentById(R.id.camera_fragment);
    }

    /**
     * The upload icon exists only if the mode fragment's layout contains upload_photo_icon_holder.
     * Its absence, or a fragment without a view, clears the presenter, so onResume skips
     * refreshing the icon.
     */
    private void initUploadPhoto() {
        if ((mCurrentModeFragment == null) || (mCurrentModeFragment.getView() == null)) {
            mUploadPhotoIconPresenter = null;
        } else {
            mUploadPhotoIconViewContainer = (ImageView) mCurrentModeFragment.getView().
                    findViewById(R.id.upload_photo_icon_holder);
            if (mUploadPhotoIconViewContainer != null) {
                mIsUploadPhotoEnabledForCurrentMode = true;
                setUpUploadPhoto();
            } else {
                mIsUploadPhotoEnabledForCurrentMode = false;
                mUploadPhotoIconPresenter = null;
            }
        }
    }

    /**
     * The last photo is shown as the icon when storage permission allows; tapping it logs the
     * selection and opens the upload activity.
     */
    private void setUpUploadPhoto() {
        mUploadPhotoIconViewContainer.setVisibility(View.VISIBLE);
        mUploadPhotoIconPresenter = new UploadPhotoIconPresenter(getActivity(),
                mUploadPhotoIconViewContainer, R.drawable.a9vs_modes_photoupload);
        displayUploadPhotoIconIfPermissionGiven();
        mUploadPhotoIconViewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModesMetricsWrapper.logPhotoSelected();
                startUploadPhotoActivity();
            }
        });
    }

    private void displayUploadPhotoIconIfPermissionGiven() {
        if(null != mUploadPhotoIconPresenter) {
            if (isReadExternalStoragePermissionGranted()) {
                mUploadPhotoIconPresenter.displayLastPhotoTakenAsIcon();
            } else {
                mUploadPhotoIconPresenter.displayDefaultUploadPhotoIcon();
            }
        }
    }

    /**
     * Before API 23 permissions are granted at install, so the result is true without a check.
     */
    protected boolean isReadExternalStoragePermissionGranted() {
        boolean permissionGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionGranted = (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED);
        }
        return permissionGranted;
    }

    private void startUploadPhotoActivity() {
        Intent uploadPhotoActivityIntent = new Intent(this, UploadPhotoActivity.class);
        uploadPhotoActivityIntent.putExtra("clickStreamOrigin", getClickStreamOrigin());
        startActivity(uploadPhotoActivityIntent);
    }

    /**
     * FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target on to the upload activity,
     * so this one can finish at once without breaking the caller's result.
     */
    private void startGalleryShareUploadPhotoActivity() {
        Intent uploadPhotoActivityIntent = new Intent(this, UploadPhotoActivity.class);
        putExtraGallerySharedPhotoSearch(uploadPhotoActivityIntent);
        uploadPhotoActivityIntent.putExtra("clickStreamOrigin", getClickStreamOrigin());
        uploadPhotoActivityIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(uploadPhotoActivityIntent);
        finish();
    }

    private void putExtraGallerySharedPhotoSearch(Intent snapScanActivityIntent) {
        Uri imageUri = getIntent().getParcelableExtra("imageURI");
        snapScanActivityIntent.putExtra("isSharedFromGallery", true);
        snapScanActivityIntent.putExtra("imageURI", imageUri);
    }

    @Override
    public ModesHeaderView getModesHeaderView() {
        return this;
    }

    /**
     * A detached ImageView stands in when the layout lacks a help button, so callers never receive
     * null.
     */
    @Override
    public View getHelpImageView() {
        View helpView = findViewById(R.id.modes_header_help_button);
        if (helpView == null) {
            helpView = new ImageView(this);
        }
        return helpView;
    }

    @Override
    public View getFlashImageView() {
        return findViewById(R.id.modes_header_flash_button);
    }

    /**
     * The modes_header view must be a LowLightNotification, or this cast fails.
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
        View exitView = findViewById(R.id.modes_header_close_button);
        if (exitView == null) {
            exitView = new ImageView(this);
        }
        return exitView;
    }

    @Override
    public View getHeaderIconsView() {
        return findViewById(R.id.modes_header_icons);
    }

    /**
     * Returns null unless the current mode fragment draws bounding boxes.
     */
    @Override
    public View getBoundingBoxView() {
        return mCurrentModeFragment instanceof BoundingBoxMode
                ? ((BoundingBoxMode) mCurrentModeFragment).getBoundingBoxView() : null;
    }

    @Override
    public LinearLayout getViewBelowHeader() {
        return (LinearLayout) findViewById(R.id.view_below_modes_header);
    }

    /**
     * Set by the header's close button through setXClicked; onBackPressed reads it once, clears it
     * and performs the default back.
     */
    private boolean mXButtonClicked = false;
    private boolean lastIsPeriodicFocusOn;

    /**
     * Always false while isModeV2Enabled returns true, so V2 back presses never take the X-button
     * path.
     */
    public boolean getXClicked() {
        if(isModeV2Enabled()) {
            return false;
        }
        return mXButtonClicked;
    }

    @Override
    public void setXClicked(boolean isX) {
        mXButtonClicked = isX;
    }

    @Override
    public boolean isNonMode() {
        return mIsDeepLink;
    }

    /**
     * Runs the full back chain, including the interruption metric, exactly as a hardware back
     * press would.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        onBackPressed();
    }

    /**
     * Returns null when no localization service is available.
     */
    @Override
    public String getMarketPlaceID() {
        String marketPlaceID = null;
        Localization loc = PhoneLibShopKitModule.getComponent().getLocalization();
        if (null != loc) {
            marketPlaceID = loc.getCurrentMarketplace().getObfuscatedId();
        }
        return marketPlaceID;
    }

    @Override
    public Boolean isInternationalStore() {
        return VSearchApp.isInternationalStore();
    }

    /**
     * The server call is made only with a reference id and when its weblab is on.
     */
    @Override
    public void triggerVLADCall(String referenceId, String vladDataLogLocaleKey) {
        if (null != referenceId && mModesWeblabHelper.isVLADServerTriggerCallEnabled()) {
            VLADServerTriggerCall.getInstance().trigger(referenceId);
        }
    }

    /**
     * The same help fragment instance is reused with new arguments, and adding it to the back
     * stack lets onHelpBack close it with a single pop.
     */
    @Override
    public void onHelp(String modesHelpUrl) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("modes_help_url", modesHelpUrl);
        mModesHelpFragment.setArguments(bundle);
        transaction.setCustomAnimations(R.anim.fade_in_fast, R.anim.fade_out_fast,
                R.anim.fade_in_fast, R.anim.fade_out_fast);
        transaction.replace(R.id.modes_global_help, mModesHelpFragment);
        transaction.addToBackStack("modes_help_url");
        transaction.commit();
    }

    /**
     * The pop only runs if the back stack has entries; the help-back metric is logged either way.
     */
    public void onHelpBack() {
        FragmentManager fm = getSupportFragmentManager();
        int backStackCount = fm.getBackStackEntryCount();
        if (backStackCount > 0) {
            fm.popBackStack();
        }
        ModesMetrics.getInstance().logHelpBackSelected();
    }

    /**
     * Only a visible help fragment counts, so a hidden one leaves back to the next handler.
     */
    private boolean handleCloseHelpFragment() {
        boolean closedFragment = false;
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.modes_global_help);
        if ((null != fragment) && fragment.isVisible()) {
            onHelpBack();
            closedFragment = true;
        }
        return closedFragment;
    }

    @Override
    public void updateRefTagOnIntent(String referenceToken) {


    }

    @Override
    public ModesManager getModesManager() {
        return mModesManager;
    }

    /**
     * Finishes Modes when the AR view activity returns the finish result code.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1002 && resultCode == 1003) {
            finish();//end Modes when the AR view activity asks it to end
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The global connection state is updated before the fragment is told. Losing the connection
     * mid-scan logs a network interruption, which clears the scanning flag.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        ModesManager.setNetworkConnection(isConnected);
        if (mCurrentModeFragment != null && mCurrentModeFragment instanceof NetworkConnectionInterface) {
            ((NetworkConnectionInterface) mCurrentModeFragment).onNetworkConnectionChanged(isConnected);
        }
        if (mIsCurrentlyScanningState && !isConnected) {
            logSearchInterruptionMetric("NetworkInterrupt");
        }
    }

    @Override
    public void onSearchQueryChanged() {
        if (null != modesResultsView) {
            modesResultsView.dismissResults();
        }
    }

    @Override
    public boolean isZoomEnabled() {
        return (mCurrentMode != null) && (mCurrentMode.isZoomSupported());
    }

    @Override
    public void onZoomBegin() {
        if (mCurrentModeFragment != null && mCurrentModeFragment instanceof ModesZoomProvider) {
            ((ModesZoomProvider) mCurrentModeFragment).onZoomBegin();
        }
    }

    @Override
    public void onZoomEnd() {
        if (mCurrentModeFragment != null && mCurrentModeFragment instanceof ModesZoomProvider) {
            ((ModesZoomProvider) mCurrentModeFragment).onZoomEnd();
        }
    }

    /**
     * Read from the marketplace resources, so the frame resolution can differ per marketplace.
     */
    @Override
    public boolean needsFullResPreviewFrames() {
        return ShopKitProvider.getService(MarketplaceResources.class, R.id.VISUAL_SEARCH)
                .getBoolean("com.amazon.vsearch:bool/fse_needs_full_res_frames");
    }

    /**
     * Starts an empty text search and closes the camera screen.
     */
    protected void startTypeSearch() {
        SearchUtil.launchBlankSearch("");
        ModesMetricsWrapper.logFailureTypeSelected(1);
        finish();
    }

    protected void uploadPhoto() {
        ModesMetricsWrapper.logFailureUploadSelected(1);
        startUploadPhotoActivity();
    }

    protected void tryAgain() {

    }

    protected void backToProduct() {

    }

    /**
     * Forwards the results-guidance actions to this activity's protected hooks, so subclasses can
     * change tryAgain, backToProduct and the rest by overriding them; it is registered in
     * initializeModesActivity and unregistered in onDestroy.
     */
    private KrakennActionListener mKrakennListener = new KrakennActionListener() {
        @Override
        public void onShowDialog() {

        }

        @Override
        public void startTypeSearch() {
            ModesActivity.this.startTypeSearch();
        }

        @Override
        public void ARViewCategory(String category) {
            ModesActivity.this.startARViewModeActivity(null, category);
        }

        @Override
        public void uploadPhoto() {
            ModesActivity.this.uploadPhoto();
        }

        @Override
        public void tryAgain() {
            ModesActivity.this.tryAgain();
        }

        @Override
        public void backToProduct() {
            ModesActivity.this.backToProduct();
        }

        @Override
        public void showModesLabel(boolean modesLabel) {
            ModesActivity.this.showModesLabel(modesLabel);
        }

        // A mode switch asked for by these actions goes through the drawer fragment's selection;
        // it does nothing when no drawer fragment is attached, as in V2 or the IN layout.
        @Override
        public void modeSwitch(Mode newMode) {
            ModesDrawerFragment modesDrawerFragment = (ModesDrawerFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.modes_drawer_content);
            if (modesDrawerFragment != null) {
                modesDrawerFragment.selectMode(newMode);
            }

        }

    };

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

    /**
     * The pre-handler runs before most of the back chain, and the post-handler only when nothing
     * else consumed back; both need the fragment to implement HandleBackKey.
     */
    private boolean preHandleBackKey() {
        return (mCurrentModeFragment instanceof HandleBackKey)
                && ((HandleBackKey) mCurrentModeFragment).onPreBackPressed();
    }

    private boolean postHandleBackKey() {
        return (mCurrentModeFragment instanceof HandleBackKey)
                && ((HandleBackKey) mCurrentModeFragment).onPostBackPressed();
    }

    @Override
    public void cameraPreviewResumed() {
        if(mCurrentModeFragment instanceof CameraPreviewCallbackToFragment){
            ((CameraPreviewCallbackToFragment)mCurrentModeFragment).cameraPreviewResumed();
        }
    }

    /**
     * Because super is not called, nothing that calls this method can change the activity's
     * orientation while it runs.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        //Orientation requests are ignored.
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

    /**
     * The count comes from static state in the style-snap helper, so it is shared by all
     * instances.
     */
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
    public void setBackToTopClickListener(View.OnClickListener clickListener) {
        // This host has no mode pager, so there is no label bar to take the listener.
    }

    @Override
    public String getAmazonDomainURL() {
        return VSearchApp.getInstance().getDomainURL();
    }

    @Override
    public boolean isDisableAnimationChecked() {
        return VSearchApp.isDisableAnimation();
    }

    @Override
    public ResultsPresenter getResultsPresenter() {
        return null;
    }

    @Override
    public PagerActionListener getPagerActionListener() {
        // Only a subclass with a mode pager (ModesActivity2) is a PagerActionListener.
        return this instanceof PagerActionListener ? (PagerActionListener) this : null;
    }

    @Override
    public ModesCommonDialogPresenter getModesCommonDialogPresenter() {
        return mModesCommonDialogPresenter;
    }

    @Override
    public DeepLinkingListener getDeepLinkingListener() {
        return this;
    }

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

    /**
     * A new recorder is built on each call, with the screen orientation at that moment; the
     * credit-card getter below does the same.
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

    /***** GIFT CARD MODE METHODS *****/

    @Override
    public void onGiftCardScanSuccessful(String url) {
        // A null intent from the builder means the URL did not yield a success and the screen
        // stays open. Otherwise a normal launch opens the redeem page in a web view and a
        // deep-link caller gets the intent as RESULT_OK, and both close the screen.
        Intent i = mGiftCardIntentBuilder.buildGCSuccessIntent(url);
        if (i != null) {
            if (!mIsDeepLink) {
                String claimcode = i.getStringExtra("CLAIM_CODE");
                // The claim code is appended to the redeem URL as is, with no separator added.
                String fullUrl = String.format("%s%s", GiftCardUrlDecoderHelper.getGiftCardRedeemCodeUrl(), claimcode);
                WebUtils.openWebview(ModesActivity.this, fullUrl);
            } else {
                setResult(Activity.RESULT_OK, i);
            }
            finish();
        }
    }

    @Override
    public void onGiftCardReaderInitError(String salient) {
        // Returns RESULT_CANCELED with the init-error intent to the caller and closes the screen.
        setResult(Activity.RESULT_CANCELED, mGiftCardIntentBuilder.buildGCInitErrorIntent());
        finish();
    }

    @Override
    public Intent onGiftCardCameraError(CameraErrorReason reason, String error) {
        return mGiftCardIntentBuilder.buildCameraErrorIntent();
    }

    @Override
    public void onGiftCardTypeItIn() {
        // A normal launch opens the manual redeem page, while a deep-link caller receives
        // RESULT_CANCELED with the type-it-in intent; both close the screen, unless the builder
        // returns null.
        Intent i = mGiftCardIntentBuilder.buildGCTypeItInIntent();
        if (i != null) {
            if (!mIsDeepLink) {
                WebUtils.openWebview(ModesActivity.this, GiftCardUrlDecoderHelper.getGiftCardRedeemUrl());
            } else {
                setResult(Activity.RESULT_CANCELED, i);
            }
            finish();
        }
    }

    @Override
    public void updateModesMenuPosition(float dY, boolean animated) {
        // This host has no mode pager label or bottom gradient to move with the drawer.
    }

    @Override
    public void animateModesMenuPosition(float dY, boolean animated) {
        // This host has no mode pager label or bottom gradient to move with the drawer.
    }
}
