package com.amazon.vsearch.packagexray.shippinglabel.dialog;

import com.amazon.vsearch.packagexray.shippinglabel.ShippingLabelError;

/**
 * Shipping Label error dialog interface.
 */
public interface ShippingLabelDialogView {
    /**
     * Memthod to show network error dialog.
     */
    void showNetworkErrorDialog(final ShippingLabelError errorCode);

    /**
     * Method to show dialog when no object is found.
     */
    void showNoObjectFoundDialog(final ShippingLabelError errorCode);

    /**
     * Method to show dialog when no order is found.
     *
     */
    void showNoOrderFoundDialog(final ShippingLabelError errorCode);

    /**
     * Method to show Shipment ID decryption Error Dialog
     */
    void showShipmentIdDecryptErrorDialog(final ShippingLabelError errorCode);

    /**
     * Method to show Unauthorized error dialog.
     */
    void showUnauthorizedErrorDialog(final ShippingLabelError errorCode);

    /**
     * Method to show when the service call fails
     */
    void showFlowServerErrorDialog(final ShippingLabelError errorCode);

    /**
     * This method can be used for defining any dialogs which are to be shown on Error
     */
    void showErrorDialog(final Exception e);

    /**
     * This method can be used for defining any dialogs which are to be shown but not as a error e.g. reset UI e.t.c
     */
    void showInfoDialog(final String infoMessage);

    /**
     * Method to clear all error dialogs.
     */
    void clearAllDialogs();

    /**
     * Method to check is any dialog is showing.
     * @return true, if any dialog is showing, otherwise false.
     */
    boolean isAnyDialogShowing();

    /**
     * Method to trigger the delayed display of the pause screen.
     */
    void triggerDelayedPauseDialog();
}
