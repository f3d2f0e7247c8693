/*
 * Hosts a photo-based style search mode inside a parent fragment, which supplies the shared
 * listeners, the configuration and the network dialogs. When the activity is created, it adds a
 * home page child fragment and looks up the photo region child fragment from the layout. It then
 * connects both to one StyleSnapPresenter, whose failure timeout is the configured number of
 * seconds times 1000. Activation through setActive starts or stops the mode; if the child fragment
 * manager is not set yet, the request is parked in mPendingActive and applied later in
 * onActivityCreated. Showing the photo region pushes a back stack entry tagged with its name, and
 * back presses, pauses and hides pop that entry while logging metrics for the presenter's current
 * state. Gallery shares and storage permission results either start a search on the shared image
 * or open the gallery picker on the home page.
 */
package com.amazon.vsearch.lens.mshop.features.stylesnap.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.a9.metrics.A9VSMetricsIngressHelper;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.Util;
import com.amazon.vsearch.config.VSearchApp;
import com.amazon.vsearch.deeplinking.ModesDeeplinkHelper;
import com.amazon.vsearch.lens.mshop.LensBaseFragment;
import com.amazon.vsearch.lens.mshop.data.shopphoto.CardProperties;
import com.amazon.vsearch.lens.mshop.data.shopphoto.ImageCompressionFactor;
import com.amazon.vsearch.lens.mshop.features.stylesnap.hero.HomePageBannerSharedPreferences;
import com.amazon.vsearch.lens.mshop.features.stylesnap.interfaces.FragmentContainerInterface;
import com.amazon.vsearch.lens.mshop.features.stylesnap.interfaces.GalleryShareInterface;
import com.amazon.vsearch.lens.mshop.features.stylesnap.interfaces.StyleContainerInterface;
import com.amazon.vsearch.lens.mshop.features.stylesnap.interfaces.StyleFragmentPermissionInterface;
import com.amazon.vsearch.lens.mshop.features.stylesnap.interfaces.StyleHomePageInterface;
import com.amazon.vsearch.lens.mshop.features.stylesnap.interfaces.StylePhotoRegionInterface;
import com.amazon.vsearch.lens.mshop.features.stylesnap.metrics.StyleMetrics;
import com.amazon.vsearch.lens.mshop.features.stylesnap.presenter.StyleSnapPresenter;
import com.amazon.vsearch.lens.mshop.features.stylesnap.stylefeed.StyleFeedConstants;
import com.amazon.vsearch.lens.mshop.features.stylesnap.utils.ImageUtil;
import com.amazon.vsearch.lens.mshop.features.stylesnap.utils.StyleSnapHelper;
import com.amazon.vsearch.lens.mshop.listeners.LensActivityEventListener;
import com.amazon.vsearch.lens.mshop.listeners.LensCommonListeners;
import com.amazon.vsearch.lens.mshop.listeners.PrimaryModesStateListener;
import com.amazon.vsearch.lens.mshop.metrics.session.A9VSModesSession;
import com.amazon.vsearch.lens.mshop.metrics.session.FseSessionId;
import com.amazon.vsearch.lens.mshop.mshopinterface.NetworkConnectionInterface;
import com.amazon.vsearch.lens.mshop.permissions.LensPermissionsPreference;
import com.amazon.vsearch.lens.mshop.presenter.LensCommonDialogPresenter;
import com.amazon.vsearch.lens.ui.R;

import java.util.List;

/**
 * Each listener interface is served by delegating to the presenter, the home page child or the
 * parent's listeners. Many of these callbacks use mPresenter, mHomePage and mPhotoRegion without
 * null checks, so they expect onActivityCreated to have run first.
 */
