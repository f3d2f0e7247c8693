package com.amazon.vsearch.modes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.a9.cameralibrary.CameraErrorReason;
import com.a9.cameralibrary.FragmentA9CameraPreview;
import com.a9.cameralibrary.util.A9CameraUtils;
import com.amazon.mShop.vision.ui.CameraFlashButton;
import com.amazon.vsearch.modes.cameraflash.CameraFlashPresenter;
import com.amazon.vsearch.modes.cameraflash.LowLightNotification;
import com.amazon.vsearch.modes.dialog.ModesCommonDialogPresenter;
import com.amazon.vsearch.modes.fse.dialog.FSEDialogPresenter;
import com.amazon.vsearch.modes.listeners.DrawerStateListener;
import com.amazon.vsearch.modes.listeners.FeaturesProvider;
import com.amazon.vsearch.modes.listeners.ModesCommonListeners;
import com.amazon.vsearch.modes.metrics.ModesMetrics;
import com.amazon.vsearch.modes.mshop.MShopDependencyWrapper;
import com.amazon.vsearch.modes.mshop.ModeFragmentViewCreatedListener;
import com.amazon.vsearch.modes.ui.ModesHeaderView;
import com.amazon.vsearch.modes.ui.PagerInterface;
import com.amazon.vsearch.modes.util.NetworkConnectivityUtil;

/**
 * This abstract class serves as a base for modes which contain the base UI for the VisualSearch modes view. This
 * includes customized exit button and camera flash.
 */
public abstract class BaseModesFragment extends Fragment implements DrawerStateListener, PagerInterface {

    /**
     * Fallback label and icon for modes that don't override getStringId or getBitmapIconId; Mode
     * also uses them when it can't load a mode class by reflection.
     */
    public static final int DEFAULT_STRING_ID = R.string.beta_mode;
    public static final int DEFAULT_ICON_ID = R.drawable.ic_action_search;
    private static final String EMPTY_STRING = "";

    protected AlertDialog mCurrentAlertDialog;

    protected ModesCommonListeners mModesCommonListeners;
    /**
     * Set by onResume and onPause so subclasses can tell whether the fragment is in the
     * foreground.
     */
    protected boolean mPaused = false;
    protected ModesCommonDialogPresenter mModesCommonDialogPresenter;
    protected CameraFlashPresenter mCameraFlashPresenter;
    protected CameraFlashButton mCameraFlashButton;
    protected MShopDependencyWrapper mMShopDependencyWrapper;
    protected FeaturesProvider mModesFeaturesProvider;
    protected FSEDialogPresenter mModesFSEDialogPresenter;
    protected ModesManager mModesManager;
    /**
     * Whether this mode is the page the pager shows; see {@link #setActive(boolean)}.
     */
    private boolean mIsActive;

    /**
     * @return bitmap icon id for the mode.
     */
    public int getBitmapIconId() {
        return DEFAULT_ICON_ID;
    }

    public int getStringId() {
        return DEFAULT_STRING_ID;
    }

    public boolean isEnabled(Context context) {
        return true;
    }

    /**
     * Pre-launch initialization for the mode
     */
    public void prelaunchInit(Context context) {

    }

    /**
     * Start scanning with the mode.
     */
    public abstract void startScanning();

    /**
     * Stop scanning with the mode.
     */
    public abstract void stopScanning();

    /**
     * Callback for camera error
     * @param cameraErrorReason Error code describing the error.
     * @param errorMessage Error string describing the error.
     */
    protected abstract void onCameraError(CameraErrorReason cameraErrorReason, String errorMessage);

    /**
     * Method to receive the frames from the camera.
     * @param imageData image bytes
     */
    protected abstract void onReceiveFrame(byte[] imageData, int rotation, int payloadSize, int width, int height, // CHECKSTYLE:SUPPRESS
                                           int whiteBalance, int iso, int focusMode, int zoomFactor,
                                           long timestamp);

