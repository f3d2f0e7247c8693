/*
 * Runs the version-two modes screen on top of ModesActivity. It builds one PagerPresenter over the
 * mode list and shares a tag-to-fragment map with it. On each page change it records the current
 * mode and fragment, restyles the bottom gradient and starts or defers the camera permission flow.
 * Permission and activity results are routed by request code to camera resume, deep-link handling,
 * or the current fragment when it implements StyleFragmentPermissionInterface; denial history
 * lives in ModeV2PermissionsPreference. A gallery image Uri stored by startGalleryShare is later
 * handed to the pager by initializePager or onResume.
 */
package com.amazon.vsearch.v2;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.a9.cameralibrary.A9CameraFragmentT1;
import com.a9.cameralibrary.CameraZoomProvider;
import com.a9.cameralibrary.util.PermissionUtils;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.Util;
import com.amazon.vsearch.ModesActivity;
import com.amazon.vsearch.R;
import com.amazon.vsearch.config.VSearchApp;
import com.amazon.vsearch.modes.Mode;
import com.amazon.vsearch.modes.ModesManager;
import com.amazon.vsearch.modes.listeners.ModesZoomProvider;
import com.amazon.vsearch.lens.mshop.features.stylesnap.interfaces.GalleryShareInterface;
import com.amazon.vsearch.modes.util.ModesPreference;
import com.amazon.vsearch.v2.PagerActionListener;
import com.amazon.vsearch.modes.v2.StyleFragmentPermissionInterface;
import com.amazon.vsearch.modes.v2.fragmentutils.OnFailureDisplayed;
import com.amazon.vsearch.modes.v2.londoncalling.endpoint.LondonCallingEndpointCaller;
import com.amazon.vsearch.modes.v2.modes.ModeV2PermissionsPreference;
import com.amazon.vsearch.modes.views.ModesHeaderViewLayout;

import java.util.HashMap;
import java.util.List;

public class ModesActivity2 extends ModesActivity implements CameraZoomProvider, PagerActionListener, StyleFragmentPermissionInterface {

    @SuppressWarnings("unused")
    private static final String TAG = ModesActivity2.class.getSimpleName();

    /**
     * Tag-to-fragment map filled by onCreateFragment and emptied by onDestroyFragment; the same
     * instance is passed to PagerPresenter, so both read the same entries.
     */
    private HashMap<String, Fragment> mFragmentMap;
    private PagerPresenter mPager;
    private Uri mPhotoGalleryImageUri;
    private ModesV2AppPermissionUtil mModesV2AppPermissionUtil;
    /**
     * Set in onResume when a gallery share starts without camera permission. onPageSelected clears
     * it on the first page that is not a GalleryShareInterface fragment and makes the deferred
     * request there. While it is set, updateMode skips its own permission request.
     */
    private boolean mPendingPermissionRequest;
    private View mBottomGradient;
    /**
     * When true, initializePager narrows the pager to the single books mode and showModesLabel
     * keeps mode labels hidden; onCreate sets it to false.
     */
    protected boolean mIsBookMode;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Created ahead of super.onCreate, so the map already exists if onCreateFragment or
        // initializePager is reached during the superclass setup.
        mFragmentMap = new HashMap<String, Fragment>();
        super.onCreate(savedInstanceState);
        mIsBookMode = false;
        mPendingPermissionRequest = false;
        mModesV2AppPermissionUtil = new ModesV2AppPermissionUtil(this);
        hideModesDrawer();
        ModesHeaderViewLayout headerView = (ModesHeaderViewLayout) findViewById(R.id.modes_header);
        headerView.setLayoutType(ModesHeaderViewLayout.HeaderLayoutType.HORIZONTAL_V2);

