/*
 * Routes ScanIt error, info and list dialogs to a DialogView, logging a per-session count metric
 * for most error kinds. Repeated "no object found" errors walk a small private state machine kept
 * in mNextErrorState, so each one shows the next dialog in an escalating sequence rather than the
 * same message. clearAllDialogs resets that sequence to its start. The typed error path does
 * nothing while any dialog is already visible, so errors that arrive during a visible dialog are
 * neither shown nor advance the sequence.
 */
package com.amazon.mShop.search.viewit.dialog;

import android.content.Context;

import com.amazon.mShop.search.viewit.ProductControllerView;
import com.amazon.mShop.search.viewit.ScanItCommonView;
import com.amazon.mShop.search.viewit.ViewItMetricHelper;
import com.amazon.mShop.search.viewit.common.ScanItApplication;
import com.amazon.mShop.search.viewit.recommendations.ProductRecommendationsPresenter;
import com.amazon.mShop.search.viewit.results.TextListEventListener;
import com.amazon.mShop.search.viewit.weblab.ViewItNativeWeblabHelper;

import java.util.List;

/**
 * Dialog presenter for ScanIt search results
 */
public class DialogPresenter {
    private DialogView mDialogView;
    private ScanItCommonView mScanItCommonView;
    private Context mContext;
    private final ProductControllerView mProductControllerView;
    private ViewItMetricHelper mMetricsHelper = ScanItApplication.getMetricsHelper();
    /**
     * Which dialog the next ERROR_NO_OBJECT_FOUND will produce. It is advanced only inside
     * showErrorDialog(DialogType) and reset only by clearAllDialogs.
     */
    private ErrorState mNextErrorState = ErrorState.NO_OBJECT_FOUND;

    public DialogPresenter(final Context context, final DialogView dialogView, final ScanItCommonView scanItCommonView, final ProductControllerView productControllerView) {
        mDialogView = dialogView;
        mScanItCommonView = scanItCommonView;
        mContext = context;
        mProductControllerView = productControllerView;
    }

    /**
     * Shows the dialog that matches dialogType and bumps its metric counter. Network, unauthorized
     * and flow-server errors count under "error", and no-match and unreadable-barcode errors under
     * "nomatches". ERROR_PAUSE and ERROR_UNKNOWN match no case, so they show nothing.
     */
    public void showErrorDialog(final DialogType dialogType) {
        //Only show the error dialog when no other dialog is showing
        if (!mDialogView.isAnyDialogShowing()) {
            switch (dialogType) {
                case ERROR_NETWORK:
                    mMetricsHelper.logCountMetricsPerSession("messages-per-session-error", 1);
                    mDialogView.showNetworkErrorDialog();
                    break;
                case ERROR_UNAUTHORIZED:
                    mMetricsHelper.logCountMetricsPerSession("messages-per-session-error", 1);
                    mDialogView.showUnauthorizedErrorDialog();
                    break;
                case ERROR_FLOW_SERVER:
                    mMetricsHelper.logCountMetricsPerSession("messages-per-session-error", 1);
                    mDialogView.showFlowServerErrorDialog();
                    break;
                case ERROR_NO_MATCHED_ITEM:
                    mMetricsHelper.logCountMetricsPerSession("messages-per-session-nomatches", 1);
                    mDialogView.showNoMatchedItemDialog();
                    break;
                case ERROR_BARCODE_UNRECOGNIZABLE:
                    mMetricsHelper.logCountMetricsPerSession("messages-per-session-nomatches", 1);
                    mDialogView.showBarcodeDialog();
                    break;
                case ERROR_NO_OBJECT_FOUND:
                    // With recommendations enabled, the first call shows no-object-found, the
                    // second the ask dialog, the third product recommendations, the fourth
                    // still-no-object-found and the fifth the ask dialog again, and so on. With
                    // recommendations off, the ask and still-no-object-found dialogs alternate
                    // after the first call. Only the two no-object steps log the stuck metric.
                    switch (mNextErrorState) {
                        case NO_OBJECT_FOUND:
                            mMetricsHelper.logCountMetricsPerSession("messages-per-session-stuck", 1);
                            mDialogView.showNoObjectFoundDialog();
                            mNextErrorState = ErrorState.ASK_AMAZON;
                            break;
                        case STILL_NO_OBJECT_FOUND:
                            mMetricsHelper.logCountMetricsPerSession("messages-per-session-stuck", 1);
                            mDialogView.showStillNoObjectFoundDialog();
                            mNextErrorState = ErrorState.ASK_AMAZON;
                            break;
                        case ASK_AMAZON:
                            mDialogView.showAskAmazonDialog();
                            // The feature check runs each time this step is reached, so a change
                            // takes effect on the next cycle.
                            if (ViewItNativeWeblabHelper.isProductRecommendationsEnabled(mContext)) {
                                mNextErrorState = ErrorState.PRODUCT_RECOMMENDATIONS;
                            } else {
                                mNextErrorState = ErrorState.STILL_NO_OBJECT_FOUND;
                            }
                            break;
                        case PRODUCT_RECOMMENDATIONS:
                            // A new recommendations presenter is built on each pass and given the
                            // common view's current history items.
                            ProductRecommendationsPresenter productRecommendationsPresenter = new ProductRecommendationsPresenter(mContext, mDialogView, mScanItCommonView, mProductControllerView);
                            productRecommendationsPresenter.showProductRecommendations(mScanItCommonView.getHistoryItems());
                            mNextErrorState = ErrorState.STILL_NO_OBJECT_FOUND;
                            break;
                    }

                    break;
            }

        }
    }

    /**
     * Unlike the typed overload, this shows the exception dialog even when another dialog is
     * visible. It always logs an error count and leaves the no-object sequence untouched.
     */
    public void showErrorDialog(final Exception e) {
        mMetricsHelper.logCountMetricsPerSession("messages-per-session-error", 1);
        mDialogView.showErrorDialog(e);
    }

    public void showInfoDialog(final String message) {
        mDialogView.showInfoDialog(message);
    }

    /**
     * Clear all the error dialogs
     */
    public void clearAllDialogs() {
        // Resetting before clearing means the next no-object error after a dismissal starts again
        // from the first dialog.
        mNextErrorState = ErrorState.NO_OBJECT_FOUND;
        mDialogView.clearAllDialogs();
    }

    /**
     * Check is any dialog showing or not
     * @return  true if any error dialog is showing
     */
    public boolean isAnyDialogShowing() {
        return mDialogView.isAnyDialogShowing();
    }

    /**
     * Show the text list
     * @param textList the text list
     * @param textListListener the callback when an item is clicked
     */
    public void showTextListDialog(final List<String> textList, final TextListEventListener textListListener) {
        // The clickable flag passed to the view is whatever the common view reports from
        // isUploadPhoto.
        mDialogView.showTextListDialog(textList, textListListener, mScanItCommonView.isUploadPhoto());
    }

    public void triggerDelayedPauseDialog(){
        mDialogView.triggerDelayedPauseDialog();
    }

    private enum ErrorState {
        NO_OBJECT_FOUND,
        STILL_NO_OBJECT_FOUND,
        ASK_AMAZON,
        PRODUCT_RECOMMENDATIONS
    }
}