    /**
     * The hosting activity must implement both ModesCommonListeners and
     * ModeFragmentViewCreatedListener; otherwise this throws or fails on the cast. Order matters:
     * the listeners must be read first, and the flash presenter must exist before
     * initDialogPresenters, which passes it to FSEDialogPresenter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(!(getActivity() instanceof ModesCommonListeners)) {
            throw new UnsupportedOperationException("Hosting activity for modes should implement ModesCommonListeners");
        }
        mModesCommonListeners = (ModesCommonListeners) getActivity();
        mMShopDependencyWrapper = mModesCommonListeners.getMShopDependencyWrapper();
        mModesFeaturesProvider = mModesCommonListeners.getFeaturesProvider();
        mModesManager = mModesCommonListeners.getModesManager();
        showBaseUI();
        setUpExitButton();
        setUpCameraFlash();
        initDialogPresenters();
        informActivityThatViewHasBeenCreated();
        // Paired with the unregister in onDestroyView, so the manager doesn't keep calling a
        // destroyed fragment.
        mModesCommonListeners.getModesManager().registerDrawerStateListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        mPaused = false;
        // The presenter is created in onActivityCreated, which runs before the first onResume.
        mCameraFlashPresenter.onResume();
    }

    @Override
    public void onPause() {
        // Any dialog still showing is dismissed before the fragment leaves the foreground.
        dismissAlertDialog();
        super.onPause();
        mPaused = true;
    }

    /**
     * Check network connection. If none available, display an error dialog.
     * @return true if no network connection available, else false.
     */
    protected boolean checkNetworkConnectionToShowDialog() {
        final boolean isConnectionUnavailable = !NetworkConnectivityUtil.isNetworkConnectionAvailable(getContext());
        if (isConnectionUnavailable) {
            mModesCommonDialogPresenter.showNoNetworkConnectionDialog(false);
        }
        return isConnectionUnavailable;
    }

    /**
     * Informs the activity that its children modes fragment's views are created
     */
    private void informActivityThatViewHasBeenCreated() {
        ModeFragmentViewCreatedListener modeNowCreated = (ModeFragmentViewCreatedListener) getActivity();
        modeNowCreated.onModeFragmentViewCreated();
    }

    /**
     * The header is shared by all modes. This clears the title and hides help and flash so they
     * stay hidden until a mode sets them again. It runs again in onDestroyView, so the next mode
     * starts from the same blank state.
     */
    private void showBaseUI() {
        ModesHeaderView modesHeaderView = mModesCommonListeners.getModesHeaderView();
        final TextView title = (TextView) modesHeaderView.getModeTitleView();
        title.setText(EMPTY_STRING); // set our empty title string to await the call to set the real title string.
        //hide help and flash until further notice
        modesHeaderView.getHelpImageView().setVisibility(View.GONE);
        modesHeaderView.getFlashImageView().setVisibility(View.GONE);
    }

