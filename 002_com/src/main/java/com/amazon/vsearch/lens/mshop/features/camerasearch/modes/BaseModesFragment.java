package com.amazon.vsearch.lens.mshop.features.camerasearch.modes;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.a9.cameralibrary.CameraErrorReason;
import com.a9.cameralibrary.util.A9CameraUtils;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.vsearch.config.VSearchApp;
import com.amazon.vsearch.lens.mshop.cameraflash.CameraFlashButton;
import com.amazon.vsearch.lens.mshop.features.camerasearch.ScanFragment;
import com.amazon.vsearch.lens.mshop.features.camerasearch.SecondaryModesManager;
import com.amazon.vsearch.lens.mshop.features.camerasearch.fse.dialog.FSEDialogPresenter;
import com.amazon.vsearch.lens.mshop.features.camerasearch.listeners.DrawerStateListener;
import com.amazon.vsearch.lens.mshop.features.camerasearch.listeners.SecondaryModesCommonListeners;
import com.amazon.vsearch.lens.mshop.features.camerasearch.listeners.SecondaryModesStateListener;
import com.amazon.vsearch.lens.mshop.features.camerasearch.listeners.SecondaryModesSwipe;
import com.amazon.vsearch.lens.mshop.features.camerasearch.presenter.LensCameraFlashPresenter;
import com.amazon.vsearch.lens.mshop.listeners.LensActivityEventListener;
import com.amazon.vsearch.lens.mshop.listeners.LensCommonListeners;
import com.amazon.vsearch.lens.mshop.listeners.LensHeaderView;
import com.amazon.vsearch.lens.mshop.listeners.LensLowLightNotification;
import com.amazon.vsearch.lens.mshop.listeners.PrimaryModesStateListener;
import com.amazon.vsearch.lens.mshop.mshopinterface.MShopDependencyWrapper;
import com.amazon.vsearch.lens.mshop.presenter.LensCommonDialogPresenter;
import com.amazon.vsearch.lens.mshop.utils.LensNetworkConnectivityUtil;
import com.amazon.vsearch.lens.ui.R;

/**
 * Base for camera modes hosted in a parent fragment. On top of the Fragment lifecycle, each mode
 * keeps an active flag. Only while it is active do start, resume, pause and stop run, driven by
 * setActive and the matching Fragment callbacks.
 */