        initFailurePresenter();
        mBottomGradient = findViewById(R.id.modes_v2_bottom_gradient);
    }

    @Override
    public void onCreateFragment(String tag, Fragment fragment) {
        mFragmentMap.put(tag, fragment);
    }

    @Override
    public void onDestroyFragment(String tag) {
        mFragmentMap.remove(tag);
    }

    /**
     * Creates the pager on the first call and only repositions it on later calls. On the first
     * call the presenter receives initialMode in its constructor, so deepLinkTo is skipped. A
     * first call for a gallery share returns right after construction. Example: a later call with
     * mode X calls deepLinkTo(X). A first call with a null mode and no gallery share calls
     * resetDefault.
     */
    @Override
    public void initializePager(Mode mode, boolean shouldSetCamera, boolean isSharedFromGallery) {
        if (mIsBookMode) {
            // In book mode the manager is reset before the list is requested with the books mode
            // name as its argument.
            mModesManager.reset();
        }

        final List<Mode> modesList = mModesManager.getModesList(mIsBookMode ? "AmazonBooksMode" : null);
        Mode initialMode = mode;

        // Keeps only the first entry named "AmazonBooksMode" and makes it the start mode,
        // overriding the mode argument.
        if (mIsBookMode) {
            Mode bookMode = null;
            for (Mode currentMode : modesList) {
                if ("AmazonBooksMode".equals(currentMode.getModeName())) {
                    bookMode = currentMode;
                    break;
                }
            }
            modesList.clear();
            modesList.add(bookMode);
            initialMode = bookMode;
        }

        // True only when this call created the presenter.
        final boolean isModesPagerInitialized;
        if (mPager == null) {
            mPager = new PagerPresenter(this, mModesManager, mModesWeblabHelper, this, modesList, shouldSetCamera, isSharedFromGallery, mPhotoGalleryImageUri, initialMode, mFragmentMap);
            if (isSharedFromGallery) {
                // Return as we will go to gallery share flow.
                return;
            }
            isModesPagerInitialized = true;
        } else {
            isModesPagerInitialized = false;
        }

        if (initialMode != null) {
            if (!isModesPagerInitialized) {
                mPager.deepLinkTo(initialMode);
            }
        } else {
            // The gallery share needs both the flag and a stored Uri; without the Uri the pager
            // falls back to its default page.
            if (isSharedFromGallery && mPhotoGalleryImageUri != null) {
                mPager.startGalleryShare(mPhotoGalleryImageUri);
            } else {
                mPager.resetDefault();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a pending gallery share once the help fragment is absent or hidden. Clearing
        // mIsSharedFromGallery first keeps later resumes from starting it again.
        if ((mModesHelpFragment == null || !mModesHelpFragment.isVisible()) && mIsSharedFromGallery && mPhotoGalleryImageUri != null) {
            mIsSharedFromGallery = false;
            // Without camera permission, the request is deferred through mPendingPermissionRequest
            // so it is not made during the share.
            if (!PermissionUtils.hasCameraPermissions(this)) {
                mPendingPermissionRequest = true;
            }
            mPager.startGalleryShare(mPhotoGalleryImageUri);

        }
    }

    @Override
    protected void onDestroy() {
        // Clears the LondonCallingEndpointCaller singleton only when either feature check passes
        // and the launch intent lacks a true isSharedFromGallery extra.
        if (mModesWeblabHelper.isLondonCallingEnabled() || mModesWeblabHelper.isEU5StyleSnapEnabled()) {
            if (!getIntent().getBooleanExtra("isSharedFromGallery", false)) {
                LondonCallingEndpointCaller.getInstance(VSearchApp.getInstance().getParams(), VSearchApp.getA9VSClientAccountInfo(), VSearchApp.getInstance().getContext()).clear();
            }
        }
        // The pager is null if initializePager never ran.
        if (mPager != null) {
            mPager.onDestroy();
        }
        mFragmentMap.clear();
        super.onDestroy();
    }

    @Override
    public void onHelpBack() {
        // When help closes, a style-permission fragment gets the storage request. Any other
        // fragment goes through startModesOrRequestPermission, with the DeepLinkEntry extra
        // defaulting to false.
        super.onHelpBack();
        if (mCurrentModeFragment instanceof StyleFragmentPermissionInterface) {
            requestModeV2ReadExternalStoragePermission();
        } else {
            mModesV2AppPermissionUtil.startModesOrRequestPermission(getIntent().getBooleanExtra("DeepLinkEntry", false));
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only the first result is read; an empty grantResults counts as denied.
        boolean isPermissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        switch (requestCode) {
            case 1000:
                mModesV2AppPermissionUtil.closeAllDialogs();
                resumeCameraIfPermissionGranted(isPermissionGranted);
                break;

            // handleDeeplink runs whatever the outcome, even after a denial has already called
            // finish.
            case 1100:
                resumeCameraIfPermissionGranted(isPermissionGranted);
                handleDeeplink();
                break;

            // Records a possible don't-ask-again choice, then reports to a style fragment. The
            // denied-once flag is read before it is set, so the first denial reports false and
            // then stores true.
            case 2:
                checkIfDoNotAskAgain(permissions);
                if (mCurrentModeFragment != null && mCurrentModeFragment instanceof StyleFragmentPermissionInterface) {
                    ((StyleFragmentPermissionInterface) mCurrentModeFragment).onStyleFragmentPermissionResult(isStoragePermissionGranted(), ModeV2PermissionsPreference.isStoragePermissionDeniedOnce(this));
                    if (!isStoragePermissionGranted() && !ModeV2PermissionsPreference.isStoragePermissionDeniedOnce(this)) {
                        ModeV2PermissionsPreference.setStoragePermissionDeniedOnce(this);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void resumeCameraIfPermissionGranted(boolean granted) {
        if (granted) {
            ModeV2PermissionsPreference.clearAllCameraPermissionPreferences(this);
            final A9CameraFragmentT1 a9CameraFragmentT1 = getCameraFragment();
            if (a9CameraFragmentT1 != null) {
                a9CameraFragmentT1.resumeCamera();
            }
        } else {
            if (!ModeV2PermissionsPreference.isCameraPermissionDeniedOnce(this)) {
                ModeV2PermissionsPreference.setCameraPermissionDeniedOnce(this);
            } else {
                ModeV2PermissionsPreference.setCameraPermissionDontAskAgainSelected(this);
            }
            finish();
        }
    }

    /**
     * On API 23 and above, a false rationale for the first permission right after a request is
     * stored as the storage don't-ask-again choice. It is written only if not already set.
     */
    private void checkIfDoNotAskAgain(String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissions.length > 0) {
                boolean shouldShowRationale = getActivity().shouldShowRequestPermissionRationale(permissions[0]);
                if (!shouldShowRationale && !ModeV2PermissionsPreference.isStoragePermissionDontAskAgainSelected(getActivity())) {
                    ModeV2PermissionsPreference.setStoragePermissionDontAskAgainSelected(getActivity());
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Mirrors the storage branch of onRequestPermissionsResult. In addition, a deep-link
            // launch that still lacks storage permission closes the screen, removing the task on
            // API 21 and above.
            case 2:
                if (mCurrentModeFragment != null && mCurrentModeFragment instanceof StyleFragmentPermissionInterface) {
                    ((StyleFragmentPermissionInterface) mCurrentModeFragment).onStyleFragmentPermissionResult(isStoragePermissionGranted(), ModeV2PermissionsPreference.isStoragePermissionDeniedOnce(this));
                    if (!isStoragePermissionGranted() && !ModeV2PermissionsPreference.isStoragePermissionDeniedOnce(this)) {
                        ModeV2PermissionsPreference.setStoragePermissionDeniedOnce(this);
                    }
                    if (!isStoragePermissionGranted() && mIsFromDeeplink) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getActivity().finishAndRemoveTask();
                        } else {
                            getActivity().finish();
                        }
                    }
                }
                break;

            case 1000:
                // The result code is ignored; camera permission is checked directly instead. The
                // deep link is handled only for deep-link launches.
                resumeCameraIfPermissionGranted(PermissionUtils.hasCameraPermissions(getActivity()));
                if (mIsFromDeeplink) {
                    handleDeeplink();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public boolean isModeV2Enabled() {
        return mModesWeblabHelper.isModesV2Enabled();
    }

    @Override
    public void stopScanning() {
        mPager.stopScanning();
    }

    /**
     * Left empty; in this class the current fragment is recorded by updateMode, which
     * onPageSelected calls.
     */
    @Override
    public void displayModeFragment(Mode mode) {
    }

    @Override
    protected void uploadPhoto() {
        // On the style fragment this triggers the fragment's own back handling; on other pages the
        // pager starts the photo upload.
        if (isCurrentStyle()) {
            ((StyleFragment) mCurrentModeFragment).onBackPressed();
        } else {
            mPager.startUploadPhoto();
        }
    }

    @Override
    protected void tryAgain() {
        // Acts only on the style fragment. In a gallery share it returns the pager to product
        // search; otherwise it runs the fragment's back handling.
        if (isCurrentStyle()) {
            if (((StyleFragment) mCurrentModeFragment).isGalleryShare()) {
                mPager.backToProductSearch();
            } else {
                ((StyleFragment) mCurrentModeFragment).onBackPressed();
            }
        }
    }

    @Override
    protected void backToProduct() {
        mPager.backToProductSearch();
    }

    @Override
    protected void startGalleryShare(Uri imageUri) {
        // Only stores the Uri; initializePager or onResume later starts the share with it.
        mPhotoGalleryImageUri = imageUri;
    }

    @Override
    public void handleBackFromStyleFragment() {
        mPager.backToProductSearch();
    }

    @Override
    public void showTimerBasedFailure() {
        super.showTimerBasedFailure();
        // The results view is dismissed only when image crop is enabled. The fragment is told
        // about the failure dialog only if V2 is on and it implements OnFailureDisplayed.
        if (ModesManager.isImageCropEnabled()) {
            modesResultsView.dismissResults();
        }

        if (mModesWeblabHelper.isModesV2Enabled() && mCurrentModeFragment != null && mCurrentModeFragment instanceof OnFailureDisplayed) {
            ((OnFailureDisplayed) mCurrentModeFragment).onFailureDialogDisplayed();
        }
    }

    @Override
    public void onPageSelected(final Mode mode, Fragment fragment) {
        // updateMode runs first so mCurrentModeFragment already points at the new page when the
        // deferred request below reads it.
        updateMode(mode, fragment);
        modesResultsView.hide();
        mCardDrawer.hide();

        // The deferred request is made once. It is skipped on gallery-share fragments, so it stays
        // pending through the share.
        if (mPendingPermissionRequest && mModesV2AppPermissionUtil != null && !(fragment instanceof GalleryShareInterface)) {
            mPendingPermissionRequest = false;
            mModesV2AppPermissionUtil.requestModesV2LegalPermission(getActivity(), mCurrentModeFragment instanceof StyleFragmentPermissionInterface);
        }

    }

    @Override
    public void onRequestStoragePermission() {
        requestModeV2ReadExternalStoragePermission();
    }

    @Override
    public void onRequestStylePermission(boolean isImageShareFlow, boolean isModeSwitch) {
        requestModeV2ReadExternalStoragePermission();
    }

    @Override
    public void onUpdateDrawerLayout() {
        modesResultsView.updateImageCrop();
        mCardDrawer.updateImageCrop();
    }

    @Override
    public void updateMode(final Mode mode, Fragment fragment) {
        // A null mode or fragment leaves the current state unchanged.
        if (mode != null && fragment != null) {
            // Looked up again on each change rather than relying on the view cached in onCreate.
            mBottomGradient = findViewById(R.id.modes_v2_bottom_gradient);
            mCurrentMode = mode;
            mCurrentModeFragment = fragment;
            // StyleSnap gets its own gradient (taller when prominent ingresses are on), stops the
            // conserve-battery timer and turns sticky mode on. It never starts the camera
            // permission flow.
            if (mode.getModeNameV2().equals("StyleSnap")) {
                if (mModesWeblabHelper.isProminentIngressesEnabled()) {
                    float gradientHeight = getResources().getDimension(R.dimen.prominent_mode_label_gradient_height);
                    mBottomGradient.getLayoutParams().height = (int) gradientHeight;
                    mBottomGradient.setBackground(getResources().getDrawable(R.drawable.prominent_ingress_style_bottom_gradient));
                    mBottomGradient.requestLayout();
                } else {
                    mBottomGradient.setBackground(getResources().getDrawable(R.color.style_snap_bottom_gradient_background));
                }
                mModesCommonDialogPresenter.stopTimerForConserveBatteryDialog();
                ModesPreference.setStickyMode(this, true);
            } else {
                mBottomGradient.setBackground(getResources().getDrawable(R.drawable.gradient_bottom_v2));
                ModesPreference.setStickyMode(this, false);
                // Every other mode gets a fresh permission helper. If don't-ask-again was chosen,
                // it shows the settings dialog and drops any pending request. Otherwise it asks
                // for permission unless a request is pending or the fragment handles style
                // permissions.
                mModesV2AppPermissionUtil = new ModesV2AppPermissionUtil(this);
                if (ModeV2PermissionsPreference.isCameraPermissionDontAskAgainSelected(getActivity())) {
                    mPendingPermissionRequest = false;
                    mModesV2AppPermissionUtil.showAppSettingsRequestDialog(false);
                } else if (!mPendingPermissionRequest && !(mCurrentModeFragment instanceof StyleFragmentPermissionInterface)) {
                    mModesV2AppPermissionUtil.startModesOrRequestPermission(getIntent().getBooleanExtra("DeepLinkEntry", false));
                }
            }
        }
    }

    public boolean isStoragePermissionGranted() {
        return isReadExternalStoragePermissionGranted();
    }

    /**
     * A signed-out user who has not yet seen the legal text gets the legal permission request
     * first. Otherwise storage permission is requested with the denied-once flag, and a
     * style-permission fragment is told the prompt was shown.
     */
    private void requestModeV2ReadExternalStoragePermission() {
        String currentAccount = SSOUtil.getCurrentAccount(AndroidPlatform.getInstance().getApplicationContext());
        if (Util.isEmpty(currentAccount) && !ModeV2PermissionsPreference.isLegalTextShown(getActivity())) {
            mModesV2AppPermissionUtil.requestModesV2LegalPermission(this, true);
        } else {
            if (mModesV2AppPermissionUtil != null) {
                mModesV2AppPermissionUtil.requestReadExternalStoragePermission(this, ModeV2PermissionsPreference.isStoragePermissionDeniedOnce(this));
                if (mCurrentModeFragment instanceof StyleFragmentPermissionInterface) {
                    ((StyleFragmentPermissionInterface) mCurrentModeFragment).onStyleFragmentPermissionPromptDisplayed(ModeV2PermissionsPreference.isStoragePermissionDeniedOnce(this));
                }
            }
        }
    }

    @Override
    public void showModesLabel(boolean shouldShow) {
        // Labels stay hidden in book mode whatever shouldShow is, while the gradient still follows
        // shouldShow.
        mPager.showModesLabel(!mIsBookMode && shouldShow);
        setVisibilityOfBottomGradient(shouldShow);
    }

    @Override
    public boolean isZoomEnabled() {
        // False when no mode has been selected yet.
        return mCurrentMode != null && mCurrentMode.isZoomSupported();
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

    @Override
    public void onStyleFragmentPermissionResult(boolean isGranted, boolean shouldShowRationaleFirstTime) {
        if (mCurrentModeFragment != null && mCurrentModeFragment instanceof StyleFragmentPermissionInterface) {
            ((StyleFragmentPermissionInterface) mCurrentModeFragment).onStyleFragmentPermissionResult(isGranted, shouldShowRationaleFirstTime);
        }
    }

    @Override
    public void onStyleFragmentPermissionPromptDisplayed(boolean isDeniedOnce) {
        if (mCurrentModeFragment != null && mCurrentModeFragment instanceof StyleFragmentPermissionInterface) {
            ((StyleFragmentPermissionInterface) mCurrentModeFragment).onStyleFragmentPermissionPromptDisplayed(isDeniedOnce);
        }
    }

    /**
     * Null-guarded because findViewById returns null when the layout has no such view.
     */
    private void setVisibilityOfBottomGradient(boolean isVisible) {
        if (mBottomGradient != null) {
            mBottomGradient.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
