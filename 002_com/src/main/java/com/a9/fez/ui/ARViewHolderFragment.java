/*
 * Hosts the AR screen. On creation it reads launch parameters from its arguments or from a
 * deeplink, opens a web fallback when the device or locale cannot run it, and fills mBundle. Once
 * its view exists and ARCore is installed, it binds the back, help and browse-sheet controls. It
 * then places an ARCoreFragment in a child container, with mBundle as that fragment's arguments.
 * Most events from these controls and from the product selection view are forwarded to that child
 * through mFragment. It also keeps the screen awake until two minutes pass without a resume or
 * interaction, and blocks touches while the browse sheet animates.
 */
package com.a9.fez.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.a9.fez.ARLog;
import com.a9.fez.ARViewFragmentInterface;
import com.a9.fez.ARViewStateManager;
import com.a9.fez.R;
import com.a9.fez.arcore.ARCoreHelper;
import com.a9.fez.datamodels.ARCategoryContent;
import com.a9.fez.helpers.ARViewDeeplinkHelper;
import com.a9.fez.helpers.config.ARViewConfigProvider;
import com.a9.fez.plugin.A9VSFezPlugin;
import com.a9.fez.productselection.CollapsibleProductSelectionView;
import com.a9.fez.productselection.ProductSelectionListener;
import com.a9.metrics.session.A9VSSessionId;
import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.actionBar.ActionBarHelper;
import com.amazon.mShop.chrome.actionBar.ChromeActionBarManager;
import com.amazon.mShop.chrome.extensions.ChromeExtensionService;
import com.amazon.mShop.rendering.MShopBaseFragment;
import com.amazon.mShop.util.WebUtils;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.vsearch.modes.metrics.session.A9VSModesSession;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles micro logic for the ARView
 * Establishes the parent viewarchitecture for the ARViewFragment
 * DO NOT add logic here that is unique to a specific implementation of ARViewFragment
 */
public class ARViewHolderFragment extends MShopBaseFragment implements ARViewFragmentInterface, ProductSelectionListener {

    /**
     * The current child fragment. Only startFragment sets it, and most forwarding methods
     * dereference it without a null check, so they assume startARCore has already run.
     */
    private ARViewFragment mFragment;
    private View mBaseView;
    private View mBackView;
    private MarkerlessHelpView mMarkerlessHelpView;
    private ImageView mHelpButton;
    /**
     * Arguments handed to the child fragment. It can hold KEY_FROM_DETAILS_PAGE, arasin,
     * orientation and the deeplink parameters, and setASIN later overwrites arasin.
     */
    private Bundle mBundle;
    private CollapsibleProductSelectionView mProductSelectionView;
    private View mBrowseSheetOverlay;
    private ImageView mShowProductSelectionButton;
    private ImageView mBackButton;
    private TextView mBackText;
    private View mShowProductSelectionLayout;
    private LayoutInflater mInflater;
    private String mCategory;

    private String asin;
    private String orientationFromDeeplink;
    private boolean isLaunchedFromDeeplinking;

    /**
     * Static, so it is shared by every instance. It stays null until some instance's onCreate gets
     * past the device check.
     */
    private static String DEVICE_ORIENTATION;
    private boolean mBrowseSheetWasVisible;
    /**
     * A browse-sheet adapter position; -1 means nothing is selected.
     */
    private int mBrowseSheetSelectedItem;

    private boolean mIsPortraitMode;
    private Timer mAutoLockTimer;
    private Runnable mAutoLockRunnable;
    /**
     * 2 * 60 * 1000 = 120000 ms before the keep-screen-on flag is dropped.
     */
    private static final int mAutoLockTime = 2 * 60 * 1000; // 2 minutes
    private ARCategoryContent mRelatedItemsCategory;
    private boolean mIsBrowseSheetEnabled = false;
    private ViewGroup mParentLayout;
    /**
     * Both orientation fields start as UNDEFINED, so the first real orientation reported to
     * onConfigurationChanged never counts as a repeat.
     */
    private int mCurOrientation = Configuration.ORIENTATION_UNDEFINED;
    private int mPrevOrientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * Guards against creating a second ARCoreFragment when onResume runs after onViewCreated has
     * already started one.
     */
    private boolean arCoreStarted = false;
    private String orientation;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hideActionBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden here and again in onActivityCreated and onResume, through two
        // different helpers.
        getChromeActionBarManager().hideActionBar(getActivity());

