/*
 * Chooses which failure UI to show after a request yields no result. showFailure first logs a
 * no-response metric when FlowServerRequestThread reports either no connection or no response. It
 * then picks the first match: the network error when offline, the upload-photo path, the failure
 * page when its weblab is on, or else the international dialog. The failure page goes to the card
 * drawer when one exists and the card weblab is on, and otherwise to the view. The drawer also
 * backs isVisibleOnScreen and hide, both of which treat a null drawer as not showing.
 */
package com.amazon.vsearch.failure;

import android.content.Context;

import com.amazon.vsearch.config.VSearchApp;
import com.amazon.vsearch.modes.krakenn.card.CardDrawerPresenter;
import com.amazon.vsearch.modes.metrics.results.BaseFSEResultsMetricsLogger;
import com.amazon.vsearch.modes.util.NetworkConnectivityUtil;
import com.amazon.vsearch.weblab.ModesWeblabHelper;
import com.valrorel.android.engine.library.impl.servermatch.threads.FlowServerRequestThread;

/**
 * The Result listener, a call back into the UI for showing failure dialogs when no result comes back from FSE.
 */
public class FailurePresenter {

    private final FailureView failureView;
    private final ModesWeblabHelper modesWeblabHelper;
    /**
     * Fixed at construction and also passed to the metric logger and the card drawer.
     */
    private boolean mIsUploadPhoto;
    private final CardDrawerPresenter mCardDrawer;

    /**
     * @param view The failure view to call back into the UI.
     * @param cardDrawer the card drawer used for the generic failure, may be null
     * @param isUploadPhoto true, if upload photo mode
     */
    public FailurePresenter(final FailureView view, final CardDrawerPresenter cardDrawer, final boolean isUploadPhoto) {
        this.failureView = view;
        this.mIsUploadPhoto = isUploadPhoto;
        mCardDrawer = cardDrawer;
        modesWeblabHelper = new ModesWeblabHelper();
    }

    public FailurePresenter(final FailureView view, final boolean isUploadPhoto) {
        // No drawer is set here, so the failure page is always shown through the view.
        this(view, null, isUploadPhoto);
    }

    public void onStartScanning() {
    }

    public void showFailure() {
        logSeverResponseFailureMetric();

        // The connectivity check comes first, so an offline upload-photo failure still gets the
        // network dialog.
        if (!isNetworkConnectionAvailable()){
            failureView.showNetworkErrorDialog();
        } else if (mIsUploadPhoto) {
            showUploadPhotoFailure();
        } else if (modesWeblabHelper.isFailureLandingPageEnabled()) {
            showFailurePage();
        } else {
            failureView.showInternationalFailureDialog();
        }
    }

    private void logSeverResponseFailureMetric(){
        // Both values are read from static state on the thread class, and either one being false
        // logs the metric.
        boolean isFseConnected = FlowServerRequestThread.mIsFSEHttpConnectionSuccessful();
        boolean fseRequestSuccessful = FlowServerRequestThread.isFSEResponseReceived();
        if(!isFseConnected || !fseRequestSuccessful) {
            BaseFSEResultsMetricsLogger.getInstance().logNoResponseReturned(mIsUploadPhoto);
        }
    }

    private void showUploadPhotoFailure(){
        // Both flags are required. With the landing page on but the photo landing page off, an
        // upload failure shows the upload-photo dialog.
        if (modesWeblabHelper.isFailureLandingPageEnabled() && modesWeblabHelper.isPhotoFailureLandingPageEnabled()) {
            showFailurePage();
        } else {
            failureView.showUploadPhotoFailureDialog();
        }
    }

    private void showFailurePage(){
        // The drawer needs both a non-null instance and the card weblab; failing either falls back
        // to the view's landing page.
        if (mCardDrawer != null && modesWeblabHelper.isKrakennCardEnabled()) {
            mCardDrawer.showGenericFailure(mIsUploadPhoto);
        } else {
            failureView.showFailureLandingPage();
        }
    }

    /**
     * Whether the generic failure cards show.
     */
    public boolean isVisibleOnScreen() {
        return mCardDrawer != null && mCardDrawer.isCardDrawerShowing();
    }

    public void hide() {
        if (mCardDrawer != null) {
            mCardDrawer.hide();
        }
    }

    private boolean isNetworkConnectionAvailable() {
        // Uses the app-wide context, so the check works without an activity being passed in.
        final Context context = VSearchApp.getInstance().getContext();
        return NetworkConnectivityUtil.isNetworkConnectionAvailable(context);
    }
}
