package com.amazon.testdrive.baseui.fragments.interfaces;

import android.app.Activity;
import android.app.Dialog;

import com.amazon.testdrive.baseui.dialog.internal.TestDriveDialogConfig;

/**
 * These are the callbacks the internal dialog code makes. getDialog, dismiss and getActivity match
 * the DialogFragment methods of the same names.
 */
public interface ITestDriveDialogFragment {
    /**
     * Sets the config object such as title, text, on click functions and more for this dialog.
     *
     * @param config The config to use
     */
    void setTestDriveDialogConfig(TestDriveDialogConfig config);


    /**
     * Returns the id of the committed transaction.
     */
    int show(Activity activity, String tag);

    Dialog getDialog();

    void dismiss();

    Activity getActivity();

    void setCancelable(boolean cancelable);
}