        // Made before the device check: the views are still created after an early return.
        mBundle = new Bundle();

        if (ARCoreHelper.isDeviceNotSupported(getActivity())) {
            // do not proceed with loading AR Fragment, this is not a supported device
            openFallbackPage();
            return;
        }

        mBrowseSheetWasVisible = false;
        mBrowseSheetSelectedItem = -1;

        // Deeplink helper reads its params from the activity intent or from the fragment arguments
        if(getArguments().getBoolean("FROM_MIGRATION_ACTIIVTY")) {
            // With the migration flag set, the deeplink parameters come from the hosting
            // activity's intent extras instead of this fragment's arguments.
            ARViewDeeplinkHelper.getInstance().init(getActivity().getIntent().getExtras());
        } else {
            ARViewDeeplinkHelper.getInstance().init(getArguments());
        }

        ARViewConfigProvider.setLocale(ShopKitProvider.getService(Localization.class).getCurrentApplicationLocale());

        // Load the arview config file
        ARViewConfigProvider.downloadJSONConfig(getActivity().getApplicationContext());

        // Check if app open from deeplink or not
        isLaunchedFromDeeplinking = ARViewDeeplinkHelper.getInstance().didAppStartFromDeeplink();

        // get orientation from deeplink if present
        orientationFromDeeplink = ARViewDeeplinkHelper.getInstance().getOrientation();

        // if launched from deeplink, get orientation from deeplink, else get from arguments
        if (isLaunchedFromDeeplinking) {
            orientation = orientationFromDeeplink;
        } else {
            orientation = getArguments().getString("orientation");
        }
        // Normalizes the orientation. For example, "horizontal" stays as it is, "portrait" becomes
        // "vertical", and null or "" falls through to the default below.
        if (!TextUtils.isEmpty(orientation) && !orientation.equals("horizontal")) {
            orientation = "vertical";
        }

        // by default, initiate in horizontal mode
        if (TextUtils.isEmpty(orientation)) {
            orientation = "horizontal";
        }

        // Set screen orientation to portrait mode
        DEVICE_ORIENTATION = "Portrait";
        // The requested orientation is always portrait here, so mIsPortraitMode is always true
        // after the next line.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mIsPortraitMode = DEVICE_ORIENTATION.equals("Portrait");

        // get KEY_FROM_DETAILS_PAGE if set from deeplink or arguments
        boolean KEY_FROM_DETAILS_PAGE = getArguments().getBoolean("KEY_FROM_DETAILS_PAGE", false);
        mBundle.putBoolean("KEY_FROM_DETAILS_PAGE", KEY_FROM_DETAILS_PAGE);

        // reset metrics based on deeplink
        resetMetricsSession(KEY_FROM_DETAILS_PAGE, isLaunchedFromDeeplinking, orientation);

