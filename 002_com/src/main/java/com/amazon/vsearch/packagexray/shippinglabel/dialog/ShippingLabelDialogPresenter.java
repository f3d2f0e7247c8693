/*
 * Sends each shipping label error code to the matching show method of the ShippingLabelDialogView
 * it was given, and passes clear, query and pause requests straight through. Only the error-code
 * overload checks whether a dialog is already showing.
 */
package com.amazon.vsearch.packagexray.shippinglabel.dialog;

import com.amazon.vsearch.packagexray.shippinglabel.ShippingLabelError;

/**
 * The presenter class to manage Dialogs.
 */
public class ShippingLabelDialogPresenter {

    private ShippingLabelDialogView mDialogView;

    public ShippingLabelDialogPresenter(final ShippingLabelDialogView dialogView) {
        mDialogView = dialogView;
    }

    public void showErrorDialog(final ShippingLabelError errorCode) {
        // While a dialog is showing, a new error is dropped rather than queued, so the first
        // dialog stays up. A null code reaches the switch only when no dialog is showing, and
        // there it throws NullPointerException.
        if(!mDialogView.isAnyDialogShowing()) {
            switch (errorCode) {
                case ERROR_NETWORK:
                    mDialogView.showNetworkErrorDialog(errorCode);
                    break;

                case ERROR_SHIP_NO_ORDER_FOUND:
                    mDialogView.showNoOrderFoundDialog(errorCode);
                    break;

                case ERROR_SHIP_LABEL_DECRYPT_FAILURE:
                    mDialogView.showShipmentIdDecryptErrorDialog(errorCode);
                    break;

                case ERROR_CUSTOMER_ID_DECRYPT_FAILURE:
                    mDialogView.showFlowServerErrorDialog(errorCode);
                    break;

                case ERROR_CODE_MISMATCH_FAILURE:
                    mDialogView.showUnauthorizedErrorDialog(errorCode);
                    break;

                case ERROR_TIMEOUT:
                    mDialogView.showNoObjectFoundDialog(errorCode);
                    break;

                // Codes not listed above show nothing.
                default:
                    break;
            }
        }
    }

    /**
     * Unlike the error-code overload, this does not check whether a dialog is already showing.
     */
    public void showErrorDialog(final Exception exception) {
        mDialogView.showErrorDialog(exception);
    }

    public void showInfoDialog(final String message) {
        mDialogView.showInfoDialog(message);
    }

    public void clearAllDialogs() {
        mDialogView.clearAllDialogs();
    }

    public boolean isAnyDialogShowing() {
        return mDialogView.isAnyDialogShowing();
    }

    public void triggerDelayedPauseDialog() {
        mDialogView.triggerDelayedPauseDialog();
    }
}
