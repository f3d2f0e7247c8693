/*
 * Hosts the camera-search screen. A bottom navigation bar holds the primary feature tabs, and each
 * tab is backed by a child LensBaseFragment that is added hidden and then shown or hidden as tabs
 * change; the one currently shown is tracked in activeFragment. onViewCreated asks the config
 * downloader to load its JSON config, and onActivityCreated then reads the feature order and
 * feature list for the current marketplace designator, builds the tabs and picks an initial one.
 * onStart and reset read deeplink or shared-photo arguments, which can switch tabs or start a
 * photo upload. Back presses, user interaction, activity results, network changes and permission
 * results go to the active child when it implements the matching interface. onDestroy clears the
 * session singletons.
 */
package com.amazon.vsearch.lens.mshop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.a9.metrics.A9VSMetricsIngressHelper;
import com.a9.metrics.session.A9VSSessionId;
import com.amazon.aee.resolver.EEResolverPublicUtils;
import com.amazon.mShop.mash.api.MShopMASHService;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.rendering.MShopBaseFragment;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.web.MShopWebFragmentGenerator;
import com.amazon.mShop.web.MShopWebMigrationContext;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.mShop.web.MShopWebViewClient;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.navigate.FragmentStack;
import com.amazon.mobile.mash.navigate.MASHNavigationDelegate;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.navigation.api.state.NavigationStateChangeResultHandler;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.vsearch.config.VSearchApp;
import com.amazon.vsearch.deeplinking.ModesDeeplinkHelper;
import com.amazon.vsearch.lens.api.LensManager;
import com.amazon.vsearch.lens.mshop.config.LensConfigDownloader;
import com.amazon.vsearch.lens.mshop.config.util.PrimaryFeatureIdentifier;
import com.amazon.vsearch.lens.mshop.data.Feature;
import com.amazon.vsearch.lens.mshop.data.PrimaryFeatureOrder;
import com.amazon.vsearch.lens.mshop.data.camerasearch.MarketPlaceModeProperties;
import com.amazon.vsearch.lens.mshop.features.barcodesearch.PrimaryFeatureContainer;
import com.amazon.vsearch.lens.mshop.features.camerasearch.ScanFragment;
import com.amazon.vsearch.lens.mshop.features.camerasearch.SecondaryModesManager;
import com.amazon.vsearch.lens.mshop.features.camerasearch.authenticity.AuthCodeInteractor;
import com.amazon.vsearch.lens.mshop.features.camerasearch.authenticity.AuthenticityExternalServiceAuthCodeInteractor;
import com.amazon.vsearch.lens.mshop.features.camerasearch.utils.FeatureModesHelper;
import com.amazon.vsearch.lens.mshop.features.camerasearch.utils.LensPreference;
import com.amazon.vsearch.lens.mshop.features.stylesnap.fragments.DoormanMode;
import com.amazon.vsearch.lens.mshop.features.stylesnap.fragments.StyleSnapMode;
import com.amazon.vsearch.lens.mshop.features.stylesnap.interfaces.FragmentContainerInterface;
import com.amazon.vsearch.lens.mshop.features.stylesnap.interfaces.StyleFragmentPermissionInterface;
import com.amazon.vsearch.lens.mshop.features.stylesnap.metrics.StyleMetrics;
import com.amazon.vsearch.lens.mshop.features.stylesnap.presenter.StyleSnapPresenter;
import com.amazon.vsearch.lens.mshop.help.LensHelpFragment;
import com.amazon.vsearch.lens.mshop.listeners.LensActivityEventListener;
import com.amazon.vsearch.lens.mshop.listeners.LensCommonListeners;
import com.amazon.vsearch.lens.mshop.listeners.LensConfigPropertiesProvider;
import com.amazon.vsearch.lens.mshop.listeners.LensTriggerVLADListener;
import com.amazon.vsearch.lens.mshop.listeners.PrimaryModesStateListener;
import com.amazon.vsearch.lens.mshop.metrics.A9VSMetricsHelper;
import com.amazon.vsearch.lens.mshop.metrics.MetricsProvider;
import com.amazon.vsearch.lens.mshop.metrics.ModesMetrics;
import com.amazon.vsearch.lens.mshop.metrics.ModesMetricsWrapper;
import com.amazon.vsearch.lens.mshop.metrics.NetworkConnectionMetrics;
import com.amazon.vsearch.lens.mshop.metrics.SYRCameraModeMetrics;
import com.amazon.vsearch.lens.mshop.metrics.session.A9VSModesSession;
import com.amazon.vsearch.lens.mshop.metrics.session.A9VSNavigationSession;
import com.amazon.vsearch.lens.mshop.metrics.session.FseSessionId;
import com.amazon.vsearch.lens.mshop.mshopinterface.MShopDependencyWrapper;
import com.amazon.vsearch.lens.mshop.mshopinterface.NetworkConnectionInterface;
import com.amazon.vsearch.lens.mshop.permissions.LensPermissionsManager;
import com.amazon.vsearch.lens.mshop.permissions.LensPermissionsPreference;
import com.amazon.vsearch.lens.mshop.presenter.LensCommonDialogPresenter;
import com.amazon.vsearch.lens.mshop.utils.MShopDependencyWrapperImpl;
import com.amazon.vsearch.lens.ui.R;
import com.amazon.vsearch.modes.listeners.ConfigProvider;
import com.amazon.vsearch.modes.listeners.FeaturesProvider;
import com.amazon.vsearch.mshoplib.api.lens.A9VSLensService;
import com.amazon.vsearch.util.FindOnAmazonSourceAttributionUtil;
import com.amazon.vsearch.vlad.VLADServerTriggerCall;
import com.amazon.vsearch.weblab.ModesWeblabHelper;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.cordova.CordovaInterface;

/**
 * Main Fragment to display camera related content.
 * We will be having different fragment for each tab in bottom navigation view.
 * Lifecycle for each fragment under this will be independent of the Base fragment.
 * Base fragment will provide the user session
 */