public abstract class BaseModesFragment extends Fragment implements
     DrawerStateListener , SecondaryModesStateListener, SecondaryModesSwipe,
        LensActivityEventListener, PrimaryModesStateListener{
    public static final String DEFAULT_METRICS_KEY = "ProductSearch";
    public static final int DEFAULT_STRING_ID = R.string.lens_camera_feature_display_name;
    public static final int DEFAULT_ICON_ID = R.drawable.ic_product_search_icon;

    protected static final String EMPTY_STRING = "";

    private static final String SAVED_ACTIVE_STATE = "active_state";
    private static String TAG = BaseModesFragment.class.getSimpleName();
    private static final float MODES_DRAWER_FADE_ALPHA_COLLAPSED = 1.0f;
    private static final float MODES_DRAWER_FADE_ALPHA_EXPANDED = 0.0f;
    private static final float MODES_ZOOM_OUT_RATIO = 0.90f;

    protected boolean mPaused = false;
    protected boolean mIsActive = false;

    /**
     * These 2 listeners can be derived from one another, so use the corresponding one
     * based on Fragment type.
     */
    private LensCommonListeners lensCommonListeners;
    protected SecondaryModesCommonListeners mSecondaryModesCommonListeners;
    protected FSEDialogPresenter mModesFSEDialogPresenter;

    protected MShopDependencyWrapper mMShopDependencyWrapper;
    protected LensCommonDialogPresenter mModesCommonDialogPresenter;
    protected AlertDialog mCurrentAlertDialog;
    protected LensCameraFlashPresenter mCameraFlashPresenter;
    protected CameraFlashButton mCameraFlashButton;
    protected SecondaryModesManager mSecondaryModesManager;


    /**
     * Holds an activation requested through setActive before a parent fragment exists. onAttach
     * and init apply it later.
     */
    private boolean mPendingActive = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState) {
            // Restores the flag written in onSaveInstanceState. A missing key means inactive.
            mIsActive = savedInstanceState.getBoolean(SAVED_ACTIVE_STATE, false);
        }

        // The parent must implement SecondaryModesCommonListeners, or the cast throws
        // ClassCastException. A fragment with no parent is not registered.
        if (getParentFragment() != null && mSecondaryModesCommonListeners == null) {
            mSecondaryModesCommonListeners = (SecondaryModesCommonListeners) getParentFragment();
        }
        if (mSecondaryModesCommonListeners != null) {
            // Registered under the concrete class name; onDestroy unregisters with the same key.
            mSecondaryModesCommonListeners.onCreateFragment(this.getClass().getName(), this);
        }
    }

    /**
     * Whether this fragment is marked as active.
     */
    public boolean isActive() {
        return mIsActive;
    }

    /**
     * Set whether this fragment will be marked as active.
     *
     * @param isActive {@code true} if this fragment is currently active.
     */
    public void setActive(boolean isActive) {
        // no change
        if (mIsActive == isActive) {
            return;
        }
        // save the pending state
        if (getParentFragment() == null) {
            mPendingActive = isActive;
            return;
        }

        // Listeners are fetched again from the parent on every change, so they follow the current
        // parent.
        mSecondaryModesCommonListeners = (SecondaryModesCommonListeners)getParentFragment();
        lensCommonListeners = mSecondaryModesCommonListeners.getLensCommonListeners();
        mMShopDependencyWrapper = lensCommonListeners.getMShopDependencyWrapper();

        // The flag is set before start/resume or pause/stop run, because showBaseUI returns early
        // while inactive. Activating therefore shows the header icons, and deactivating leaves
        // them untouched.
        mIsActive = isActive;

        // call lifecycles
        if (isActive) {
            start();
            resume();
        } else {
            pause();
            stop();
        }
    }

    /**
     * This is called when this fragment becomes active, In order to avoid
     * wasted resources on inactive pages.
     */
    public void start() {
        // Requires the parent listeners to be set. Unlike stop, there is no null check here.
        mSecondaryModesCommonListeners.getSecondaryModesManager().registerDrawerStateListener(this);
        showBaseUI();
        setUpCameraFlash();
        // This must follow setUpCameraFlash. The FSE dialog presenter is built with
        // mCameraFlashPresenter, so running this first would pass it the previous presenter or
        // null.
        initDialogPresenters();
        // The app-wide current mode changes only when the mode supplies a help parameter.
        if (getHelpParam() != null) {
            VSearchApp.getInstance().setCurrentMode(getHelpParam());
        }
    }

    /**
     * Fragment derived from base modes fragment must call this method from their resume()
     * method when it is part of the active view pager
     */
    public void resume() {
        // A missing header view, activity or listener surfaces here as a NullPointerException. It
        // is logged so that resume does not crash the host.
        try {
            mPaused = false;
            showBaseUI();
            setUpCameraFlash();
            if (mCameraFlashPresenter != null) {
                mCameraFlashPresenter.onResume();
            }
            // Before start has run, the dialog presenter is null and this check returns early.
            checkNetworkConnectionToShowOrHideDialog();
        } catch (NullPointerException e)
        {
            DebugUtil.Log.d(TAG, "NullPointerException while resuming the fragment");
        }
    }

    /**
     * Release resources that were initialized in {@link #start()}.
     */
    public void stop() {
        // Only affects the header while the flag is still true, as when called from onDestroyView.
        // When called from setActive(false), the flag is already cleared.
        showBaseUI();
        if (mSecondaryModesCommonListeners != null
                && mSecondaryModesCommonListeners.getSecondaryModesManager() != null) {
            mSecondaryModesCommonListeners.getSecondaryModesManager()
                    .unregisterDrawerStateListener(this);
        }
    }

    /**
     * Pause any activity owned by this fragment.  Do not preempt other fragments resources.
     */
    public void pause() {

    }

    /**
     * Gets the bitmap icon resource id for the mode
     * @return the bitmap icon resource id
     */
    public int getBitmapIconId(){
        return DEFAULT_ICON_ID;
    }

    /**
     * the unique id for display string resource id
     * @return the display string resource id
     */
    public int getStringId(){
        return DEFAULT_STRING_ID;
    }

    /**
     * This function will enable/disable swiping in the view pager.
     * @param locked true: locks the view pager and disables the swiping
     *               false: unlocks the view pager and enables the swiping
     */
    public void lockPager(boolean locked){
        // Does nothing until init has fetched the modes manager.
        if(mSecondaryModesManager != null) {
            mSecondaryModesManager.lockPager(locked);
        }
    }

    /**
     * This is a simple initialization to be invoked before something is first called.
     * This method will set up the dependency wrapper and the secondary modes manager
     * and apply a pending active state.
     */
    private void init(){
        mMShopDependencyWrapper = lensCommonListeners.getMShopDependencyWrapper();
        mSecondaryModesManager = mSecondaryModesCommonListeners.getSecondaryModesManager();

        // Only the flag is applied here; onActivityCreated then calls start when it is set.
        if (mPendingActive) {
            mPendingActive = false;
            mIsActive = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persisted so that onCreate can restore the active flag after recreation.
        outState.putBoolean(SAVED_ACTIVE_STATE, mIsActive);
    }

    /**
     * Initialize the {@link #mMShopDependencyWrapper}, {@link #mSecondaryModesCommonListeners}, {@link #lensCommonListeners} to keep up with the latest.
     * @param savedInstanceState {@link Bundle}
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getParentFragment() == null) {
            return;
        }

        // While the parent ScanFragment is inactive, listeners are not refreshed and start is not
        // called.
        if ((getParentFragment() instanceof ScanFragment) && !((ScanFragment) getParentFragment()).isActive()) {
            return;
        }

        // Here the parent must be a ScanFragment, which is narrower than the interface cast in
        // onCreate. Any other parent throws ClassCastException.
        mSecondaryModesCommonListeners = (ScanFragment)getParentFragment();
        lensCommonListeners = mSecondaryModesCommonListeners.getLensCommonListeners();
        init();

        // Only start runs here; resume follows from onResume.
        if (mIsActive) {
            start();
        }
    }

    /**
     * Initialize {@link LensCommonListeners}
     * @param context {@link Context}
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() != null && mSecondaryModesCommonListeners == null) {
            mSecondaryModesCommonListeners = (ScanFragment) getParentFragment();
            lensCommonListeners = mSecondaryModesCommonListeners.getLensCommonListeners();
            mMShopDependencyWrapper=lensCommonListeners.getMShopDependencyWrapper();
        }

        if (mPendingActive){
            mIsActive = mPendingActive;
            mPendingActive = false;
            setActive(mIsActive);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the parent ScanFragment is inactive, mPaused is left unchanged and resume is
        // skipped.
        if ((getParentFragment() instanceof ScanFragment) && !((ScanFragment) getParentFragment()).isActive()) {
            return;
        }

        mPaused = false;

        if (mIsActive) {
              resume();
        }
    }

    @Override
    public void onPause() {
        // The mode's pause runs before the framework pause; mPaused is set only afterwards.
        if (mIsActive) {
            pause();
        }
        super.onPause();
        mPaused = true;
    }

    /**
     * Checks for network connectivity. If there is no network connection, this displays
     * the no network dialog
     * And then again dismisses the Alert dialog when network connection is established.
     */
    protected void checkNetworkConnectionToShowOrHideDialog(){
        try {
            // A null parent fragment throws here and is caught and logged like any other failure.
            if (getParentFragment().getActivity() == null ||
                    mModesCommonDialogPresenter == null) {
                return;
            }
            if (!LensNetworkConnectivityUtil.isNetworkConnectionAvailable
                    (getParentFragment().getActivity())) {
                mModesCommonDialogPresenter.showNoNetworkConnectionDialog();
            } else {
                mModesCommonDialogPresenter.dismissNetworkAlertDialog();
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception on checking network connection: " + e);
        }
    }
    /**
     * Metrics key for a mode
     *
     * @return The metrics key
     */
    public String getMetricsKey() {
        return DEFAULT_METRICS_KEY;
    }

    /**
     * The help parameter for a mode.
     *
     * @return The help string.
     */
    public abstract String getHelpParam();

    /**
     * Start scanning for the mode
     */
    public abstract void startScanning();

    /**
     * Stops scanning for the mode
     */
    public abstract void stopScanning();

    /**
     * Generic call back from the scanner device.
     */
    protected abstract void onReceiveFrame(
            byte[] data, int width, int height, int format, int planes, int rowStrideY, int rowStrideU, int rowStrideV, int pixelStrideUV, long frameTimeNanos);

    /**
     * called back in the case of a camera error.
     */
    protected abstract void onCameraError(@NonNull final CameraErrorReason cameraErrorReason, @Nullable final String errorString);


    /**
     * Callback from the parent fragment
     */
    public LensHeaderView getHeaderView(){
        // Throws NullPointerException if the parent listeners were never set. Callers' null checks
        // cover only a null header.
        return mSecondaryModesCommonListeners.getLensHeaderView();
    }

    /**
     * Shows the base UI items like lens logo, flash, help
     */
    private void showBaseUI(){
        // Only the active mode writes to the header shared by all modes.
        if(!mIsActive) {
            return;
        }
        LensHeaderView headerView = getHeaderView();
        if(headerView == null) {
            return;
        }

        try {
            headerView.getHeaderIconsView().setVisibility(View.VISIBLE);
            headerView.getLensLogoView().setVisibility(View.VISIBLE);
            headerView.getHelpImageView().setVisibility(View.VISIBLE);
            headerView.getFlashImageView().setVisibility(View.VISIBLE);
        }catch (Exception e){
            Log.e(TAG,"Exception in displaying base UI: " + e);
        }
    }

    /**
     * Tab selection update in each mode independently.
     */
    public abstract void onTabSelected();

    /**
     * Callback to handle swipe touch in the secondary modes
     */
    @Override
    public void onDrawerTouched() {}

    /**
     * Callback to handle user interaction from the modes
     */
    @Override
    public boolean onUserInteraction() {
        return false;
    }

    /**
     * Callback to handle BackPress from the modes
     *
     * @return True, if the event is consumed in the mode.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Callback from each mode to indicate the drawer has expanded
     */
    @Override
    public void onDrawerExpanded() {}

    /**
     * Callback from each mode to indicate the drawer has collapsed. In this case,
     * the mode title need to be displayed
     */
    @Override
    public void onDrawerCollapsed() {
        LensHeaderView headerView = getHeaderView();
        if (headerView == null) {
            return;
        }
        if (headerView.getLensLogoView() != null) {
            // 1.0 makes the logo fully opaque once the drawer collapses.
            headerView.getLensLogoView().setAlpha(MODES_DRAWER_FADE_ALPHA_COLLAPSED);
        }
    }

    /**
     * Lets this fragment do its own pre-launch init when its mode is created.
     * Do not perform view interaction here, as this fragment may not be created.
     * Do not spawn threads.
     *
     * @param context Accessor.
     */
    public void prelaunchInit(@NonNull final Context context) {

    }

    /**
     * Initialize the Mode dependent Dialog Presenters
     */
    private void initDialogPresenters() {
        // The common presenter comes from the shared listeners. The FSE presenter is created anew
        // on each start, using the parent's activity.
        mModesCommonDialogPresenter = lensCommonListeners.getModesCommonDialogPresenter();

        // The dialogs are launched with the parent's activity context.
        mModesFSEDialogPresenter = new FSEDialogPresenter(getParentFragment().getActivity(),
                                                          mCameraFlashPresenter);
    }

    protected void setUpCameraFlash()
    {
        initFlashLayout();
        initFlashController();
    }

    private void initFlashLayout() {
        // Each call builds a new flash presenter, so start and every resume replace the previous
        // one.
        mCameraFlashPresenter = new LensCameraFlashPresenter(
                A9CameraUtils.supportsFlash(getActivity().getApplicationContext()));
        // The header's flash view must be a CameraFlashButton, or the cast fails.
        mCameraFlashButton = (CameraFlashButton) getHeaderView().getFlashImageView();
        LensLowLightNotification flashLowLightMessageView = getHeaderView().getFlashLowLightMessageView();
        mCameraFlashPresenter.setViews(mCameraFlashButton, flashLowLightMessageView);

    }

    private void initFlashController()
    {
        // The frame provider is attached only on devices that support flash.
        if(mCameraFlashPresenter.isFlashSupported())
        {
            mCameraFlashPresenter.setFlashController(
                    mSecondaryModesCommonListeners.getCameraFrameProvider()
            );
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An active fragment is stopped while still flagged active, so stop's showBaseUI still
        // runs. The flag is then cleared, so after the view is recreated the fragment stays
        // inactive until setActive(true).
        if (mIsActive) {
            stop();
            mIsActive = false;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters with the same class-name key passed in onCreate.
        if (null != mSecondaryModesCommonListeners) {
            mSecondaryModesCommonListeners.onDestroyFragment(this.getClass().getName());
        }
        // Dialogs are dismissed before super.onDestroy, so none is left open after the fragment is
        // destroyed.
        if (mModesCommonDialogPresenter != null) {
            mModesCommonDialogPresenter.dismissNetworkAlertDialog();
            mModesCommonDialogPresenter.hideConserveBatteryDialog();
        }
        if (mCurrentAlertDialog != null) {
            mCurrentAlertDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Updates the header icons UI with fade effect when CameraSlider is
     * opening or closing
     *
     * @param ratio : Fade Ratio from 0 (Full Transparent) to 1 (Full Opaque)
     */
    @Override
    public void onDrawerFadeUpdate(final float ratio) {
        try {
            LensHeaderView headerView = getHeaderView();
            if (headerView == null) {
                return;
            }

            if (headerView.getHeaderIconsView() != null) {
                headerView.getHeaderIconsView().setAlpha(ratio);
            }

            if (headerView.getViewBelowHeader() != null) {
                headerView.getViewBelowHeader().setAlpha(ratio);
            }

            // Fade out Lens logo
            headerView.getLensLogoView().setAlpha(ratio);
            View currentView = getView();
            if (null != currentView) {
                currentView.setAlpha(ratio);
                int viewWidth = currentView.getWidth();
                int viewHeight = currentView.getHeight();
                // The pivot is at the centre, so the view shrinks toward its middle rather than
                // its top-left corner.
                currentView.setPivotX(viewWidth / 2.0f);
                currentView.setPivotY(viewHeight / 2.0f);
                // Scale runs linearly from MODES_ZOOM_OUT_RATIO at ratio 0 to full size at ratio
                // 1. For example, ratio 0.5 gives 0.5 + 0.5 * 0.90 = 0.95.
                float shrink = ratio + (1 - ratio) * MODES_ZOOM_OUT_RATIO;
                currentView.setScaleX(shrink); // ratio to shrink the view
                currentView.setScaleY(shrink); // ratio to shrink the view
            }
        }
        catch(Exception e){
            Log.e(TAG,"Exception onDrawerFadeUpdate: " + e);
        }

    }

    @Override
    public void onDrawerHideModesTitle() {
        LensHeaderView headerView = getHeaderView();
        if (headerView == null) {
            return;
        }
        if (headerView.getLensLogoView() != null) {
            // 0.0 hides the logo completely while the mode title is hidden.
            headerView.getLensLogoView().setAlpha(MODES_DRAWER_FADE_ALPHA_EXPANDED);

        }
    }
}