        // Picks the ASIN source. A details-page launch takes "arasin" from the arguments, and a
        // deeplink launch takes it from the helper. If neither applies, asin stays unset.
        if (KEY_FROM_DETAILS_PAGE) {
            asin = getArguments().getString("arasin");
            mBundle.putString("arasin", asin);
            mBundle.putString("orientation", orientation);
        } else if (isLaunchedFromDeeplinking) {
            //Check to see if ARVIEW_DEEPLINK is supported in the current locale
            if (!ARViewConfigProvider.getARLocaleFeaturesConfig().isFeatureSupportedInLocale("ARVIEW_DEEPLINK") ||
                    ARCoreHelper.isDeviceNotSupported(getActivity())) {
                openFallbackPage();
            } else {
                ARViewDeeplinkHelper.getInstance().putDeeplinkParamsInFragmentBundle(mBundle);
                asin = ARViewDeeplinkHelper.getInstance().getASIN();
                if (TextUtils.isEmpty(asin)) {
                    // A deeplink without an ASIN cannot be shown, so the web fallback opens
                    // instead.
                    openFallbackPage();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // Reads mBundle, which onCreate always creates before any early return.
        init();
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_markerless, container, false);
    }

    private void init() {
        // Null unless something has already put KEY_CATEGORY into mBundle.
        mCategory = mBundle.getString("KEY_CATEGORY");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The inflated root is kept so onResume can bind the UI later if ARCore was missing at
        // this point.
        mParentLayout = (ViewGroup) view;

        // only launch with support of ARCore
        if (ARCoreHelper.isARCoreInstalled(getActivity())) {
            bindUI(mParentLayout);
            startARCore();
            arCoreStarted = true;
        }

        // Runs on the UI thread when the auto-lock timer fires, dropping the keep-screen-on flag.
        mAutoLockRunnable = new Runnable() {
            @Override
            public void run() {
                keepScreenOff();
            }
        };
    }

    private void hideActionBar() {
        // getActivity is null while detached, so the current activity is looked up through
        // ContextService instead.
        Activity activity = null;
        if (getActivity() == null) {
            activity = ShopKitProvider.getService(ContextService.class).getCurrentActivity();
        } else {
            activity = getActivity();
        }
        // ActionBarHelper needs an AmazonActivity, so other activity types leave the action bar
        // alone.
        if (activity != null && activity instanceof AmazonActivity) {
            Activity currentActivity = activity;
            currentActivity.runOnUiThread(() -> {
                if (getView() != null) {
                    // When the view exists, the hide call is posted to the view's queue, so it
                    // runs after work already queued there.
                    getView().post(new Runnable() {
                        @Override
                        public void run() {
                            ActionBarHelper.hideActionBar((AmazonActivity) currentActivity);
                        }
                    });
                } else {
                    ActionBarHelper.hideActionBar((AmazonActivity) currentActivity);
                }
            });

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hide ActionBar again when coming back to front
        hideActionBar();

        // Starts ARCore on resume if onViewCreated skipped it, for example when ARCore was not
        // installed then but is now.
        if (ARCoreHelper.isARCoreInstalled(getActivity())) {
            if (mParentLayout != null) {
                if (!arCoreStarted) {
                    bindUI(mParentLayout);
                    startARCore();
                    arCoreStarted = true;
                }
            }
        }

        // Each resume turns the keep-screen-on flag back on and restarts the two-minute countdown.
        extendAutoLockTimer();
    }

    private void extendAutoLockTimer() {
        if (getActivity() == null) {
            return;
        }

        // Sets the keep-on flag first, then schedules the timer that clears it. Every user
        // interaction goes through this pair.
        keepScreenOn();
        scheduleAutoLockTimer();
    }

    private void keepScreenOn() {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The two flags are toggled as a pair, so only one of them is set at any time.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
    }

    private void keepScreenOff() {
        if (getActivity() == null) {
            return;
        }
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
    }

    private void scheduleAutoLockTimer() {
        // Cancels any earlier timer, so only one countdown is ever pending and each call restarts
        // the full 120000 ms.
        if (mAutoLockTimer != null) {
            mAutoLockTimer.cancel();
        }
        mAutoLockTimer = new Timer();
        mAutoLockTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    // The Timer runs on its own thread, and window flags are changed from the UI
                    // thread, so the runnable is posted there.
                    getActivity().runOnUiThread(mAutoLockRunnable);
                }
            }
        }, mAutoLockTime);
    }

    private void cancelAutoLockTimer() {
        if (mAutoLockTimer != null) {
            mAutoLockTimer.cancel();
            mAutoLockTimer = null;
        }
    }

    @Override
    public void onStop() {
        // Stops the countdown so it cannot fire while the fragment is stopped. onResume schedules
        // it again.
        cancelAutoLockTimer();
        A9VSFezPlugin.HAS_LAUNCHED_ARVIEW = false;
        super.onStop();
    }

    private void resetMetricsSession(boolean KEY_FROM_DETAILS_PAGE, boolean isLaunchedFromDeeplinking, String orientation) {
        // If came from details page or from a deeplink, reuse ARview session else reset it
        if (!KEY_FROM_DETAILS_PAGE && !isLaunchedFromDeeplinking) {
            A9VSModesSession.getInstance().resetA9VSSessionID();
            A9VSSessionId.getInstance().resetA9VSSessionID();
        }
    }

    /**
     * Both callers pass mParentLayout, which is also the view that initializeProductSelectionView
     * searches.
     */
    private void bindUI(View view) {
        mBaseView = view.findViewById(R.id.arview_layout);
        mBackView = view.findViewById(R.id.back_container);
        mBackButton = view.findViewById(R.id.back_icon);
        mBackText = view.findViewById(R.id.back_text);
        mHelpButton = view.findViewById(R.id.help_button);

        mMarkerlessHelpView = view.findViewById(R.id.markerless_help_view);

        // The locale config decides whether the browse-sheet guards in the click listener and in
        // onBrowseSheetAnimation apply.
        mIsBrowseSheetEnabled = ARViewConfigProvider.getARLocaleFeaturesConfig().isFeatureSupportedInLocale("ARVIEW_PRODDETAILBROWSE");

        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A back tap with the help view open only closes the help view; otherwise the
                // child handles AR back.
                if (mMarkerlessHelpView.getVisibility() == View.VISIBLE) {
                    mMarkerlessHelpView.dismissHelpView();
                    mFragment.onCloseHelpScreen();
                } else {
                    mFragment.onARBackButtonPressed();
                }
            }
        });

        mHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMarkerlessHelpView.showHelpView();
                mFragment.onHelpPressed();
            }
        });
        initializeProductSelectionView(mParentLayout);
    }

    /**
     * Callers return or continue after this call, so finish() ends the holder while the fallback
     * page opens in a web view.
     */
    public void openFallbackPage() {
        String fallbackURL = ARViewDeeplinkHelper.getInstance().getFallbackURL();
        // With no fallback URL from the deeplink helper, a fixed AR landing page is used.
        if (TextUtils.isEmpty(fallbackURL)) {
            fallbackURL = "https://www.shop.example/adlp/arview";
        }
        WebUtils.openWebview(getActivity(), fallbackURL);
        finish();
    }

    public static String getDeviceOrientation() {
        return DEVICE_ORIENTATION;
    }

    private void initializeProductSelectionView(View view) {
        // Any failure here, such as a missing view, is only logged, so some of these fields may
        // remain null.
        try {
            mShowProductSelectionButton = view.findViewById(R.id.product_selection_page_button);
            mShowProductSelectionLayout = view.findViewById(R.id.product_selection_page_button_layout);
            mProductSelectionView = view.findViewById(R.id.collapsible_product_selection_view);
            mBrowseSheetOverlay = view.findViewById(R.id.browse_sheet_overlay);
            mProductSelectionView.setShowProductSelectionButton(mShowProductSelectionButton);
            mProductSelectionView.setProductSelectionListener(this);

            mShowProductSelectionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // make sure browse sheet (when enabled) isn't already visible, else don't show it again
                    if (mIsBrowseSheetEnabled && mProductSelectionView.getVisibility() == View.VISIBLE) return;
                    showBrowseSheet();
                }
            });
        } catch (Exception e) {
            ARLog.e("ARCore", "initializeProductSelectionView e: " + e.toString());
        }
    }

    public View getProductSelectionButtonView() {
        return mShowProductSelectionButton;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on to the child, which declares this callback abstract.
        mFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void userInteraction() {
        // Called on user interaction; it keeps the screen awake for another two minutes.
        extendAutoLockTimer();
    }

    @Override
    public void backPressed() {
        // Back is handled in priority order. An open help view is closed first. Otherwise, a
        // frozen AR state goes to the child's backPressed. Otherwise, the launch flag is cleared
        // and the AR back action runs.
        if (mMarkerlessHelpView != null && mMarkerlessHelpView.getVisibility() == View.VISIBLE) {
            mMarkerlessHelpView.dismissHelpView();
            if (mFragment != null) {
                mFragment.onCloseHelpScreen();
            }
        } else if (ARViewStateManager.isFrozen()) {
            if (mFragment != null) {
                mFragment.backPressed();
            }
        } else {
            A9VSFezPlugin.HAS_LAUNCHED_ARVIEW = false;

            if (mFragment != null) {
                mFragment.onARBackButtonPressed();
            }
        }
    }

    public void startARCore() {
        ARViewFragment fragment = new com.a9.fez.ui.ARCoreFragment();
        // Collapses an open browse sheet before the child fragment is replaced.
        collapseProductSelectionView();
        startFragment(fragment);
        // The new child starts with white back and help icons.
        setBackViewColorBlack(false);
        setHelpButtonColorBlack(false);
    }

    private void startFragment(ARViewFragment fragment) {
        fragment.setArguments(mBundle);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.ar_view_fragment_holder, fragment)
                .commitAllowingStateLoss();
        // Set right after the commit, so later forwarding calls go to the new child.
        mFragment = fragment;
    }

    public boolean isLiveViewOnTop() {
        return mMarkerlessHelpView.getVisibility() != View.VISIBLE;
    }

    public CollapsibleProductSelectionView getProductSelectionView() {
        return mProductSelectionView;
    }

    public View getShowProductSelectionLayout() {
        return mShowProductSelectionLayout;
    }

    @Override
    public void onBrowseSheetAnimationStart() {
        mFragment.onBrowseSheetAnimationStart();
        // Disable touches throughout ARView while the browse sheet animates
        setUIEnabled(false);
    }

    @Override
    public void onBrowseSheetAnimationEnd() {
        setUIEnabled(true);
    }

    @Override
    public void onBrowseSheetAnimation(float percentVisible) {
        if (mIsBrowseSheetEnabled && mBrowseSheetOverlay != null && mProductSelectionView != null && mProductSelectionView.getVisibility() == View.VISIBLE) {
            // For example, at percentVisible 1.0 the overlay alpha is 0.5 and the button alpha 0.
            // At 0.5 both are 0.25, and at 0 the overlay is 0 and the button 0.5.
            float alphaPercent = 0.5f * percentVisible;
            mBrowseSheetOverlay.setAlpha(alphaPercent);
            if (mShowProductSelectionButton != null) {
                float inverseAlphaPercent = (1 - percentVisible) / 2;
                mShowProductSelectionButton.setAlpha(inverseAlphaPercent);
            }
        }
    }

    @Override
    public void onBrowseSheetFromButtonAnimation(float percentVisible) {
        mFragment.onBrowseSheetFromButtonAnimation(percentVisible);
    }

    @Override
    public boolean onASINSelected(String asin) {
        // The ASIN is stored in mBundle, so a child started later by startFragment receives it as
        // "arasin".
        setASIN(asin);
        this.asin = asin;
        return mFragment.onASINSelected(asin);
    }

    @Override
    public void onBrowseSheetCloseClick() {
        mFragment.onBrowseSheetCloseClick();
    }

    @Override
    public void onNetworkError() {
        mFragment.onNetworkError();
    }

    @Override
    public String getPreselectedCategory() {
        return mCategory;
    }

    @Override
    public void resetPreselectedCategory() {
        // Clears to an empty string rather than null.
        mCategory = "";
    }

    @Override
    public void showBrowseSheet() {
        // Does nothing if the sheet is already visible or the child has product selection turned
        // off.
        if (mProductSelectionView.getVisibility() == View.VISIBLE || !mFragment.isProductSelectionViewEnabled()) {
            return;
        }

        // mBrowseSheetWasVisible is only ever set to true, here.
        mBrowseSheetWasVisible = true;
        mProductSelectionView.growFromAnimation();

        mFragment.onShowBrowseSheet();
    }

    @Override
    public void onBuyingDetailsSelected() {
        mFragment.onBuyingDetailsSelected();
    }

    public void onCleanUpMemory() {
        mProductSelectionView.cleanUpMemory();
    }

    @Override
    public void setAdapterPosition(int position) {
        mBrowseSheetSelectedItem = position;
    }

    @Override
    public int getAdapterPosition() {
        return mBrowseSheetSelectedItem;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        A9VSFezPlugin.HAS_LAUNCHED_ARVIEW = false;
    }

    @Override
    public void setRelatedItemsCategory(ARCategoryContent category) {
        mRelatedItemsCategory = category;
    }

    /**
     * Returning true from onInterceptTouchEvent makes the RecyclerView route each gesture to this
     * listener's onTouchEvent, which does nothing, so scrolling and item taps are blocked.
     */
    private RecyclerView.SimpleOnItemTouchListener mDisableRecyclerViewListener = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // disable all touch event
            return true;
        }
    };

    /**
     * Walks every descendant of vg, but not vg itself. RecyclerViews are not walked into; their
     * touches are blocked with the intercept listener instead.
     */
    private void setEnabled(boolean enabled, ViewGroup vg) {
        if (vg != null) {
            if (!(vg instanceof RecyclerView)) {
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    child.setEnabled(enabled);
                    if (child instanceof ViewGroup) {
                        setEnabled(enabled, (ViewGroup) child);
                    }
                }
            } else {
                if (enabled) {
                    ((RecyclerView) vg).removeOnItemTouchListener(mDisableRecyclerViewListener);
                } else {
                    ((RecyclerView) vg).removeOnItemTouchListener(mDisableRecyclerViewListener);
                    ((RecyclerView) vg).addOnItemTouchListener(mDisableRecyclerViewListener);
                }
            }
        }
    }

    public void setUIEnabled(boolean enabled) {
        // Does nothing before bindUI has set mBaseView.
        setEnabled(enabled, (ViewGroup) mBaseView);
    }

    public void setASIN(String asin) {
        mBundle.putString("arasin", asin);
    }

    public void collapseProductSelectionView() {
        if (mProductSelectionView != null && mProductSelectionView.getVisibility() == View.VISIBLE) {
            mProductSelectionView.collapse();
        }
    }

    /**
     * Initializes the product selection views lazily from the current view if they are missing.
     * Enabling only shows the button layout; disabling hides the layout and makes the sheet
     * invisible.
     */
    public void setProductSelectionViewEnabled(boolean enabled) {
        if (mProductSelectionView == null) {
            initializeProductSelectionView(this.getView());
        }
        if (enabled) {
            mShowProductSelectionLayout.setVisibility(View.VISIBLE);
        } else if (mProductSelectionView != null) {
            mShowProductSelectionLayout.setVisibility(View.GONE);
            mProductSelectionView.setVisibility(View.INVISIBLE);
        }
    }

    public void setBackViewColorBlack(boolean black) {
        if (black) {
            // Unlike the help button, the back views are not null-checked, so this relies on
            // bindUI having run first.
            mBackButton.setBackgroundResource(R.drawable.arcore_back_black);
            mBackText.setTextColor(getResources().getColor(R.color.black));
        } else {
            mBackButton.setBackgroundResource(R.drawable.arcore_back);
            mBackText.setTextColor(getResources().getColor(R.color.white));
        }
    }

    public void setHelpButtonColorBlack(boolean black) {
        if (mHelpButton == null) {
            return;
        }
        if (black) {
            mHelpButton.setBackgroundResource(R.drawable.markerless_help_black);
        } else {
            mHelpButton.setBackgroundResource(R.drawable.help_white);
        }
    }

    public boolean getIsBrowseSheetEnabled() {
        return mIsBrowseSheetEnabled;
    }

    @Override
    public boolean onBackPressed() {
        backPressed();
        // Always reports the back press as consumed.
        return true;
    }

    private static ChromeActionBarManager getChromeActionBarManager() {
        return ShopKitProvider.getService(ChromeExtensionService.class).getChromeActionBarManager();
    }

    /**
     * Reports whether this callback repeats the last orientation and records the new one. For
     * example, portrait then portrait gives false and then true.
     */
    private boolean spuriousConfigChangeCallbackDetected(Configuration newConfig) {
        mCurOrientation = newConfig.orientation;
        boolean spuriousCallback = (mCurOrientation == mPrevOrientation);
        mPrevOrientation = mCurOrientation;
        return spuriousCallback;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // ignore repeated callbacks for an unchanged orientation
        if (spuriousConfigChangeCallbackDetected(newConfig)) {
            // For a repeated orientation, super.onConfigurationChanged is not called.
            return;
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Creates a new instance of the {@link ARViewHolderFragment}
     *
     * @param orientationFromDeeplink The orientation from the deeplink url.
     * @param arguments The bundle which holds the arguments to be passed to the fragment
     * @return A new instance of the {@link ARViewHolderFragment}
     */
    public static ARViewHolderFragment newInstance(String orientationFromDeeplink, Bundle arguments) {
        ARViewHolderFragment arViewHolderFragment = new ARViewHolderFragment();
        // When onCreate gets past the device check, it overwrites this value with the deeplink
        // helper's orientation.
        arViewHolderFragment.orientationFromDeeplink = orientationFromDeeplink;
        arViewHolderFragment.setArguments(arguments);
        return arViewHolderFragment;
    }

}
