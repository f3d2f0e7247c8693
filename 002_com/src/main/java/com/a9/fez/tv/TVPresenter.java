/*
 * Drives the TV AR viewer's on-screen guidance and metrics from loading, surface-tracking,
 * lighting, motion and gesture callbacks. It decides what to show or dismiss from the view's own
 * visibility queries combined with this presenter's flags. Construction asks the repository for
 * variants, and the reply comes back through onSuccessfulPISAVariants, which parses the JSON into
 * variant entries for the view. onARSessionStopped clears per-session flags, and onPause goes
 * further: it cancels the onboarding countdown and clears the first-time drag and rotate markers
 * kept on the view. Camera permission sets onboarding readiness, which makes onPlaneScanComplete
 * start a ten-second countdown and hold back scanning notifications while it runs.
 */
package com.a9.fez.tv;

import android.os.CountDownTimer;
import android.util.Log;

import com.a9.fez.base.BaseARPresenter;
import com.a9.fez.datamodels.ARProduct;
import com.a9.fez.helpers.ARExperienceType;
import com.a9.fez.helpers.ARFezMetricsHelper;
import com.a9.fez.helpers.ARViewMetrics;
import com.a9.fez.helpers.FirstTimeUserHelper;
import com.a9.fez.tv.model.TvVariantData;
import com.android.volley.Response;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TVPresenter extends BaseARPresenter<TVContract.View, TVContract.Repository>
        implements TVContract.Presenter {

    private final String TAG = getClass().getName();
    /**
     * onARSessionStopped resets several of these guards, but arSessionIncrementCalled and
     * asinPlacedFirstTime are never reset here, so their actions happen at most once per presenter
     * instance.
     */
    private boolean modelPlacedMessageShown = false,
            readyToShowOnboardingGuidance = false,
            hasLowLightNotificationShown = false,
            hasExcessiveMotionNotificationShown = false,
            isCountDownTimerStarted = false,
            arSessionIncrementCalled = false,
            asinPlacedFirstTime = false;
    /**
     * Base display time handed to the view for the model-placed message; the drag-TV guidance uses
     * this plus 1000, giving 6000 ms.
     */
    private static int TOTAL_SHOWN_MESSAGE_MILLISECONDS = 5000;
    /**
     * Last value from onUpdateLoading, read by getProgressBarIndex.
     */
    private float percentageComplete;
    /**
     * Only onPause clears this, unlike planeDetected, so the first-time plane metric is logged
     * again after a pause but not after a session stop alone.
     */
    private boolean planeDetectedFirstTimeLogged;
    private boolean asinRenderedFirstTime;
    private boolean planeDetected;
    private boolean afterRescan;
    /**
     * Onboarding countdown created by onPlaneScanComplete; cancelled on rescan and in onPause.
     */
    private CountDownTimer countDownTimer;


    public TVPresenter(TVContract.View view, TVContract.Repository repository) {
        super(view, repository);
        // The repository's success listener routes the reply back to this presenter through
        // onSuccessfulPISAVariants.
        repository.getVariants(view.getAnchorProductAsin());
    }

    public void onPlaneNotDetected() {
        // The scanning notification appears only while no plane is known and no scanning, too-fast
        // or low-light notice is up; an onboarding message still showing is dismissed first and
        // replaced.
        if (!planeDetected && !view.isScanningSurfaceNotificationShowing() && !view.isTooFastShown()
                && !view.isLowLightShown()) {
            if (view.isScanningSurfaceOnboardingMessageShown()) {
                view.dismissScanningSurfaceMessage();
            }
            view.showScanningSurfaceNotification();
        }
    }

    @Override
    public void attachView(TVContract.View view) {
        // Only the view reference changes; variants are not requested again.
        this.view = view;
    }

    @Override
    public ARExperienceType getExperienceType() {
        return ARExperienceType.TV_EXPERIENCE;
    }

    @Override
    public void onSuccessfulPISAResponse(ARProduct product) {
        view.setProductInfo(product.title);
    }

    @Override
    public void onCameraPermissionGranted() {
        setOnBoardingReadyToShow(true);
        view.showScanningSurfaceOnboardingMessage();
    }

    @Override
    public void onStartLoading() {
        view.getMainLoopHandler().postDelayed(() -> {
            // The check runs after the 500 ms delay, so if permission is missing or the onboarding
            // message has appeared by then, the progress bar stays hidden.
            if (view.isCameraPermissionsGranted() && !view.isScanningSurfaceOnboardingMessageShown()) {
                view.showProgressBar();
            }
        }, 500);
    }

    @Override
    public void onUpdateLoading(float percentageComplete) {
        // Stored before the delayed task so getProgressBarIndex sees the newest value at once.
        this.percentageComplete = percentageComplete;
        // Each update posts its own 250 ms task; the percentage is applied even when the bar is
        // not made visible.
        view.getMainLoopHandler().postDelayed(() -> {
            if (view.isCameraPermissionsGranted() && !view.isProgressBarVisible()
                    && !view.isScanningSurfaceOnboardingMessageShown()) {
                view.showProgressBar();
            }
            view.setProgressBarPercentage(percentageComplete);
        }, 250);
    }

    @Override
    public void onPostDownload() {
        view.hideProgressBar();
    }

    @Override
    public void onErrorLoading() {
        view.showNetworkError();
    }

    @Override
    public int getProgressBarIndex() {
        // Rounds, then integer-divides, giving 0 to 10 for a percentage in 0 to 100; for example
        // 47.6 rounds to 48, and 48 / 10 = 4.
        return Math.round(percentageComplete) / 10;
    }

    @Override
    public void onTrackablesDetected() {
        // planeDetected gates onPlaneNotDetected until the next session stop, while the first-time
        // metric waits for onPause to be re-armed.
        if (!planeDetected) {
            planeDetected = true;
            if (!planeDetectedFirstTimeLogged) {
                ARViewMetrics.getInstance().logViewerPlaneDetectedFirstTime(getProductAsin());
                planeDetectedFirstTimeLogged = true;
            }
        }
        if (view.isScanningSurfaceOnboardingMessageShown()) {
            view.dismissScanningSurfaceMessage();
        }
    }

    @Override
    public void onRescanContainerClicked() {
        // Clearing the flag and cancelling the timer lets the next onPlaneScanComplete start a
        // fresh countdown if readiness is set.
        isCountDownTimerStarted = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        view.showRescanDialog();
        view.dismissScanningSurfaceMessage();
    }

    /**
     * Process tv variants data by mapping each variant asin to its dimension value (Silver, Black, etc)
     * @param response PISA variants response
     * @return list of TvVariantData
     */
    List<TvVariantData> processTvVariants(JsonObject response) {
        // A missing key, wrong JSON type or out-of-range index throws inside the try; it is logged
        // and the entries built so far are returned, so the list can be partial or empty.
        List<TvVariantData> tvVariantList = new ArrayList<>();
        List<String> dimensionValuesList = new ArrayList<>();
        List<String> imageUrlsList = new ArrayList<>();

        try {
            // Only the first search result is read, and below only its first dimension.
            JsonObject arTwisterVariantsJsonObject = response.getAsJsonArray("searchResults").get(0).getAsJsonObject()
                    .getAsJsonObject("properties").getAsJsonObject("arTwisterVariants");

            // Loop through dimension values for the tv, i.e. Silver, Black, etc.
            int dimensionValuesSize = arTwisterVariantsJsonObject.getAsJsonArray("dimensionValues")
                    .get(0).getAsJsonObject().getAsJsonArray("dimensionValueList").size();
            // Dimension strings are kept in response order because each variation refers to them
            // by position.
            for (int i = 0; i < dimensionValuesSize; i++) {
                dimensionValuesList.add(arTwisterVariantsJsonObject.getAsJsonArray("dimensionValues")
                        .get(0).getAsJsonObject().getAsJsonArray("dimensionValueList").get(i).getAsString());
            }

            // Loop through variations to get the asin and the index of its dimension value
            int variationsSize = arTwisterVariantsJsonObject.getAsJsonArray("variations").size();
            for (int i = 0; i < variationsSize; i++) {
                // imageUrlsList holds each variation's asin at index i, so get(i) below reads the
                // entry just added.
                imageUrlsList.add(arTwisterVariantsJsonObject.getAsJsonArray("variations").get(i).getAsJsonObject()
                        .getAsJsonPrimitive("asin").getAsString());
                // The first value is parsed from its JSON text as an index into
                // dimensionValuesList; with values [1] and dimensions [Silver, Black], the asin is
                // paired with Black. A value stored as a JSON string keeps its quotes in toString,
                // so parsing throws and the loop ends.
                int variationValueIndex = new Integer(arTwisterVariantsJsonObject.getAsJsonArray("variations")
                        .get(i).getAsJsonObject().getAsJsonArray("values").get(0).toString());

                // Add the TvVariantData to the list.
                tvVariantList.add(new TvVariantData(imageUrlsList.get(i), dimensionValuesList
                        .get(variationValueIndex)));

            }
        } catch (Exception e) {
            Log.e(TAG, "Exception while parsing the json response = " + e.getMessage());
        }

        return tvVariantList;
    }

    @Override
    public void onSuccessfulPISAVariants(JsonObject response) {
        // The parsed list, possibly empty, goes straight to the view.
        view.onSuccessfulPISAVariants(processTvVariants(response));
    }

    @Override
    public void onModelPlaced(String modelID) {
        // Base handling runs first, before this class's placement logic.
        super.onModelPlaced(modelID);

        // The message, session-counter increment and first-render metric run only on the first
        // placement after a session stop.
        if (!modelPlacedMessageShown) {
            if (!arSessionIncrementCalled) {
                FirstTimeUserHelper.getInstance().incrementSessionCounter(getExperienceType());
                arSessionIncrementCalled = true;
            }
            view.showModelPlacedMessage(TOTAL_SHOWN_MESSAGE_MILLISECONDS);
            if (!asinRenderedFirstTime) {
                ARViewMetrics.getInstance().logViewerASINRenderedFirstTime(getProductAsin(), ARFezMetricsHelper.getInstance().getRenderAttribution());
                asinRenderedFirstTime = true;
            }
            modelPlacedMessageShown = true;
            if (view.isScanningSurfaceNotificationShowing()) {
                view.dismissScanningSurfaceNotification();
            }
        }
        // Unlike the first-time metric, this is logged on every placement.
        ARViewMetrics.getInstance().logViewerASINRendered(getProductAsin(), ARFezMetricsHelper.getInstance().getRenderAttribution());
    }

    @Override
    public void onARSessionStopped(boolean shouldPause) {
        // Reset states post the end of AR Session.
        modelPlacedMessageShown = false;
        planeDetected = false;
        // Readiness is set back to true, but isCountDownTimerStarted is left unchanged, so a new
        // countdown starts only after a rescan or onPause has cleared it.
        readyToShowOnboardingGuidance = true;
        hasLowLightNotificationShown = false;
        hasExcessiveMotionNotificationShown = false;
        afterRescan = true;
    }

    @Override
    public void logTVDragMetricsForFirstTime() {
        // The first-time marker lives on the view and is cleared in onPause, so each pause re-arms
        // this metric; the anchor drag and rotate methods below follow the same pattern.
        if (!view.isTVDraggedFirstTime()) {
            ARViewMetrics.getInstance().logViewerASINLiveDraggedFirstTime(getProductAsin());
            view.setTVDraggedFirstTime(true);
        }
    }

    @Override
    public void logAnchorDragMetricsForFirstTime() {
        if (!view.isAnchorDraggedFirstTime()) {
            ARViewMetrics.getInstance().logViewerAnchorLiveDraggedFirstTime(getProductAsin());
            view.setAnchorDraggedFirstTime(true);
        }
    }

    @Override
    public void logAnchorRotateMetricsForFirstTime() {
        if (!view.isAnchorRotatedFirstTime()) {
            ARViewMetrics.getInstance().logViewerAnchorLiveRotateFirstTime(getProductAsin());
            view.setAnchorRotatedFirstTime(true);
        }
    }

    public boolean isOnBoardingGuidanceReadyToShow() {
        return this.readyToShowOnboardingGuidance;
    }

    public void setOnBoardingReadyToShow(boolean isReady) {
        this.readyToShowOnboardingGuidance = isReady;
    }

    public boolean hasLowLightOrExcessiveMotionNotificationBeenShown() {
        // Lets onPlaneScanComplete leave its waiting branch once either notice has appeared during
        // onboarding.
        return hasLowLightNotificationShown || hasExcessiveMotionNotificationShown;
    }

    @Override
    public void onTVAnchorMoved() {
        // The guidance appears only when the anchor has been dragged but the TV has not, it has
        // not been shown before, the view reports five seconds waited and no touch in the last
        // five; it shows for 6000 ms.
        if (!view.isTVDraggedFirstTime() && view.isAnchorDraggedFirstTime() && !view.hasShownDragTVGuidance()
                && view.isWaitedFor5Seconds() && !view.touchedScreenInLast5Seconds()) {
            view.showDragTVGuidance(TOTAL_SHOWN_MESSAGE_MILLISECONDS + 1000);
        }
    }

    @Override
    public void onPause() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            isCountDownTimerStarted = false;
        }
        view.resetUiState(false);
        // Reuses the session reset, which also sets afterRescan to true; the next line overrides
        // that for a pause.
        onARSessionStopped(false);
        afterRescan = false;
        // Clearing these re-arms the first-time plane and render metrics for the next session.
        planeDetectedFirstTimeLogged = false;

        asinRenderedFirstTime = false;

        view.setTVDraggedFirstTime(false);
        view.setAnchorRotatedFirstTime(false);
        view.setAnchorDraggedFirstTime(false);
    }


    @Override
    public void onPlaneScanComplete(boolean noSurfaceDetected) {
        // The countdown runs 10 seconds with 100 ms ticks. While readiness holds and the timer has
        // started, later scans wait in the middle branch unless a low-light or motion notice has
        // been shown.
        if (isOnBoardingGuidanceReadyToShow() && !isCountDownTimerStarted) {
            isCountDownTimerStarted = true;
            countDownTimer = new CountDownTimer(10000, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // On-boarding should hide as soon as surface is detected.
                    if (!noSurfaceDetected) {
                        setOnBoardingReadyToShow(false);
                        this.cancel();
                    }
                }

                @Override
                public void onFinish() {
                    // With readiness false, later scans fall through to onPlaneNotDetected.
                    setOnBoardingReadyToShow(false);
                }
            }.start();
        } else if (isOnBoardingGuidanceReadyToShow() && !hasLowLightOrExcessiveMotionNotificationBeenShown()) {
            // Do nothing for now and wait for onboarding to finish.
        } else {
            onPlaneNotDetected();
        }
    }

    @Override
    public boolean onTapGesture() {
        // The view decides and reports whether it handled the tap.
        return view.onTapGesture();
    }
    @Override
    public void logProductPlacedMetric() {
        // Never reset, so the first-placed metric fires at most once per presenter.
        if (!asinPlacedFirstTime) {
            ARViewMetrics.getInstance().logViewerASINPlacedFirstTime(getProductAsin(),
                    ARFezMetricsHelper.getInstance().getRenderAttribution());
            asinPlacedFirstTime = true;
        }
    }

    @Override
    public void onLowLightDetected() {
        // Low light is reported only when not paused and not already shown, when the onboarding is
        // absent or has been up five seconds, and when no align-TV notice, placed message or
        // progress bar is visible.
        if (!view.pauseLowLight()  && !(view.isLowLightShown()) && (!view.isScanningSurfaceOnboardingMessageShown()
                || view.isScanningSurfaceOnboardingShownFor5Seconds()) && !view.isAlignTVNotificationShown()
                && !view.isProductPlacedMessageShown() && !view.isProgressBarVisible()) {

            if (view.isScanningSurfaceOnboardingMessageShown()) {
                view.dismissScanningSurfaceMessage();
            }
            if (view.isScanningSurfaceNotificationShowing()) {
                view.dismissScanningSurfaceNotification();
            }
            // The scanning messages above are dismissed even when align or move-anchor guidance
            // blocks the low-light message.
            if (!view.isAlignTVGuidanceShown() && !view.isMoveAnchorGuidanceShown()) {
                view.showLowLightMessage();
                if (!hasLowLightNotificationShown) {
                    hasLowLightNotificationShown = true;
                }
            }
        }
    }

    @Override
    public void onLowLightNotDetected() {
        if (view.isLowLightShown()) {
            view.hideLowLightMessage();
        }
    }

    @Override
    public void onExcessiveMotionNotDetected() {
        if (view.isTooFastShown()) {
            view.hideTooFastShown();
        }
    }

    @Override
    public void onExcessiveMotionDetected() {
        // The too-fast warning is limited to before placement and uses the same five-second
        // onboarding allowance as low light.
        if (!view.isTooFastShown()
                && (!(view.isScanningSurfaceOnboardingMessageShown()) || view.isScanningSurfaceOnboardingShownFor5Seconds())
                && !view.isModelPlaced()) {

            if (view.isScanningSurfaceOnboardingMessageShown()) {
                view.dismissScanningSurfaceMessage();
            }
            if (view.isScanningSurfaceNotificationShowing()) {
                view.dismissScanningSurfaceNotification();
            }
            view.showTooFastMessage();
            if (!hasExcessiveMotionNotificationShown) {
                hasExcessiveMotionNotificationShown = true;
            }
        }
    }

    @Override
    public void onIBLSuccess(File iblFile) {
        view.setIBLToEngine(iblFile);
    }

    @Override
    public void hidePlusButton() {
        // Not implemented
    }


    /* Do Nothing */
    @Override
    public void onPlaneTapped() {
    }

    @Override
    public void onInSufficientFeaturesDetected() {
    }

    @Override
    public void onInSufficientFeaturesNotDetected() {
    }

    @Override
    public void onTapToPlaceShown() {
    }

    @Override
    public boolean requiresTapToPlace() {
        // The TV is placed without a tap.
        return false;
    }

    @Override
    public Response.ErrorListener onGetVariantsFailed() {
        // This null is what TVRepository passes as the variants failure listener.
        return null;
    }
}