    /**
     * Method to initialize the exit button.
     */
    protected void setUpExitButton() {
        ModesHeaderView modesHeaderView = mModesCommonListeners.getModesHeaderView();
        final View closeButton = modesHeaderView.getExitImageView();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action runs after the animation, when the fragment may already be detached,
                // so getActivity can be null by then.
                ModesDrawerController.animationWithAction(closeButton, new Runnable() {
                    @Override
                    public void run() {
                        final Activity activity = getActivity();
                        if (activity != null) {
                            // The X-click flag is set before onBackPressed so that back handling
                            // can tell an exit-button close from a hardware back press.
                            mModesCommonListeners.getModesHeaderView().setXClicked(true);
                            activity.onBackPressed();
                            ModesMetrics.getInstance().logModesSheetClosed();
                        }
                    }
                });
            }
        });
    }

    private void initDialogPresenters() {
        mModesCommonDialogPresenter = new ModesCommonDialogPresenter(getActivity(), getContext());
        mModesFSEDialogPresenter = new FSEDialogPresenter(getContext(), mCameraFlashPresenter);
    }

    protected void setUpCameraFlash() {
        initFlashLayout();
        initFlashController();
    }

    private void initFlashLayout() {
        // The flash button is visible, and a flash controller is attached, only when the device
        // reports flash support.
        mCameraFlashPresenter = new CameraFlashPresenter(A9CameraUtils.supportsFlash(getActivity().getApplicationContext()));
        mCameraFlashButton = (CameraFlashButton) mModesCommonListeners.getModesHeaderView().getFlashImageView();
        updateFlashButtonVisibility();
        final LowLightNotification lowLightNotification = mModesCommonListeners.getModesHeaderView().getFlashLowLightMessageView();
        mCameraFlashPresenter.setViews(mCameraFlashButton, lowLightNotification);
    }

    private void updateFlashButtonVisibility() {
        final boolean isFlashSupported = mCameraFlashPresenter.isFlashSupported();
        mCameraFlashButton.setVisibility(isFlashSupported ? View.VISIBLE : View.GONE);
    }

    private void initFlashController() {
        if (mCameraFlashPresenter.isFlashSupported()) {
            // Without flash support no controller is set on the presenter at all.
            final FragmentA9CameraPreview.CameraFlashController flashController = mModesCommonListeners.getCameraFrameProvider().getFlashController();
            mCameraFlashPresenter.setFlashController(flashController);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the shared header to its blank state for whichever mode is shown next.
        showBaseUI();

        // unregister our drawer state callback
        mModesCommonListeners.getModesManager().unregisterDrawerStateListener(this);
        dismissAlertDialog();
    }

    /**
     * Used to override default drawer behavior
     * @param maxFade  - fade fraction applied to the header and the mode view
     */
    @Override
    public void onDrawerFadeUpdate(float maxFade) {
        ModesHeaderView headerView = mModesCommonListeners.getModesHeaderView();
        headerView.getHeaderIconsView().setAlpha(maxFade);
        headerView.getViewBelowHeader().setAlpha(maxFade);
        headerView.getModeTitleView().setAlpha(maxFade);
        headerView.getExitImageView().setAlpha(maxFade);

        View v = getView();
        if (v != null) {

            v.setAlpha(maxFade);

            int width = v.getWidth();
            int height = v.getHeight();
            // The pivot is at the centre, so the view shrinks toward its middle rather than its
            // top-left corner.
            v.setPivotX(width / 2.0f);
            v.setPivotY(height / 2.0f);
            float scale = 0.9f;  // scale to go from
            // This interpolates between 0.9 and 1: maxFade 0 gives 0.9, 0.5 gives 0.95 and 1 gives
            // 1.0.
            float adjScale = maxFade + ((1.0f - maxFade) * scale);  // scale at current fraction
            v.setScaleX(adjScale);
            v.setScaleY(adjScale);
        }
    }


    @Override
    public void onDrawerCollapsed() {
        // Only the title alpha is restored here. The fragment view's alpha, scale and visibility
        // are left as the drawer callbacks last set them.
        ModesHeaderView headerView = mModesCommonListeners.getModesHeaderView();
        headerView.getModeTitleView().setAlpha(1.0f);
    }

    @Override
    public void onDrawerTouched() {
        // not needed by modes
    }

    /**
     * Used to override default drawer behavior to ensure the title doesn't show up
     */
    @Override
    public void onDrawerHideModesTitle() {
        ModesHeaderView headerView = mModesCommonListeners.getModesHeaderView();
        headerView.getModeTitleView().setAlpha(0.f);

        View v = getView();
        if (v != null) {
            // This hides the whole mode view, not just the title. onDrawerFadeUpdate changes alpha
            // and scale but not visibility.
            v.setVisibility(View.GONE);
        }
    }

    protected boolean isDrawerTouched() {
        return mModesCommonListeners.getModesManager().getDrawerTouched();
    }

    @Override
    public void dismissAlertDialog() {
        // Does nothing when no dialog was stored or it is no longer showing.
        if (mCurrentAlertDialog != null && mCurrentAlertDialog.isShowing()) {
            mCurrentAlertDialog.dismiss();
        }
    }

    @Override
    public boolean isActive() {
        return mIsActive;
    }

    /**
     * The pager marks the mode it shows as active: the mode starts and resumes; the one it leaves
     * pauses and stops.
     */
    @Override
    public void setActive(boolean active) {
        if (mIsActive == active) {
            return;
        }
        mIsActive = active;
        if (active) {
            start();
            resume();
        } else {
            pause();
            stop();
        }
    }

    /**
     * Called when this mode becomes the pager's page; modes set up what only the shown page needs.
     */
    public void start() {
    }

    /**
     * Called when the pager leaves this mode; modes release what {@link #start()} set up.
     */
    public void stop() {
    }

    public void resume() {
        mPaused = false;
    }

    public void pause() {
        mPaused = true;
    }

    /**
     * @return the header that all modes share
     */
    public ModesHeaderView getHeaderView() {
        return mModesCommonListeners.getModesHeaderView();
    }
}
