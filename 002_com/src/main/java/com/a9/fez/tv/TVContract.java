/*
 * Sets out how the TV experience's view, presenter and repository fit together. The presenter
 * extends the shared AR presenter over this View and Repository. It has a JSON callback and a
 * Volley error listener for a TV's variants. The view offers show, hide and is-shown calls for
 * each message, along with timing queries. It also keeps first-time flags for the TV drag, anchor
 * drag and anchor rotate.
 */
package com.a9.fez.tv;

import android.os.Handler;

import com.a9.fez.base.BaseARContract;
import com.a9.fez.tv.model.TvVariantData;
import com.android.volley.Response;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * MVP contract of the TV experience: the presenter picks the scanning, guidance, low-light and
 * too-fast messages that the view shows, and the repository fetches the TV's variants.
 */
public interface TVContract {

    interface View extends BaseARContract.View {
        Handler getMainLoopHandler();

        boolean isModelPlaced();

        void resetUiState(boolean shouldResetSceneView);

        void setProductInfo(String productTitle);

        void onSuccessfulPISAVariants(List<TvVariantData> tvVariantDataList);

        void showProgressBar();

        void hideProgressBar();

        void setProgressBarPercentage(float percentage);

        void showScanningSurfaceOnboardingMessage();

        boolean isScanningSurfaceOnboardingMessageShown();

        boolean isScanningSurfaceOnboardingShownFor5Seconds();

        void dismissScanningSurfaceMessage();

        void showScanningSurfaceNotification();

        boolean isScanningSurfaceNotificationShowing();

        void dismissScanningSurfaceNotification();

        /**
         * The delay is passed on as a long; its unit and its scheduling are left to the
         * implementation.
         */
        void showModelPlacedMessage(long runnableDelay);

        boolean isProductPlacedMessageShown();

        void showDragTVGuidance(long runnableDelay);

        boolean hasShownDragTVGuidance();

        boolean isAlignTVGuidanceShown();

        boolean isAlignTVNotificationShown();

        boolean isMoveAnchorGuidanceShown();

        void showLowLightMessage();

        void hideLowLightMessage();

        boolean isLowLightShown();

        boolean pauseLowLight();

        void showTooFastMessage();

        void hideTooFastShown();

        boolean isTooFastShown();

        boolean isWaitedFor5Seconds();

        boolean touchedScreenInLast5Seconds();

        boolean isTVDraggedFirstTime();

        void setTVDraggedFirstTime(boolean draggedFirstTime);

        boolean isAnchorDraggedFirstTime();

        void setAnchorDraggedFirstTime(boolean draggedFirstTime);

        boolean isAnchorRotatedFirstTime();

        void setAnchorRotatedFirstTime(boolean rotatedFirstTime);
    }

    /**
     * Typing the presenter over this contract's View and Repository ties the three roles to one
     * another.
     */
    interface Presenter extends BaseARContract.Presenter<View, Repository> {
        void onRescanContainerClicked();

        /**
         * Takes the raw JSON of the variants, while the view's method of the same name takes a
         * list of TvVariantData.
         */
        void onSuccessfulPISAVariants(JsonObject response);

        /**
         * Hands out a Volley error listener for a failed variants request instead of taking the
         * error directly.
         */
        Response.ErrorListener onGetVariantsFailed();

        void onARSessionStopped(boolean shouldPause);

        void onPause();

        void onTVAnchorMoved();

        /**
         * These three log calls match, one to one, the view's first-time getters and setters for
         * the TV drag, the anchor drag and the anchor rotate.
         */
        void logTVDragMetricsForFirstTime();

        void logAnchorDragMetricsForFirstTime();

        void logAnchorRotateMetricsForFirstTime();
    }

    interface Repository extends BaseARContract.Repository<Presenter> {
        void getVariants(String asin);
    }
}