public class StyleSnapMode extends LensBaseFragment
    implements StylePhotoRegionInterface,
        LensActivityEventListener,
        PrimaryModesStateListener,
        StyleContainerInterface,
        StyleFragmentPermissionInterface,
        GalleryShareInterface,
        NetworkConnectionInterface,
        FragmentContainerInterface {

    private static final String TAG = StyleSnapMode.class.getName();
    /**
     * Preference key that records whether the user has denied the photo permission once.
     * onActivityCreated reads it into mStyleDeniedOnceAlready, and UpdateDeniedOnceAlready writes
     * it, so the first-time and returning prompt metrics stay distinct across sessions.
     */
    private static final String STYLE_SNAP_DENIED_ONCE_ALREADY = "ss_denied_once";
    private static final String EMPTY_STRING = "";

    /**
     * Argument key for a shared image; resumeFeature falls back to Intent.EXTRA_STREAM when this
     * key holds nothing.
     */
    public static final String SHARE_PHOTO_IMAGE_URI_KEY = "imageURI";
    /**
     * Read from this fragment's arguments in resumeFeature and from the parent fragment's
     * arguments in popRegionFragment, where a true value makes closing the photo region exit
     * visual search.
     */
    private static final String IS_SHARED_FROM_GALLERY_KEY = "isSharedFromGallery";

    private static final String NAVIGATION_ORIGIN_PLACEHOLDER_URI = "navOrigin://placeholder";
    /**
     * Card type matched in initStyleSnapCardProperties to pick the style feed card out of the
     * configured card list.
     */
    private static final  String STYLEFEED = "StyleFeed";
    /**
     * mIsActive is the applied activation state, while mPendingActive holds an activation
     * requested before mFragmentManager existed.
     */
    private boolean mIsActive = false;
    private boolean mPendingActive = false;
    /**
     * Cached copy of the denied-once preference, loaded in onActivityCreated.
     */
    private boolean mStyleDeniedOnceAlready = false;
    private PhotoRegionFragment mPhotoRegion;
    private FragmentManager mFragmentManager;
    private StyleHomePageInterface mHomePage;
    private boolean mIsFeatureDeeplink;
    private boolean mIsSharedFromGallery;
    private Uri mPhotoGalleryImageUri;
    private StyleSnapPresenter mPresenter;
    private LensCommonDialogPresenter lensCommonDialogPresenter;
    private LensCommonListeners lensCommonListeners;
    private CardProperties styleFeedProperties;
    private StyleSnapHelper mSsHelper;
    private boolean mBackKeyPressed = false;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this fragment.
     */
    private Handler mHandler = new Handler();

    /**
     * Bundle key that lets onCreate restore mIsActive, so that onActivityCreated calls start again
     * after recreation.
     */
    private static final String SAVED_ACTIVE_STATE = "active_state";

    @Override
    public void reset() {
        // Hides the photo region through the presenter, then clears share state and the child back
        // stack.
        if(mPresenter!=null){
            mPresenter.hidePhotoRegion();
        }
        resetStateToDefault();
    }

    @Override
    public void resumeFeature() {
        final Bundle args = getArguments();
        // getArguments() must be non-null here. The deeplink flag and the gallery-share flag
        // together decide the first argument of the permission request made below.
        mIsFeatureDeeplink = ModesDeeplinkHelper.isDeeplinkEnabled(getArguments().getString("clickStreamOrigin"));
        mIsSharedFromGallery = args.getBoolean(IS_SHARED_FROM_GALLERY_KEY, false);
        mPhotoGalleryImageUri = getArguments().getParcelable(SHARE_PHOTO_IMAGE_URI_KEY);
        // When no image was stored under the mode's own key, the standard share extra is tried
        // instead.
        if(mPhotoGalleryImageUri == null){
            mPhotoGalleryImageUri = getArguments().getParcelable(Intent.EXTRA_STREAM);
        }

        // Records this mode as the current one and then asks the parent for read-storage
        // permission, passing true when this is a deeplink or a gallery share and false as the
        // second flag.
        VSearchApp.getInstance().setCurrentMode(getHelpParam());
        //Permission check here
        lensCommonListeners.requestModeReadExternalStoragePermission((mIsFeatureDeeplink || mIsSharedFromGallery), false);

    }

    @Override
    public String getHelpParam() {
        return getContext().getResources().getString(R.string.stylesnap_mode_help_param);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Only mIsActive survives recreation; mPendingActive and the share fields start again
            // from their defaults.
            mIsActive = savedInstanceState.getBoolean(SAVED_ACTIVE_STATE, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent fragment must implement LensCommonListeners, or this cast throws
        // ClassCastException. It is set first because both init methods below read configuration
        // through it.
        lensCommonListeners = (LensCommonListeners) getParentFragment();
        // Initialize image compression factors
        initImageCompressionFactors();
        // Initialize the card properties for StyleSnap modes
        initStyleSnapCardProperties();
        final View view = inflater.inflate(R.layout.stylesnap_mode, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Remove existing homepage.
        if (mHomePage != null) {
            // Removes a home page left from an earlier pass before a new one is added, so two home
            // pages never stack in the same container.
            getChildFragmentManager().beginTransaction().remove((Fragment) mHomePage).commit();
            mHomePage = null;
        }

        mSsHelper = new StyleSnapHelper(getContext());
        lensCommonDialogPresenter = lensCommonListeners.getModesCommonDialogPresenter();
        // Get all fragment references
        mFragmentManager = getChildFragmentManager();
        // The photo region is declared in the layout and looked up by id, while the home page is
        // added in code.
        mPhotoRegion = (PhotoRegionFragment) mFragmentManager.findFragmentById(R.id.a9vs_photo_region_fragment);
        mHomePage = new HomePageFragment();
        ((HomePageFragment)mHomePage).setArguments(getArguments());
        mFragmentManager.beginTransaction().add(R.id.a9vs_home_page_fragment, (Fragment) mHomePage).commit();
        // The configured timeout is in seconds and is converted to milliseconds for the presenter;
        // for example, 15 becomes 15000.
        int failureTimeOutInSeconds = lensCommonListeners.getLensConfigProperties().getShopPhotoProperties().getFailurePage().getSearchTimeOut();
        mPresenter = new StyleSnapPresenter(getActivity(), this, mPhotoRegion, failureTimeOutInSeconds * 1000, lensCommonListeners);
        // Both child fragments and the parent share this one presenter instance, which replaces
        // any earlier one.
        mHomePage.setStyleSnap(mPresenter);
        mPhotoRegion.setStyleSnap(mPresenter);
        lensCommonListeners.setStyleSnapPresenter(mPresenter);
        mPresenter.clearFireFly();

        // Applies an activation that setActive deferred because the fragment manager was null at
        // the time.
        if (mPendingActive) {
            mPendingActive = false;
            mIsActive = true;
        }

        // start also runs initFragmentVisibility and resumeFeature, so both branches leave the
        // home page shown and the photo region hidden.
        if (mIsActive) {
            start();
        } else {
            initFragmentVisibility();
        }

        final SharedPreferences prefs = VSearchApp.getSharedPreferences();
        // Loaded after start(), so permission prompts that arrive in the same pass still see the
        // default of false.
        mStyleDeniedOnceAlready = prefs.getBoolean(STYLE_SNAP_DENIED_ONCE_ALREADY, false);
    }

    /**
     * Activity results are handed to the home page fragment, which launched the pickers; nothing
     * happens if it is absent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Redirect result to home page fragment to handle
        if (mHomePage != null) {
            ((Fragment) mHomePage).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isActive()) {
            // A hidden photo region means the home page is showing, so the parent's mode tabs are
            // restored.
            if (mPhotoRegion.isHidden()) {
                lensCommonListeners.showPrimaryFeatureTabs();
            }
            mPresenter.setPhotoRegionPaused(false);
            // A pending gallery share starts only once the legal text has been shown or an account
            // is signed in, and the flag is cleared so that later resumes do not start it again.
            if (mIsSharedFromGallery && (mPhotoGalleryImageUri != null)) {
                if(shouldStartShare()) {
                        mPresenter.setImageSource("Gallery");
                        mPresenter.startGalleryShare(getActivity(), mPhotoGalleryImageUri);
                        mIsSharedFromGallery = false;
                    }
            }
            // Always update with the latest presenter
            if (mHomePage != null) {
                // Rebinds the home page to the current presenter, since onActivityCreated may have
                // replaced it.
                mHomePage.setStyleSnap(mPresenter);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only when the top back stack entry is the photo region and a search is running does
        // pausing abandon the search. The entry is popped synchronously, and the photo region is
        // marked paused.
        if (mFragmentManager.getBackStackEntryCount() > 0 &&
                FragmentTag.PHOTO_REGION_FRAGMENT.equals(
                        mFragmentManager.getBackStackEntryAt(
                                mFragmentManager.getBackStackEntryCount() - 1).getName())) {
            if (mPresenter.mPresenterState == StyleSnapPresenter.PresenterState.SEARCHING) {
                boolean shouldUpdatePager = false;
                if (popRegionFragment(false)) {
                    // The count is taken before popping, so a count of 1 means the pop returns to
                    // the home page and the displayed metric is logged; with 2 entries nothing is
                    // logged.
                    shouldUpdatePager = mFragmentManager.getBackStackEntryCount() == 1;
                    mFragmentManager.popBackStackImmediate();
                }
                updatePager(shouldUpdatePager);
                mPresenter.setPhotoRegionPaused(true);
            }
        }
        if (mPresenter == null) {
            return;
        }
        //Log when backgrounded from the failure state.
        if (mPresenter.mPresenterState == StyleSnapPresenter.PresenterState.FAILURE){
            // A failure screen left by backgrounding the app is logged with the image source and
            // the failure reason.
            StyleMetrics.getInstance().logStyleFailureBackgrounded(null, mPresenter.getImageSource(), mPresenter.mFailureReason);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVED_ACTIVE_STATE, mIsActive);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the mode when its view goes away and clears mIsActive, so a later setActive(true)
        // restarts it.
        if (mIsActive) {
            stop();
            mIsActive = false;
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses any no-network dialog so that it does not outlive the fragment, and marks the
        // photo region as paused.
        if (lensCommonDialogPresenter != null) {
            lensCommonDialogPresenter.dismissNetworkAlertDialog();
        }
        if (mPresenter != null) {
            mPresenter.setPhotoRegionPaused(true);
        }
        super.onDestroy();
    }

    @Override
    public void showPhoto( boolean show ) {
        // Does nothing while the fragment is detached, because the child fragment manager and the
        // parent listeners would be unusable.
        if ( !isAdded() ) {
            return;
        }

        // Return if the show flag is the same as the current state of the photo
        // region visibility
        if ( (show && mPhotoRegion.isVisible()) || (!show && !mPhotoRegion.isVisible()) ) {
            return;
        }

        // Both branches end in updatePager, but only a hide that pops the last remaining entry
        // logs anything.
        boolean shouldUpdatePager = false;
        if ( show ) {
            // Showing hides the parent tabs and pushes a back stack entry tagged with the photo
            // region name, which onPause, onBackPressed and popFragmentStack look for.
            // commitAllowingStateLoss lets this run after the state has been saved.
            lensCommonListeners.hidePrimaryFeatureTabs();
            // Show fragment
            mFragmentManager.beginTransaction()
                    .show( mPhotoRegion )
                    .addToBackStack( FragmentTag.PHOTO_REGION_FRAGMENT )
                    .commitAllowingStateLoss();
        } else {
            // Hiding pops only when popRegionFragment allows it, and that method can instead exit
            // visual search for a gallery share.
            if ( popRegionFragment(false) ) {
                shouldUpdatePager = mFragmentManager.getBackStackEntryCount() == 1;
                mFragmentManager.popBackStack();
                lensCommonListeners.showPrimaryFeatureTabs();
            }
        }
        updatePager( shouldUpdatePager );
    }

    @Override
    public void hideHeroPhoto() {
        mHomePage.hideHeroPhoto();
    }

    @Override
    public void onHidePhotoRegion() {
        mHomePage.onHidePhotoRegion();
    }

    /**
     * Despite its name, this only logs the style displayed metric with the current ingress type
     * when asked to.
     */
    private void updatePager( boolean shouldUpdatePager ) {
        if (shouldUpdatePager) {
            StyleMetrics.getInstance()
                    .logStyleDisplayed(A9VSMetricsIngressHelper.getInstance().getA9VSIngressType());
        }
    }

    @Override
    public boolean onBackPressed() {
        // mBackKeyPressed is set only when the back press is left to the host, that is, when there
        // is nothing to pop.
        mBackKeyPressed = false;
        // With no child entries the press is reported as unhandled (false) after the back metric
        // is logged, so the host handles it.
        if (mFragmentManager == null || mFragmentManager.getBackStackEntryCount() == 0) {
            StyleMetrics.getInstance().logStyleBackSelectedWithTimers();
            mBackKeyPressed = true;
            return false;
        }

        // Each state updates the home page banner preferences differently (a successful search
        // seen for NONE and SUCCESS, a search started for SEARCHING and FAILURE) and hides the
        // hero photo.
        switch(mPresenter.mPresenterState){
            case NONE:
                // Exceptions in this branch are only logged, and the fragment stack is still
                // popped afterwards.
                try{
                    // Leave the back press unhandled while the help fragment is visible.
                    if ( lensCommonListeners!=null && lensCommonListeners.isHelpFragmentVisible()) {
                        return false;
                    }
                    HomePageBannerSharedPreferences.setUserSeenSuccessfulSearch();
                    mHomePage.hideHeroPhoto();
                }catch (Exception e){
                    Log.e(TAG,"Exception onprebackpressed :"+ e);
                }
                break;

            case SUCCESS:
                HomePageBannerSharedPreferences.setUserSeenSuccessfulSearch();
                mHomePage.hideHeroPhoto();
                break;
            case SEARCHING:
                HomePageBannerSharedPreferences.setUserStartedSearch();
                mHomePage.hideHeroPhoto();
                break;
            case FAILURE:
                StyleMetrics.getInstance().logStyleFailureBackSelected(null,mPresenter.getImageSource(), mPresenter.mFailureReason);
                HomePageBannerSharedPreferences.setUserStartedSearch();
                mHomePage.hideHeroPhoto();
                break;
            default:
                break;
        }
        // A back press during a native search is logged as searching-back unless the presenter is
        // already in FAILURE, which the FAILURE case logged itself.
        if (mPresenter.getNativeSearchInProgress() && (mPresenter.mPresenterState != StyleSnapPresenter.PresenterState.FAILURE)) {
            StyleMetrics.getInstance().logStyleSearchingBackSelectedWithTimers(mPresenter.getImageSource());
        }
        // Once the stack is known to be non-empty, this handler always consumes the back press,
        // even when the photo region keeps its entry.
        popFragmentStack();
        return true;
    }

    @Override
    public void onStyleFragmentPermissionPromptDisplayed(boolean isPhotoPermissionGranted) {
        // The first prompt, shown when permission is not granted and the user has never denied it,
        // is logged apart from returning prompts.
        if(!isPhotoPermissionGranted && !mStyleDeniedOnceAlready) {
            StyleMetrics.getInstance().logStylePhotoDevicePromptDisplayed();
        }else{
            StyleMetrics.getInstance().logStylePhotoDevicePromptReturningDisplayed();
        }
    }

    @Override
    public void onStyleFragmentPermissionResult(boolean grantResults, boolean showRationale) {
        // When access is granted, a pending gallery share is searched directly; otherwise the home
        // page's gallery picker opens. Neither happens without a home page, but the allow metric
        // is logged regardless.
        if (grantResults) {
            if (mHomePage != null){
                if (mIsSharedFromGallery && (mPhotoGalleryImageUri != null)) {
                    mPresenter.setImageSource("Gallery");
                    mPresenter.startGalleryShare(getActivity(), mPhotoGalleryImageUri);
                    mIsSharedFromGallery = false;
                } else {
                    mHomePage.startGalleryPicker();
                }
            }
            StyleMetrics.getInstance().logStylePhotoDevicePromptAllowSelected();
        } else {
            StyleMetrics.getInstance().logStylePhotoCanceled();
            // A first denial with no rationale to show is logged as a first deny and stored
            // permanently, and every later denial counts as returning.
            if(!showRationale && !mStyleDeniedOnceAlready) {
                StyleMetrics.getInstance().logStylePhotoDevicePromptDenySelected();
                UpdateDeniedOnceAlready(true);
            }else{
                StyleMetrics.getInstance().logStylePhotoDevicePromptReturningDenySelected();
            }

            // The denial is forwarded to the home page only if it also implements the permission
            // interface.
            if (mHomePage instanceof StyleFragmentPermissionInterface) {
                ((StyleFragmentPermissionInterface) mHomePage).onStyleFragmentPermissionResult(grantResults, showRationale);
            }
        }
    }

    @Override
    public void setGalleryShare(Uri imageUri) {
        // While active, the shared image starts the photo region at once and the flag is cleared.
        // Otherwise the share stays pending for onResume or the permission result.
        mIsSharedFromGallery = true;
        mPhotoGalleryImageUri = imageUri;
        if (mIsActive && (mPhotoGalleryImageUri != null)) {
            mPresenter.setImageSource("Gallery");
            mPresenter.startPhotoRegion(getView() , mPhotoGalleryImageUri);
            mIsSharedFromGallery = false;
        }
    }

    @Override
    public void resetStateToDefault() {
        // Drops any pending gallery share before the back stack is cleared.
        mIsSharedFromGallery = false;
        mPhotoGalleryImageUri = null;
        // While attached to a parent, every child entry is popped synchronously, then the home
        // page is shown and the photo region hidden.
        if (getParentFragment() != null) {
            while ((mFragmentManager != null) && (mFragmentManager.getBackStackEntryCount() > 0)) {
                mFragmentManager.popBackStackImmediate();
            }
            initFragmentVisibility();
        }
    }

    @Override
    public void handleDeeplink() {
        //Incoming deeplink
        if(mHomePage != null) {
            // Deeplink handling lives in the home page and is skipped if that page has not been
            // created.
            mHomePage.handleStyleDeepLink();
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Ignored until onActivityCreated has fetched the dialog presenter.
        if (lensCommonDialogPresenter == null) {
            return;
        }
        displayNetworkDialog(isConnected);
    }

    /**
     * Pops the top back stack entry. A PhotoRegionFragment entry may consume
     * the back press instead of being popped.
     */
    private void popFragmentStack() {
        // The caller checks that the stack is non-empty. Only photo region entries can refuse the
        // pop; any other tag is popped as is.
        String fName = mFragmentManager.getBackStackEntryAt(
                mFragmentManager.getBackStackEntryCount() - 1).getName();
        boolean popFragment = true;
        switch (fName) {
            case FragmentTag.PHOTO_REGION_FRAGMENT:
                popFragment = popRegionFragment(true);
                if (popFragment) {
                    lensCommonListeners.showPrimaryFeatureTabs();
                    // A search whose image came from the "Lens" source sends the user back to scan
                    // mode after the region closes.
                    if(mPresenter.getImageSource() !=null && mPresenter.getImageSource().equals("Lens")) {
                        lensCommonListeners.switchToScanMode();
                    }
                }
                break;
        }
        boolean shouldUpdatePager = false;
        if (popFragment) {
            // As in onPause, a count of 1 before the asynchronous pop means the home page comes
            // back and the displayed metric is logged.
            shouldUpdatePager = mFragmentManager.getBackStackEntryCount() == 1;
            mFragmentManager.popBackStack();
        }
        updatePager(shouldUpdatePager);
    }

    @Override
    public void setActive(boolean active) {
        // The home page hears every activation call, even one that leaves mIsActive unchanged.
        if (mHomePage != null) {
            mHomePage.setStyleSnapActive(active);
        }

        // Repeating the current state cancels any pending deferred request.
        if (mIsActive == active) {
            mPendingActive = false;
            return;
        }

        // Before onActivityCreated has set the fragment manager, the request is remembered and
        // mIsActive is left as it is. Only a true request is applied later, because
        // onActivityCreated turns pending into active.
        if (mFragmentManager == null) {
            mPendingActive = true;
            return;
        }

        mIsActive = active;
        if (active) {
            start();
        } else {
            stop();
        }
    }

    @Override
    public boolean isActive() {
        return (mIsActive);
    }

    private boolean popRegionFragment(boolean fromBack) {
        // An empty stack has no region entry to pop.
        if (mFragmentManager.getBackStackEntryCount() == 0) {
            return false;
        }

        boolean popRegionFragment = true;
        // On a back press the photo region may consume the key itself (for example, to collapse
        // full results), and then its entry stays on the stack.
        if (fromBack && mPhotoRegion.onBackKeyPressed()) {
            StyleMetrics.getInstance().logStyleSRResultsFullBackSelected(mPresenter.getImageSource());
            popRegionFragment = false;
        } else {
            mPresenter.clearFireFly();
            if (fromBack) {
                // Only log results back selection from the NONE or SUCCESS state.
                if ((mPresenter.mPresenterState == StyleSnapPresenter.PresenterState.NONE) || (mPresenter.mPresenterState == StyleSnapPresenter.PresenterState.SUCCESS)) {
                    StyleMetrics.getInstance().logStyleSRResultsBackSelected(mPresenter.getImageSource());
                }
            }
        }
        //checking if shared with MShop from Gallery
        if(popRegionFragment && getParentFragment().getArguments().getBoolean(IS_SHARED_FROM_GALLERY_KEY,false)){
            lensCommonListeners.exitVisualSearch();
            return false;
        }
        return popRegionFragment;
    }

    private boolean shouldStartShare() {
        // A share may start when the legal text was already shown or a signed-in account exists.
        return LensPermissionsPreference.isLegalTextShown(getActivity()) || !Util.isEmpty(SSOUtil.getCurrentAccount(AndroidPlatform.getInstance().getApplicationContext()));
    }

    private void UpdateDeniedOnceAlready(boolean val){
        // The cached field is set to true while val is stored; the only caller here passes true,
        // so the two match.
        mStyleDeniedOnceAlready = true;
        SharedPreferences.Editor prefsEditor = VSearchApp.getSharedPreferences().edit();
        prefsEditor.putBoolean(STYLE_SNAP_DENIED_ONCE_ALREADY, val).apply();
    }

    /**
     * A reconnect dismisses the alert, and a disconnect shows the no-network dialog.
     */
    private void displayNetworkDialog(boolean isConnected) {
        if (lensCommonDialogPresenter == null) {
            return;
        }
        if (isConnected) {
            lensCommonDialogPresenter.dismissNetworkAlertDialog();
        } else {
            lensCommonDialogPresenter.showNoNetworkConnectionDialog();
        }
    }

    /**
     * Exposes the fragment's main-thread handler to collaborators that need to post work.
     */
    public Handler getHandler(){
        return mHandler;
    }

    /**
     * Initialize the image compression factors that will be used in the mode.
     */
    private void initImageCompressionFactors() {
        // When the configuration has no compression factors, ImageUtil is left unchanged.
        final ImageCompressionFactor factors = lensCommonListeners.
                getLensConfigProperties().
                getShopPhotoProperties().
                getImageCompressionFactor();

        if(factors != null) {
            ImageUtil.setImageCompressionFactors(factors.getJPEGCompressionQuality(),
                    factors.getMaxSideLengthInPixels());
        }
    }

    /**
     * Fetch details of StyleSnap cards from the configured card list
     */
    private void initStyleSnapCardProperties() {
        // Any exception while reading the configuration, such as a missing card list, is only
        // logged, and the style feed properties stay unset.
        try {
            List<CardProperties> cardPropertiesList =
                    lensCommonListeners.getLensConfigProperties()
                            .getShopPhotoProperties()
                            .getCardList();
            for (int i = 0; i < cardPropertiesList.size(); i++) {
                // Each card of the style feed type overwrites the previous one, so the last match
                // in the list wins.
                switch (cardPropertiesList.get(i).getCardType()) {
                    case STYLEFEED:
                            styleFeedProperties = cardPropertiesList.get(i);
                            StyleFeedConstants.setStyleFeedProperties(styleFeedProperties);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG,"Cannot obtain stylesnap card propeties:",e);
        }
    }

    private void start() {
        // Starting clears the session id and resets the modes session before the session-start and
        // displayed metrics, so those metrics carry a fresh session. The home page is configured,
        // the fragments are reset to the home view, and resumeFeature then reads the arguments and
        // requests permission.
        FseSessionId.getInstance().clear();
        String ingress = A9VSMetricsIngressHelper.getInstance().getA9VSIngressType();
        A9VSModesSession.getInstance().resetA9VSModesSessionID();
        StyleMetrics.getInstance().logStyleSessionStartedWithTimers(ingress);
        StyleMetrics.getInstance().logStyleDisplayed(ingress);
        // Triggering welcome page UI elements
        mHomePage.logStyleHomeUIElementsDisplayed();
        mHomePage.setStyleSnapActive(true);
        mHomePage.setStyleSnapHeaderPropertiesStaticBanner();
        // Reset the state of the PhotoRegionFragment and HomePageFragment fragments
        initFragmentVisibility();
        resumeFeature();
    }

    /**
     * Builds one transaction that hides the photo region and shows the home page, each only if
     * needed. State loss is allowed because this can run during start or reset.
     */
    private void initFragmentVisibility() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if ( !mPhotoRegion.isHidden() ) {
            transaction.hide(mPhotoRegion);
        }
        if ( ((Fragment) mHomePage).isHidden() ) {
            transaction.show((Fragment) mHomePage);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Stopping clears the presenter's FireFly state and the back flag and resets the home page's
     * logging variables, without touching the fragments.
     */
    private void stop() {
        mPresenter.clearFireFly();
        mBackKeyPressed = false;
        mHomePage.resetLogVariables();
    }

    /**
     * Metric key that names this mode as the active one.
     */
    @Override
    public String getActiveModeMetrickKey() {
        return "Style";
    }

    @Override
    public boolean onUserInteraction() {
        // Returning false leaves user interaction events unhandled by this mode.
        return false;
    }

    /**
     * Back stack tag used when the photo region is shown and matched when entries are popped.
     */
    private static class FragmentTag {
        private static final String PHOTO_REGION_FRAGMENT = "PhotoRegionFragment";
    }

}
