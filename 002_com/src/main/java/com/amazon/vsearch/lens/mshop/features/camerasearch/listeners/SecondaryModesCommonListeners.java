/*
 * Declares the contract that camera-search secondary modes use to reach shared collaborators and
 * host state. These include listener holders, the results view, the card presenter, the header
 * view, the dependency wrapper and the modes manager. Queries cover the active mode, preview size
 * and image, orientation and failure-dialog visibility. Commands show or hide the modes tray, stop
 * scanning, return to product search and record fragment creation and destruction.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch.listeners;

import android.graphics.Bitmap;
import android.util.Size;

import androidx.fragment.app.Fragment;

import com.amazon.vsearch.lens.mshop.features.camerasearch.SecondaryModesManager;
import com.amazon.vsearch.lens.mshop.features.camerasearch.krakenn.card.CardDrawerPresenter;
import com.amazon.vsearch.lens.mshop.features.camerasearch.results.ResultsView;
import com.amazon.vsearch.lens.mshop.listeners.LensCommonListeners;
import com.amazon.vsearch.lens.mshop.listeners.LensHeaderView;
import com.amazon.vsearch.lens.mshop.listeners.TimerBasedFailureListener;
import com.amazon.vsearch.lens.mshop.mshopinterface.MShopDependencyWrapper;

public interface SecondaryModesCommonListeners {
    LensCommonListeners getLensCommonListeners();
    CameraFrameProvider getCameraFrameProvider();
    ResultsView getResultsView();

    boolean shouldTriggerSingleSnap();
    boolean isDisableAnimationChecked();
    Size getCameraPreviewSize();
    Bitmap getPreviewImage();
    ScanStateListener getScanStateListener();
    boolean isCurrentModeCameraSearch();
    boolean isCurrentModePhoto();
    Fragment getCurrentActiveFragment();
    void hideModesTray();
    void showModesTray();
    void backToProductSearch();
    boolean isCurrentModeBarcodeScanner();
    void onSecondaryModesTabSelected();
    /**
     * Boxed Integer rather than int, so a null result is possible and unboxing it directly would
     * throw.
     */
    Integer getDeviceOrientation();
    CardDrawerPresenter getCardPresenter();
    boolean isFailureDialogVisibleOnScreen();
    void stopScanning();
    String getHelpParam();
    SecondaryModesManager getSecondaryModesManager();
    TimerBasedFailureListener getTimerBasedFailureListener();
    MShopDependencyWrapper getMShopDependencyWrapper();
    SecondaryModesPagerListener getSecondaryModesPagerListener();
    LensHeaderView getLensHeaderView();
    /**
     * Fragments are keyed by viewId, so the destroy call names the same string used when the
     * fragment was created.
     */
    void onCreateFragment(String viewId, Fragment fragment);
    void onDestroyFragment(String viewId);
}
