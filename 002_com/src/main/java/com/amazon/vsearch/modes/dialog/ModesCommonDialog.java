/*
 * Declares the dialogs the camera search modes can show or dismiss: no network connection,
 * conserve battery and default error.
 */
package com.amazon.vsearch.modes.dialog;

public interface ModesCommonDialog {
    void showNoNetworkConnectionDialog(boolean isCancelable);

    void dismissNetworkAlertDialog();

    void showConserveBatteryDialog();

    void showDefaultErrorDialog();
}
