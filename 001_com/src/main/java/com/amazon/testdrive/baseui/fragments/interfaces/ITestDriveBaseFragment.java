package com.amazon.testdrive.baseui.fragments.interfaces;

/**
 * Internal interface for the TestDriveBaseFragment.  This is designed to allow the public module to be slim. This
 * interface should not be imported outside this package.
 */
public interface ITestDriveBaseFragment {
    /**
     * Show the dialog on the caller's UI that is in the config parameter
     *
     * @param dialog
     *            dialog fragment to show
     * */
    void showDialog(ITestDriveDialogFragment dialog);

    /**
     * Dismiss any existing dialogs showing on the caller's UI
     * */
    void dismissExistingDialog();
}