public class LensRootFragment extends MShopBaseFragment implements MShopWebMigrationContext, LensCommonListeners,
        LensTriggerVLADListener, NetworkConnectionInterface, StyleFragmentPermissionInterface {

    private static final String TAG = LensRootFragment.class.getSimpleName();

    private static final long RESULTS_FRAGMENT_SLIDE_DURATION = 400;
    /**
     * Argument key where checkForSharedPhotoIntent first looks for the shared image Uri; if
     * nothing is found there, it falls back to Intent.EXTRA_STREAM.
     */
    public static final String SHARE_PHOTO_IMAGE_URI_KEY = "imageURI";
    /**
     * Boolean argument read by setUpIngressTypeAndSource. When it is true, handleFeatureDeeplink
     * starts a photo search with the shared image.
     */
    public static final String IS_SHARED_FROM_GALLERY_KEY = "isSharedFromGallery";

    /**
     * Set from outside through setStyleSnapPresenter. While it is still null, performPhotoSearch
     * selects the shop-photo tab but starts no upload.
     */
    private StyleSnapPresenter styleSnapPresenter;

    /**
     * Found in initPrimaryModes and null until then, so every tab helper checks it before use.
     */
    private BottomNavigationView primaryFeatureTabs;

    /**
     * Created in onActivityCreated after the tabs are built.
     * requestModeReadExternalStoragePermission does nothing while it is null.
     */
    private LensPermissionsManager lensPermissionsManager;

    /**
     * Raw clickStreamOrigin argument, stored next to mIsFeatureDeeplink, which is derived from the
     * same value.
     */
    private String mClickStreamOrigin;

    /**
     * Set in initPrimaryModes only when the result-redesign and barcode-nav gate weblabs are both
     * on. It decides whether barcode_search gets its own tab, whether camera_search may be
     * dropped, and which label the camera tab gets.
     */
    boolean isBarcodeNavEnabled = false;



    /**
     * Created in initPrimaryModes. processDeeplink uses it to map deeplink keys to feature ids and
     * menu identifiers.
     */
    private PrimaryFeatureIdentifier mPrimaryFeatureIdentifier;
    /**
     * Read from the lens config properties in initPrimaryModes; holds per-designator and default
     * mode orders with a default mode id for each.
     */
    private PrimaryFeatureOrder mPrimaryFeatureOrder;
    /**
     * Filled from the lens config in initPrimaryModes. Only the values are used here, matched
     * against mode ids through getFeatureId.
     */
    private HashMap<String, Feature> primaryFeatureList;

    /**
     * Child fragments, one per tab. Each stays null when its feature is missing from the ordered
     * list or its gate is off, and loadFragment returns false for a null one.
     */
    LensBaseFragment doormanContainerFragment;
    LensBaseFragment barcodeSearchFragment;
    LensBaseFragment scanFragment;
    LensBaseFragment shopPhotoFragment;
    /**
     * The single child currently shown. loadFragment hides it before showing another, and most
     * callbacks are forwarded to it.
     */
    LensBaseFragment activeFragment = null;

    private LensCommonDialogPresenter lensCommonDialogPresenter;
    /**
     * Created in initMetrics and released through release from onDestroy; it reports connectivity
     * back through onNetworkConnectionChanged.
     */
    private NetworkConnectionMetrics mNetworkConnectionMetrics = null;
    /**
     * DeepLinking flag
     */
    private boolean mIsFeatureDeeplink;
    /**
     * Image to search. checkForSharedPhotoIntent sets it from the arguments, and
     * hasStyleSnapImageQuery sets it from the q deeplink parameter.
     */
    private Uri mPhotoGalleryImageUri;
    /**
     * While true, loadFragment logs no tab-change metric and initPrimaryModes loads no initial
     * tab. handleFeatureDeeplink clears it after starting the photo search.
     */
    private boolean mIsSharedFromGallery;
    /**
     * Passed to the style snap presenter with gallery shares; set from the aci deeplink parameter.
     */
    private String mAmazonContentId;
    /**
     * From the ISSInFocus argument. Like a feature deeplink, it sends handleFeatureDeeplink to
     * processDeeplink, and it wins over FindOnAmazon for the ingress origin.
     */
    private boolean mIsISSDeeplink;
    /**
     * Rewritten from the DeepLinkEntry argument on every isWebDeepLink call.
     */
    protected boolean mIsWebDeepLink;
    /**
     * Fragment is initiated through FindOnAmazon
     */
    private boolean isFromFindOnAmazon;

    /**
     * Created in initLensHelper during onActivityCreated; getMShopDependencyWrapper returns null
     * before that.
     */
    private MShopDependencyWrapper mMShopDependencyWrapper;
    /**
     * Created in onViewCreated. getFeaturesProvider returns it, so any feature check made earlier
     * sees null.
     */
    private ModesWeblabHelper modesWeblabHelper;

    /**
     * Request code that onActivityResult handles itself instead of forwarding it to the active
     * child.
     */
    public static final int REQUEST_CODE_HELP_BACK = 1001;

    /**
     * Set in onCreateView only when the navigation service is enabled; the old-navigation branch
     * of launchUrl forwards through it.
     */
    private MASHNavigationDelegate mNavigationDelegate;

    /**
     * Static factory that attaches args as the fragment arguments. Later code reads and clears
     * that bundle directly.
     */
    public static LensRootFragment newInstance(Bundle args) {
        LensRootFragment fragment = new LensRootFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens url in a web fragment. With the navigation service enabled, the fragment is pushed on
     * the current stack and a failed push is only logged. Otherwise, it is forwarded through the
     * MASH navigation delegate.
     */
    @Override
    public void launchUrl(String url, NavigationOrigin navigationOrigin)
    {
        NavigationService navigationService = ShopKitProvider.getService(NavigationService.class);
        if (navigationService.isEnabled()) {
            // New Navigation Architecture
            MShopWebFragmentGenerator generator = new MShopWebFragmentGenerator(NavigationParameters.get(url));
            navigationService.push(generator, NavigationStackInfo.CURRENT, navigationOrigin,
                    new NavigationStateChangeResultHandler()
                    {
                        @Override
                        public void onSuccess(Bundle resultInfo)
                        {
                            // No result
                        }

                        @Override
                        public void onError(Exception e)
                        {
                            // getClass() here belongs to the anonymous result handler, so the log
                            // names that class rather than this fragment.
                            Log.e(TAG, getClass().getSimpleName() +
                                    " failed to invoke NavigationService.push for " + url, e);
                        }
                    });
        } else {
            // Old Navigation Architecture
            MShopWebFragmentGenerator generator = new MShopWebFragmentGenerator(NavigationParameters.get(url));
            getNavigationDelegate().forward(generator);
        }
    }


    @Override
    public MASHNavigationDelegate getNavigationDelegate() {
        return mNavigationDelegate;
    }

    public void setNavigationDelegate(MASHNavigationDelegate delegate) {
        this.mNavigationDelegate = delegate;
    }

    /**
     * Chooses the navigation delegate, then initialises VSearchApp and metrics before inflating.
     * This way the metrics helper and network monitor exist before any child fragment is created.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final NavigationService navigationService = ShopKitProvider.getService(NavigationService.class);
        if (navigationService.isEnabled()) {
            MShopMASHService navDelegateSrc = ShopKitProvider.getService(MShopMASHService.class);
            setNavigationDelegate(navDelegateSrc.getMASHNavigationDelegate());
        }

        VSearchApp.getInstance().doInit();

        initMetrics();

        return inflater.inflate(R.layout.fragment_lens_root, container, false);
    }

    /**
     * The metrics helper gets the VSearchApp context. The network monitor gets this fragment's
     * context and this fragment as its listener.
     */
    private void initMetrics() {
        A9VSMetricsHelper.init(VSearchApp.getInstance().getContext(), new MetricsProvider());
        mNetworkConnectionMetrics = new NetworkConnectionMetrics(getContext(),this);
    }


    /**
     * The weblab helper must exist before the config load, because the load receives it through
     * getFeaturesProvider.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        modesWeblabHelper = new ModesWeblabHelper();
        LensConfigDownloader.getInstance(getContext()).loadJSONConfigFile(getFeaturesProvider());
    }

    /**
     * Order matters here. Ingress flags must be read before initPrimaryModes, because
     * initPrimaryModes skips loading an initial tab for deeplinks and gallery shares. The session
     * and lens helpers must exist before the tabs, and the permissions manager is built last.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUpIngressTypeAndSource(getArguments());
        logA9VSSessionCameraSearchStarted();
        initLensHelper();
        initPrimaryModes(getView());
        initModesPermissionsManager();
        // shopPhotoFragment, when created in initPrimaryModes just above, is a StyleSnapMode; it
        // is returned to its default state here.
        if(shopPhotoFragment != null && shopPhotoFragment instanceof FragmentContainerInterface) {
            ((StyleSnapMode)shopPhotoFragment).resetStateToDefault();
        }
    }


    /**
     * Locks the screen to portrait. Unless the fragment was entered by a web deeplink, it also
     * re-reads the arguments and acts on any feature deeplink or shared photo each time it starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        hideSoftKeyboard(getView());

        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if(!isWebDeepLink()) {
            setUpIngressTypeAndSource(getArguments());
            handleFeatureDeeplink();
        }
    }

    /**
     * Forwards the visibility change to the active child first. It then releases the portrait lock
     * while hidden and restores it when shown, but leaves orientation alone when the active child
     * is a DoormanMode.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        final Fragment fragment = getCurrentActiveFragment();
        if (fragment != null) fragment.onHiddenChanged(hidden);
        try {
            if (!(fragment instanceof DoormanMode)) {
                if (hidden) {
                    Log.d(TAG, getClass().getName() + " is hidden");
                    if (getActivity() != null) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                } else {
                    Log.d(TAG, getClass().getName() + " is shown");
                    if (getActivity() != null) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception on presenting the fragment: ", e);
        }

    }

    /**
     * Help-return results are handled here. All other results go to the active child and then to
     * the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_HELP_BACK) {
            onHelpBack();
        } else {
            final Fragment fragment = getCurrentActiveFragment();
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Unregistering first keeps the callback from being registered twice across resume cycles.
     * Recursive registration also reports nested fragments, such as the help screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Static flag, set false again whenever any instance resumes.
        isDestroyed = false;

        if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            getActivity().getSupportFragmentManager().
                    unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks);
            getActivity().getSupportFragmentManager().
                    registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, true);
        }
    }

    /**
     * Clears the arguments, so a later onStart, reset or isWebDeepLink no longer sees the launch
     * deeplink, gallery share or DeepLinkEntry flag.
     */
    @Override
    public void onStop() {
        super.onStop();
        getArguments().clear();

        if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            getActivity().getSupportFragmentManager().
                    unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks);
        }
    }

    /**
     * Marks the static flag, closes any open legal disclaimer and clears all four session
     * singletons before the superclass call, then releases the network monitor.
     */
    @Override
    public void onDestroy() {
        isDestroyed = true;
        if (lensPermissionsManager != null) {
            lensPermissionsManager.closeLegalDisclaimerPrompt();
        }
        A9VSSessionId.getInstance().clearA9VSSessionId();
        A9VSNavigationSession.getInstance().clearNavSessionId();
        A9VSModesSession.getInstance().clearModesSessionId();
        FseSessionId.getInstance().clear();
        super.onDestroy();
        release();
    }

    /**
     * The dialog presenter is given the current activity and context, so it must be built after
     * the activity exists, which is why this runs from onActivityCreated.
     */
    private void initLensHelper() {
        // Images in this flow come from the lens camera
        ModesMetricsWrapper.setCurrentImageSource(1);
        lensCommonDialogPresenter = new LensCommonDialogPresenter(getActivity(), getContext());
        mMShopDependencyWrapper = new MShopDependencyWrapperImpl();
    }

    @Override
    public ConfigProvider getConfigProvider() {
        // Returns the VSearchApp singleton itself as the config provider.
        return VSearchApp.getInstance();
    }

    @Override
    public FeaturesProvider getFeaturesProvider() {
        return modesWeblabHelper;
    }

    @Override
    public LensConfigPropertiesProvider getLensConfigProperties() {
        // Returns the same downloader singleton that onViewCreated asked to load the JSON config.
        return LensConfigDownloader.getInstance(getContext());
    }

    @Override
    public MShopDependencyWrapper getMShopDependencyWrapper() {
        return mMShopDependencyWrapper;
    }

    @Nullable
    @Override
    public String getMarketPlaceID() {
        Localization localization = PhoneLibShopKitModule.getComponent().getLocalization();
        if (localization != null) {
            String marketPlaceId = localization.getCurrentMarketplace().getObfuscatedId();
            return marketPlaceId;
        } else {
            return null;
        }
    }

    /**
     * Unlike getMarketPlaceID, this looks up Localization through ShopKitProvider without a null
     * check. It passes the store's international flag through the export-mode resolver.
     */
    @Override
    public Boolean isInternationalStore() {
        final Localization localization = ShopKitProvider.getService(Localization.class);
        boolean eeResolverStatus = EEResolverPublicUtils.isExportMode(localization.getCurrentMarketplace().isInternationalStore());
        return eeResolverStatus;
    }

    @Override
    public HashMap<String, Feature> getPrimaryFeaturesList() {
        return this.primaryFeatureList;
    }

    /**
     * Shows the bar only when it has two or more items, so a single-tab setup stays hidden.
     */
    @Override
    public void showPrimaryFeatureTabs() {
        if (primaryFeatureTabs != null && primaryFeatureTabs.getMenu().size() > 1) {
            primaryFeatureTabs.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hidePrimaryFeatureTabs() {
        if (primaryFeatureTabs != null) {
            primaryFeatureTabs.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new interactor on each call with the current marketplace id, which may be null.
     */
    @Override
    public AuthCodeInteractor getAuthCodeInteractor() {
        return new AuthenticityExternalServiceAuthCodeInteractor(getMarketPlaceID());
    }

    @Override
    public LensCommonDialogPresenter getModesCommonDialogPresenter() {
        return lensCommonDialogPresenter;
    }

    @Override
    public StyleSnapPresenter getStyleSnapPresenter() {
        return this.styleSnapPresenter;
    }

    @Override
    public void setStyleSnapPresenter(StyleSnapPresenter styleSnapPresenter) {
        this.styleSnapPresenter = styleSnapPresenter;
    }

    /**
     * With style snap enabled, this switches to the shop-photo tab and uploads the image. Gallery
     * shares tag the source Gallery and hand the Uri to StyleSnapMode; other images tag Lens and
     * keep read access by taking a persistable permission with the read bit of the intent's flags.
     * Without style snap, it only switches to the camera tab.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void performPhotoSearch(String amazonContentId, boolean isSharedFromGallery, Uri imageURI, Intent intent) {
        if (isStyleSnapEnabled()) {
            loadFragment(PrimaryFeatureIdentifier.SHOP_PHOTO_IDENTIFIER);
            StyleSnapPresenter styleSnapPresenter = getStyleSnapPresenter();
            // A null Uri or presenter leaves the shop-photo tab selected but starts no upload and
            // logs nothing.
            if(imageURI == null || styleSnapPresenter == null) {
                return;
            }
            if (isSharedFromGallery) {
                styleSnapPresenter.setImageSource("Gallery");
                styleSnapPresenter.setAmazonContentId(amazonContentId);
                ((StyleSnapMode) shopPhotoFragment).setGalleryShare(imageURI);
            } else {
                styleSnapPresenter.setImageSource("Lens");
                // The mask keeps only FLAG_GRANT_READ_URI_PERMISSION from the intent.
                // handleFeatureDeeplink adds that flag to the intent before calling.
                int flags = intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION;
                getContext().getContentResolver().takePersistableUriPermission(imageURI, flags);
            }
            styleSnapPresenter.startUploadPhoto(getView(), imageURI);
            // The five style fields are passed empty; only the image source chosen above is logged
            // with the timers.
            StyleMetrics.getInstance().logStyleSelectedWithTimers("", "", "", "", "", styleSnapPresenter.getImageSource());
        } else {
            loadFragment(PrimaryFeatureIdentifier.CAMERA_SEARCH_IDENTIFIER);
        }
    }

    @Override
    public void switchToScanMode() {
        loadFragment(PrimaryFeatureIdentifier.CAMERA_SEARCH_IDENTIFIER);
    }

    @Override
    public Fragment getCurrentActiveFragment() {
        return this.activeFragment;
    }

    /**
     * False when no child is active; otherwise true only for a StyleSnapMode.
     */
    @Override
    public boolean isCurrentStyle() {
        boolean isStyle = false;
        if(this.getCurrentActiveFragment() != null) {
            isStyle = (this.getCurrentActiveFragment() instanceof StyleSnapMode);
        }
        return isStyle;
    }

    /**
     * False when no child is active; otherwise true only for a ScanFragment.
     */
    @Override
    public boolean isCurrentScan() {
        boolean isScan = false;
        if(this.getCurrentActiveFragment() != null) {
            isScan = (this.getCurrentActiveFragment() instanceof ScanFragment);
        }
        return isScan;
    }

    @Override
    public boolean isUserLoggedIn() {
        return SSOUtil.hasAmazonAccount();
    }

    /**
     * Looks up the help fragment by its container id in the child manager. An
     * IllegalStateException from the manager counts as not visible.
     */
    @Override
    public boolean isHelpFragmentVisible() {
        boolean isHelpFragmentsVisible = false;
        try {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.modes_global_help);
            if (fragment != null) {
                isHelpFragmentsVisible = fragment.isVisible();
            }
        } catch (IllegalStateException e) {
            // No- op

        }

        return isHelpFragmentsVisible;
    }

    /**
     * When shouldRequestPermission is true, signed-in users and users who have already seen the
     * legal text go straight to the storage permission request, and the active child is told a
     * prompt appeared. Everyone else gets the legal permission prompt first. Nothing happens when
     * shouldRequestPermission is false or the manager does not exist yet.
     */
    @Override
    public void requestModeReadExternalStoragePermission(boolean isStoragePermissionDenied, boolean shouldRequestPermission) {
        String customerId;

        if (lensPermissionsManager == null) {
            return;
        }

        customerId = SSOUtil.getCurrentAccount(AndroidPlatform.getInstance().getApplicationContext());
        if (shouldRequestPermission) {
            if (!Util.isEmpty(customerId) || LensPermissionsPreference.isLegalTextShown(getActivity())) {
                    /*
                    If we have already requested permission or saved signed in permission before,
                    do not show dialog to prevent double prompts
                 */
                lensPermissionsManager.requestReadExternalStoragePermission(getActivity(),
                        getArguments().getBoolean("DeepLinkEntry",
                                false));
                if (getCurrentActiveFragment() instanceof StyleFragmentPermissionInterface) {
                    StyleFragmentPermissionInterface payload = (StyleFragmentPermissionInterface) getCurrentActiveFragment();
                    payload.onStyleFragmentPermissionPromptDisplayed(LensPermissionsPreference.isPhotoPermissionDeniedOnce(getContext()));
                }
            } else {
                lensPermissionsManager.requestModesLegalPermission(getContext(),
                        true, isStoragePermissionDenied);
            }
        }
    }

    /**
     * Rewrites mIsWebDeepLink from the arguments on every call, so it returns false once onStop or
     * a tab tap has cleared them.
     */
    @Override
    public boolean isWebDeepLink() {
        mIsWebDeepLink = getArguments().getBoolean("DeepLinkEntry", false);
        return mIsWebDeepLink;
    }

    /**
     * With the navigation service enabled, this finishes the fragment through the base class;
     * otherwise it finishes the activity and removes its task.
     */
    @Override
    public void exitVisualSearch() {
        NavigationService navigationService = ShopKitProvider.getService(NavigationService.class);
        if (navigationService.isEnabled() ) {
            finish();
        } else {
            getActivity().finishAndRemoveTask();
        }
    }

    /**
     * Fetches the lens manager for the hosting activity from the shop kit service on each call.
     */
    @Override
    public LensManager getLensManager() {
        A9VSLensService lensMShopService = ShopKitProvider.getService(A9VSLensService.class);
        return lensMShopService.getLensManagerInstance(getActivity());
    }

    @Override
    public boolean isBarcodeNavEnabled() { return isBarcodeNavEnabled; }

    /**
     * Fires only for a non-null trigger when the current marketplace designator is US. For
     * example, designator UK just logs a debug line and returns.
     */
    @Override
    public void triggerVLADCall(String trigger, String namespace) {
        if (trigger != null && isVLADServerTriggerCallEnabled(namespace)) {
            VLADServerTriggerCall.getInstance().trigger(trigger);
        }
    }

    private boolean isVLADServerTriggerCallEnabled(String namespace) {
        boolean result = false;
        String currentMarketPlace = getCurrentMarketplaceCode();
        if ("US".equals(currentMarketPlace)) {
            result = true;
        } else {
            Log.d(TAG, String.format("VLAD Server trigger is not enabled for %s marketplace", currentMarketPlace));
        }
        return result;
    }

    /**
     * Returns the designator of the current marketplace, which isVLADServerTriggerCallEnabled
     * compares with US.
     */
    private String getCurrentMarketplaceCode() {
        String marketplace = ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getDesignator();
        return marketplace;
    }

    /**
     * Returns the active child's answer when it listens for activity events, and true otherwise.
     */
    @Override
    public boolean onBackPressed() {
        if (activeFragment != null && activeFragment instanceof LensActivityEventListener) {
            return ((LensActivityEventListener) activeFragment).onBackPressed();
        }
        return true;
    }

    @Override
    public boolean onUserInteraction() {
        if (activeFragment != null && activeFragment instanceof LensActivityEventListener) {
            return ((LensActivityEventListener) activeFragment).onUserInteraction();
        }
        return true;
    }

    /**
     * Records connectivity in SecondaryModesManager first, so the stored value stays current even
     * when the active child does not listen.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        SecondaryModesManager.setNetworkConnection(isConnected);
        if (activeFragment != null && activeFragment instanceof NetworkConnectionInterface) {
            ((NetworkConnectionInterface) activeFragment).onNetworkConnectionChanged(isConnected);
        }
    }

    @Override
    public void onStyleFragmentPermissionResult(boolean isGranted, boolean isDeniedForever) {
        // Forwards the result only when the active child implements the permission interface
        // itself; otherwise it is dropped.
        Fragment fragment = this.getCurrentActiveFragment();
        if(fragment != null && fragment instanceof StyleFragmentPermissionInterface) {
            StyleFragmentPermissionInterface fragmentPermissionInterface =
                    (StyleFragmentPermissionInterface) fragment;
            fragmentPermissionInterface.onStyleFragmentPermissionResult(isGranted, isDeniedForever);
        }
    }

    @Override
    public void onStyleFragmentPermissionPromptDisplayed(boolean isDeniedOnce) {
        //not needed in LensRootFragment
        return;
    }

    /**
     * Resets the session id, then logs a camera-search start. Runs on first activity creation and
     * on every reset.
     */
    private void logA9VSSessionCameraSearchStarted() {
        A9VSSessionId.getInstance().resetA9VSSessionID();
        ModesMetrics.getInstance().logCameraSearchSessionStarted();
    }

    /**
     * Safe to call before initMetrics, since a null monitor is skipped.
     */
    public void release() {
        if (mNetworkConnectionMetrics != null) {
            mNetworkConnectionMetrics.release();
        }
    }

    /**
     * On grant, clears the stored camera-denial preferences and lets the scan tab resume its
     * camera. On denial, the first time records denied-once and later times record
     * don't-ask-again. It then falls back to the shop-photo tab when style snap is on, and
     * finishes otherwise.
     */
    public void resumeCameraIfPermissionGranted(boolean isPermissionGranted) {
        if (getActivity() == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (isPermissionGranted) {
            LensPermissionsPreference.clearAllCameraPermissionPreferences(activity);
            if(activeFragment instanceof ScanFragment) {
                ((ScanFragment)activeFragment).resumeCameraIfPermissionGranted(isPermissionGranted);
            }
        } else  {
            if (!LensPermissionsPreference.isCameraPermissionDeniedOnce(activity)) {
                LensPermissionsPreference.setCameraPermissionDeniedOnce(activity);
            } else {
                LensPermissionsPreference.setCameraPermissionDontAskAgainSelected(activity);
            }
            if(isStyleSnapEnabled()){
                loadFragment(PrimaryFeatureIdentifier.SHOP_PHOTO_IDENTIFIER);
            }
            else {
                finish();
            }
        }
    }

    /**
     * Resets every child LensBaseFragment, then redoes the start-of-session work: ingress flags, a
     * fresh session id and deeplink handling. Any exception is logged and swallowed, so a failed
     * reset leaves the current tab as it was.
     */
    public void reset() {
        try {
            if (getActivity() == null) return;
            Log.d(TAG, "Fragment reset");
            hideSoftKeyboard(getView());
            if (getChildFragmentManager() != null) {
                List<Fragment> fragments = getChildFragmentManager().getFragments();
                for (int i = 0; i < fragments.size(); i++) {
                    if (fragments.get(i) instanceof LensBaseFragment) {
                        ((LensBaseFragment) fragments.get(i)).reset();
                    }
                }
            }
            setUpIngressTypeAndSource(getArguments());
            logA9VSSessionCameraSearchStarted();
            handleFeatureDeeplink();
        } catch (Exception e) {
            Log.e(TAG, "LensRootFragment reset error: ", e);
        }
    }

    /**
     * A null view makes getWindowToken throw. That NullPointerException is caught and logged
     * instead of crashing onStart or reset.
     */
    private void hideSoftKeyboard(View view) {
        if (getActivity() == null) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (NullPointerException e) {
            DebugUtil.Log.e(TAG, "Error while closing the soft keyboard", e);
        }
    }

    /**
     * Without a feature or ISS deeplink, or when the deeplink carries a q image parameter, this
     * runs a pending photo search. Any other deeplink goes to processDeeplink. Because of
     * short-circuiting, hasStyleSnapImageQuery, which sets the shared-photo fields, is evaluated
     * only when a deeplink flag is set.
     */
    public void handleFeatureDeeplink() {
        checkForSharedPhotoIntent();

        Bundle args = getArguments();

        if ((!mIsFeatureDeeplink && !mIsISSDeeplink) || hasStyleSnapImageQuery()) {
            if (mIsSharedFromGallery && (mPhotoGalleryImageUri) != null) {
                // The activity intent gets the read-grant flag, so the mask in performPhotoSearch
                // keeps it.
                Intent intent = getActivity().getIntent();
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                performPhotoSearch(mAmazonContentId, mIsSharedFromGallery, mPhotoGalleryImageUri, intent);
                // Still true during the performPhotoSearch call above, so that tab switch logs no
                // menu-tap metric; cleared afterwards.
                mIsSharedFromGallery = false;
            }
        } else {
            processDeeplink(args);
        }
    }

    /**
     * Example: params with q and aci set the shared flag, parse q as the image Uri, keep aci as
     * the content id and return true. Without q, nothing changes and false is returned.
     */
    private boolean hasStyleSnapImageQuery() {
        HashMap<String,String> deeplinkParams = (HashMap<String, String>) getArguments().getSerializable("flowActivatedFromDeepLinkParams");
        if (deeplinkParams != null && deeplinkParams.containsKey("q")) {
            mIsSharedFromGallery = true;
            mPhotoGalleryImageUri = Uri.parse(deeplinkParams.get("q"));
            if(deeplinkParams.containsKey("aci")) {
                mAmazonContentId = deeplinkParams.get("aci");
            }
            return true;
        }
        return false;
    }
    /**
     * Maps the modes parameter, or product_search when it is missing or empty, through the
     * identifier to a feature id. It loads that tab if a configured feature has the id, and falls
     * back to camera search otherwise. With no deeplink params, nothing is loaded.
     */
    private void processDeeplink(Bundle arg) {

        HashMap<String,String> deeplinkParams = (HashMap<String, String>) arg.getSerializable("flowActivatedFromDeepLinkParams");
        if (deeplinkParams != null) {
            String featureIdDeepLinkKey = deeplinkParams.get("modes");
            if (TextUtils.isEmpty(featureIdDeepLinkKey)) {
                featureIdDeepLinkKey = "product_search";
            }
            featureIdDeepLinkKey = mPrimaryFeatureIdentifier.getFeatureIdDeepLinkKey(featureIdDeepLinkKey);
            // extracting particular feature object based on deeplink key
            for(Map.Entry<String, Feature> feature : primaryFeatureList.entrySet()) {
                if(feature.getValue().getFeatureId().equals(featureIdDeepLinkKey)) {
                    loadFragment(mPrimaryFeatureIdentifier.getFeatureIdentifier(featureIdDeepLinkKey));
                    return;
                }
            }
            // if deeplinked mode is disabled from config file then the default mode should be used
            loadFragment(PrimaryFeatureIdentifier.CAMERA_SEARCH_IDENTIFIER);
        }
    }

    /**
     * To check if preference to style snap is set to True
     * @return StyleSnapPreference Value
     */
    private boolean isStyleSnapEnabled() {
        // Null until onViewCreated creates the weblab helper, in which case style snap counts as
        // off.
        if(getFeaturesProvider() != null) {
            return getFeaturesProvider().isStyleSnapEnabled();
        }
        return false;
    }

    private void initModesPermissionsManager() {
        lensPermissionsManager = new LensPermissionsManager(getActivity(), this);
        return;
    }

    /**
     * Builds the tabs. For each mode id in the marketplace's order, or the default order, it finds
     * the feature with that id, adds its child fragment hidden to the container, and adds a menu
     * item whose id comes from PrimaryFeatureIdentifier. It then picks and loads the initial tab.
     * Any exception, such as a missing config entry, is logged and exits visual search.
     */
    private void initPrimaryModes(View view) {
        String designator, defaultModeId;
        List<String> primaryModesOrderIdsList = null;

        // The measurement weblab is triggered only behind both gates, and its result becomes
        // isBarcodeNavEnabled for the rest of this method and loadFragment.
        if (getFeaturesProvider() != null && getFeaturesProvider().isResultRedesignEnabled() && getFeaturesProvider().isBarcodeNavGateWeblabEnabled()) {
            getFeaturesProvider().triggerBarcodeNavMeasurementWeblab();
            DebugUtil.Log.d(TAG, "Trigger Barcode Navigation measurement weblab");
            isBarcodeNavEnabled = getFeaturesProvider().isBarcodeNavMeasurementWeblabEnabled();
        }

        designator = ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getDesignator();

        mPrimaryFeatureIdentifier = new PrimaryFeatureIdentifier();
        this.mPrimaryFeatureOrder = getLensConfigProperties().getFeatureOrder();
        this.primaryFeatureList = getLensConfigProperties().getFeatureList();
        try {
            // A locale entry for the designator replaces both the default mode order and the
            // default mode id.
            if (mPrimaryFeatureOrder.getPrimaryModesOrderLocaleMap().keySet().contains(designator)) {
                defaultModeId = this.mPrimaryFeatureOrder.getPrimaryModesOrderLocaleMap().get(designator).getDefaultModeId();
                primaryModesOrderIdsList = this.mPrimaryFeatureOrder.getPrimaryModesOrderLocaleMap().get(designator).getModeIdsList();
            } else {
                defaultModeId = this.mPrimaryFeatureOrder.getDefault().getDefaultModeId();
                primaryModesOrderIdsList = this.mPrimaryFeatureOrder.getDefault().getModeIdsList();
            }

            primaryFeatureTabs = (BottomNavigationView) view.findViewById(R.id.bottom_navigation);
            primaryFeatureTabs.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

            Menu menu = primaryFeatureTabs.getMenu();

            for (String featuredId : primaryModesOrderIdsList) {
                // Every feature is scanned for each ordered id, so tab order follows the id list,
                // and an id with no matching feature adds nothing.
                for (Map.Entry<String, Feature> entry : primaryFeatureList.entrySet()) {
                    Feature feature = entry.getValue();
                    MarketPlaceModeProperties marketPlaceModeProperties;
                    List<String> secondaryModesList = new ArrayList<>();

                    // Secondary modes are picked by designator with a default fallback. The list
                    // stays empty when the feature has no camera search mode list.
                    if (feature.getCameraSearchProperties() != null
                            && feature.getCameraSearchProperties().getModeslist() != null) {

                        if (feature.getCameraSearchProperties().getModeslist().getSecondaryModesOrderLocaleMap().containsKey(designator)) {
                            marketPlaceModeProperties = feature.getCameraSearchProperties().getModeslist().getSecondaryModesOrderLocaleMap().get(designator);
                        } else {
                            marketPlaceModeProperties = feature.getCameraSearchProperties().getModeslist().getDefault();
                        }
                        secondaryModesList = marketPlaceModeProperties.getSecondaryModeIdsList();
                    }
                    if (featuredId.equals(feature.getFeatureId())) {
                        switch (featuredId) {
                            // Each case adds the child hidden under its mode id as tag, and adds a
                            // menu item keyed by the feature identifier. The content description
                            // is set by looking that item up again.
                            case "shop_photo":
                                if ((isStyleSnapEnabled())) {
                                    shopPhotoFragment = new StyleSnapMode();
                                    shopPhotoFragment.setArguments(getArguments());
                                    getChildFragmentManager().beginTransaction()
                                            .add(R.id.lens_fragment_container, shopPhotoFragment, "shop_photo")
                                            .hide(shopPhotoFragment).commit();
                                    menu.add(Menu.NONE, mPrimaryFeatureIdentifier.getFeatureIdentifier(featuredId)
                                            , Menu.NONE, R.string.lens_style_snap_feature_display_name)
                                            .setIcon(R.drawable.ic_stylesnap_icon_unselected);
                                    menu.findItem(mPrimaryFeatureIdentifier.getFeatureIdentifier(featuredId)).setContentDescription("btn_ss");
                                }
                                break;

                            case "dyr_doorman":
                                // The doorman tab needs the feature flag and a current account. An
                                // empty account id adds neither the fragment nor the tab.
                                if (getFeaturesProvider() != null && getFeaturesProvider().isDyrEnabled()) {
                                    // if user is not signed-in then we do not show dyr for the user
                                    String customerId = SSOUtil.getCurrentAccount(AndroidPlatform.getInstance().getApplicationContext());
                                    if(!Util.isEmpty(customerId)) {
                                        doormanContainerFragment = new DoormanMode();
                                        getChildFragmentManager().beginTransaction()
                                                .add(R.id.lens_fragment_container, doormanContainerFragment, "dyr_doorman")
                                                .hide(doormanContainerFragment).commit();
                                        SYRCameraModeMetrics.getInstance().logSYRCameraModeYourRoomsIconDisplayed(A9VSMetricsIngressHelper.getInstance().getA9VSIngressType(),
                                                "Portrait");
                                        menu.add(Menu.NONE, mPrimaryFeatureIdentifier.getFeatureIdentifier(featuredId)
                                                , Menu.NONE, R.string.dyr_lens_menu_item_label_text)
                                                .setIcon(R.drawable.dyr_doorman_menu_icon);
                                        menu.findItem(mPrimaryFeatureIdentifier.getFeatureIdentifier(featuredId)).setContentDescription("btn_dyr");
                                    }
                                }
                                break;
                            case "barcode_search":
                                if (isBarcodeNavEnabled) {
                                    barcodeSearchFragment = new PrimaryFeatureContainer(this, secondaryModesList, true);
                                    getChildFragmentManager().beginTransaction()
                                            .add(R.id.lens_fragment_container, barcodeSearchFragment, "barcode_search")
                                            .hide(barcodeSearchFragment).commit();
                                    menu.add(Menu.NONE, mPrimaryFeatureIdentifier.getFeatureIdentifier(featuredId)
                                            , Menu.NONE, R.string.lens_camera_feature_barcode_display_name)
                                            .setIcon(R.drawable.a9vs_barcode_unselected);
                                    menu.findItem(mPrimaryFeatureIdentifier.getFeatureIdentifier(featuredId)).setContentDescription("btn_barcode");
                                }
                                break;
                            case "camera_search":
                                // When barcode nav is on and barcode_scanner is the camera
                                // feature's only secondary mode, the camera tab is dropped
                                // entirely and scanFragment stays null.
                                if (isBarcodeNavEnabled && secondaryModesList.size() == 1 && secondaryModesList.contains("barcode_scanner")) {
                                    break;
                                }
                                scanFragment = new ScanFragment("camera_search");
                                scanFragment.setArguments(getArguments());
                                getChildFragmentManager().beginTransaction()
                                        .add(R.id.lens_fragment_container, scanFragment, "camera_search")
                                        .hide(scanFragment).commit();
                                // With barcode nav on, the camera tab uses the product-search
                                // label and camera icon; otherwise it uses the general camera
                                // label.
                                if (isBarcodeNavEnabled) {
                                    menu.add(Menu.NONE, mPrimaryFeatureIdentifier.getFeatureIdentifier(featuredId)
                                            , Menu.NONE, R.string.lens_camera_feature_product_search_display_name)
                                            .setIcon(R.drawable.a9vs_camera_unselected);
                                } else {
                                    menu.add(Menu.NONE, mPrimaryFeatureIdentifier.getFeatureIdentifier(featuredId)
                                            , Menu.NONE, R.string.lens_camera_feature_display_name)
                                            .setIcon(R.drawable.ic_scan_icon_unselected);
                                }
                                menu.findItem(mPrimaryFeatureIdentifier.getFeatureIdentifier(featuredId)).setContentDescription("btn_scan");
                                break;
                            default:
                        }
                    }
                }
            }
            // The initial tab is chosen in this order: the last used mode if its tab exists, then
            // the marketplace default, then the global default. If none of these exists, a single
            // remaining tab is used, and with more tabs visual search exits. Example: last used
            // barcode_search with barcode nav off has no tab, so the marketplace default is taken
            // if present.
            FeatureModesHelper featureModesHelper = new FeatureModesHelper(getLensConfigProperties(), "camera_search");
            String lastVisitedFeature = LensPreference.getLastUsedPrimaryModeId(featureModesHelper, defaultModeId);
            int menuGroupIdToBeLoaded = mPrimaryFeatureIdentifier.getFeatureIdentifier(mPrimaryFeatureOrder.getDefault().getDefaultModeId());
            int defaultModeFeatureIdentifier = mPrimaryFeatureIdentifier.getFeatureIdentifier(defaultModeId);
            int menuGroupIdToBeRemoved = mPrimaryFeatureIdentifier.getFeatureIdentifier(lastVisitedFeature);

            if (primaryFeatureTabs.getMenu().findItem(menuGroupIdToBeRemoved) != null) {
                menuGroupIdToBeLoaded = menuGroupIdToBeRemoved;
            } else if (primaryFeatureTabs.getMenu().findItem(defaultModeFeatureIdentifier) != null) {
                menuGroupIdToBeLoaded = defaultModeFeatureIdentifier;
            } else if (primaryFeatureTabs.getMenu().findItem(menuGroupIdToBeLoaded) == null) {
                // In case if default mode is disabled and that is the only mode available then we identify the same matching group id and load the same.
                if(primaryFeatureTabs.getMenu().size() == 1) {
                    menuGroupIdToBeLoaded = primaryFeatureTabs.getMenu().getItem(0).getItemId();
                } else {
                    exitVisualSearch();
                    return;
                }
            }

            primaryFeatureTabs.getMenu().findItem(menuGroupIdToBeLoaded).setChecked(true);

            // A single tab hides the bar, and showPrimaryFeatureTabs will not show it again.
            if (menu.size() == 1) {
                hidePrimaryFeatureTabs();
            }
            // Marks the camera fragment, or else the barcode fragment, as active before loading.
            // loadFragment then hides that fragment and shows the chosen one, or just shows it
            // when it is the chosen one.
            activeFragment = scanFragment == null ? barcodeSearchFragment : scanFragment;

            // Deeplinks and gallery shares leave the choice to handleFeatureDeeplink, which runs
            // in onStart.
            if (!mIsFeatureDeeplink && !mIsSharedFromGallery && !mIsISSDeeplink) {
                loadFragment(menuGroupIdToBeLoaded);
            }
        } catch (Exception e) {
            Log.e(TAG,"Unable to find the necessary field",e);
            exitVisualSearch();
        }
    }

    /**
     * Switches the visible child. It records the last used mode (the doorman tab is not recorded),
     * checks the tab, and then shows the target with a hide/show transaction, or replaces the
     * container when nothing is active yet. It returns false, changing only the check mark, when
     * the feature's fragment was never created or the identifier is unknown.
     */
    private boolean loadFragment(int featureIdentifier) {

        LensBaseFragment fragment = null;
        String prevFragmentKey = null;

        if (featureIdentifier == PrimaryFeatureIdentifier.CAMERA_SEARCH_IDENTIFIER) {
            fragment = scanFragment;
            LensPreference.setLastUsedPrimaryModeId("camera_search");
        } else if (featureIdentifier == PrimaryFeatureIdentifier.SHOP_PHOTO_IDENTIFIER) {
            fragment = shopPhotoFragment;
            LensPreference.setLastUsedPrimaryModeId("shop_photo");
        } else if (featureIdentifier == PrimaryFeatureIdentifier.DYR_DOORMAN_IDENTIFIER) {
            SYRCameraModeMetrics.getInstance().logSYRCameraModeYourRoomsIconClicked(A9VSMetricsIngressHelper.getInstance().getA9VSIngressType(),
                    "Portrait");
            fragment = doormanContainerFragment;
        } else if (featureIdentifier == PrimaryFeatureIdentifier.BARCODE_SEARCH_IDENTIFIER) {
            fragment = barcodeSearchFragment;
            LensPreference.setLastUsedPrimaryModeId("barcode_search");
        }
        // Mark the tab of the requested feature as selected
        MenuItem menuItem = primaryFeatureTabs == null ? null : primaryFeatureTabs.getMenu().findItem(featureIdentifier);
        if(primaryFeatureTabs != null && menuItem != null) {
            menuItem.setChecked(true);
        }
        FragmentManager childFragmentManager = getChildFragmentManager();
        if (fragment != null) {

            if (activeFragment == null) {
                childFragmentManager.beginTransaction().replace(R.id.lens_fragment_container, fragment).commit();
                checkForDoormanLoadAndEmitPageMetric(featureIdentifier);
            } else if (activeFragment == fragment) {
                // Already active and visible: no transaction, no state change and no metric, and
                // returning true keeps the tab selected.
                if (fragment.isVisible()) {
                    return true;
                }
                // commitAllowingStateLoss lets the switch go through even after the state has been
                // saved, at the cost of the switch not being restored.
                childFragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
            } else {
                checkForDoormanLoadAndEmitPageMetric(featureIdentifier);
                childFragmentManager.beginTransaction().hide(activeFragment).show(fragment).commitAllowingStateLoss();
            }

            // The outgoing child is told it is inactive before activeFragment moves. The incoming
            // one is activated after a navigation session reset.
            if (activeFragment instanceof PrimaryModesStateListener) {
                ((PrimaryModesStateListener) activeFragment).setActive(false);
            }

            prevFragmentKey = (activeFragment == null) ? null : activeFragment.getActiveModeMetrickKey();
            activeFragment =  fragment;

            if (activeFragment instanceof PrimaryModesStateListener) {
                A9VSNavigationSession.getInstance().resetA9VSNavSessionID();
                ((PrimaryModesStateListener) activeFragment).setActive(true);
            }

            String currentFragmentKey = activeFragment.getActiveModeMetrickKey();

            // The tab-change metric needs both keys, different keys, a resumed target and no
            // pending gallery share. For example, the switch made from onActivityCreated happens
            // before the child resumes, so it is not logged.
            if ((currentFragmentKey != null) && (prevFragmentKey != null) && !currentFragmentKey.equals(prevFragmentKey)
                    && activeFragment.isResumed() && mIsSharedFromGallery == false) {
                ModesMetrics.getInstance().logModesMenuTappedFromTo(
                        prevFragmentKey, currentFragmentKey);
            }
            return true;
        }

        return false;
    }

    /**
     * Checks if dorrman is loaded using bottom nav tabs and emit dyr page metric
     */
    private void checkForDoormanLoadAndEmitPageMetric(int featureIdentifier) {
        if(featureIdentifier == PrimaryFeatureIdentifier.DYR_DOORMAN_IDENTIFIER) {
            SYRCameraModeMetrics.getInstance().logSYRCameraModeYourRooms(A9VSMetricsIngressHelper.getInstance().getA9VSIngressType(),
                    "Portrait");
        }
    }

    /**
     * Save Deeplink Intent
     */
    private void checkForSharedPhotoIntent() {
        // Only runs for gallery shares. The Uri comes from the imageURI argument, or else the
        // standard EXTRA_STREAM key.
        if (mIsSharedFromGallery) {
            mPhotoGalleryImageUri = getArguments().getParcelable(SHARE_PHOTO_IMAGE_URI_KEY);
            if (mPhotoGalleryImageUri == null) {
                mPhotoGalleryImageUri = getArguments().getParcelable(Intent.EXTRA_STREAM);
            }
        }
    }

    /**
     * Tab taps clear the arguments first, so launch deeplink and gallery data no longer apply,
     * then switch through loadFragment. The boolean it returns decides whether the bottom bar
     * shows the tapped item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            if (getArguments() != null) {
                getArguments().clear();
            }
            return loadFragment(item.getItemId());
        }
    };

    /**
     * When a LensHelpFragment is destroyed while the active child is visible, this counts as
     * returning from help.
     */
    private FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {

        @Override
        public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
            super.onFragmentDestroyed(fm, f);
            if (activeFragment != null && activeFragment.isVisible() && f instanceof LensHelpFragment) {
                onHelpBack();
            }
        }

    };

    /**
     * Logs the help back metric and shows the feature tabs again
     */
    private void onHelpBack() {
        ModesMetrics.getInstance().logHelpBackSelected();
        // Tabs stay hidden for web deeplink entries.
        if (!isWebDeepLink()) {
            showPrimaryFeatureTabs();
        }
    }


    /**
     * Sets the ingress origin in a later-wins order: CameraTap by default, replaced by Deeplink
     * for feature or ISS deeplinks, then by ISSInFocus or FindOnAmazon. Example: a feature
     * deeplink with ref abc gives dlink_abc; if ISSInFocus is also true, the final origin is iss.
     */
    private void setUpIngressTypeAndSource(Bundle args) {
        A9VSMetricsIngressHelper.getInstance().setIngressOrigin("CameraTap", "ctp");
        mIsFeatureDeeplink = ModesDeeplinkHelper.isDeeplinkEnabled(args.getString("clickStreamOrigin"));
        mIsISSDeeplink = args.getBoolean("ISSInFocus", false);
        mIsSharedFromGallery = args.getBoolean(IS_SHARED_FROM_GALLERY_KEY, false);
        mClickStreamOrigin = args.getString("clickStreamOrigin");
        isFromFindOnAmazon = args.getBoolean("FindOnAmazonDeepLink", false);
        if (mIsFeatureDeeplink || mIsISSDeeplink) {
            String refMarkerPrefix = "";
            HashMap<String, String> deeplinkParams = (HashMap<String, String>) args.getSerializable("flowActivatedFromDeepLinkParams");
            if (deeplinkParams != null && deeplinkParams.get("ref") != null) {
                refMarkerPrefix = "_" + deeplinkParams.get("ref");
            }
            A9VSMetricsIngressHelper.getInstance().setIngressOrigin("Deeplink", "dlink"
                    + refMarkerPrefix);
        }
        if (mIsISSDeeplink) {
            A9VSMetricsIngressHelper.getInstance().setIngressOrigin("ISSInFocus", "iss");
        } else if (isFromFindOnAmazon) {
            String foaSourceSuffix = FindOnAmazonSourceAttributionUtil.getAttributionRefMarkerSuffix(args.getString("foa_source"));
            A9VSMetricsIngressHelper.getInstance().setIngressOrigin("FindOnAmazon", "foa" + foaSourceSuffix);
        }
    }

    /**
     * The web-migration members below return null, false or nothing, since this fragment supplies
     * no web view, url or fragment stack.
     */
    @Override
    public MShopWebView getWebView() { return null; }

    @Override
    public String getUrl() { return null; }

    @Override
    public void setReturnToUrl(String returnToUrl) { return; }

    @Override
    public void onUnhandledGoback() {
        return;
    }

    @Override
    public boolean isEmptyAwaitingReturnToUrl() { return false; }

    @Override
    public void pendingForSignResultTriggeredByShowLoginDialogAPI() {
        return;
    }

    @Override
    public MShopWebViewClient createWebViewClient(CordovaInterface cordova, MASHWebView mashWebView) { return null; }

    @Override
    public LensTriggerVLADListener getTriggerVLADListener() { return null; }

    @Nullable
    @Override
    public FragmentStack getFragmentStack() {
        return null;
    }

    /**
     * Static, so it is shared by all instances: true after any instance's onDestroy, until some
     * instance resumes.
     */
    public static boolean isDestroyed;
}
