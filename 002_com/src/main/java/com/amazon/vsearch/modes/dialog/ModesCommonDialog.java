package com.amazon.vsearch.modes.dialog;

/**
 * Dialogs the camera search modes screen can raise, implemented by ModesCommonDialogPresenter.
 */
public interface ModesCommonDialog {
    void showNoNetworkConnectionDialog();

    void dismissNetworkAlertDialog();

    void showConserveBatteryDialog();

    void showDefaultErrorDialog();
}
