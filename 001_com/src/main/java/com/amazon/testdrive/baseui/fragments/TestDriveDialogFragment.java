/*
 * Wraps the platform DialogFragment so that a TestDriveDialogFragmentInternal helper builds the
 * dialog's view. The helper is created when the fragment attaches to an activity. Callers set a
 * TestDriveDialogConfig first and then call show. When the view is created, the stored config is
 * handed to the helper, and cancel events are forwarded to the config's cancel listener.
 */
package com.amazon.testdrive.baseui.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.testdrive.baseui.dialog.internal.TestDriveDialogConfig;
import com.amazon.testdrive.baseui.fragments.interfaces.ITestDriveDialogFragment;
import com.amazon.testdrive.baseui.fragments.internal.TestDriveDialogFragmentInternal;

/**
 * This Fragment implements the "Dialog Box", which is the UI element that appears in front of the user that communicates
 * current status and provides information on how the user can interact with their controller.
 */
public class TestDriveDialogFragment extends DialogFragment implements ITestDriveDialogFragment {

    protected TestDriveDialogConfig config;
    protected TestDriveDialogFragmentInternal dialogFragment;

    /**
     * Factory hook called from onAttach. It passes the activity and this fragment, so the helper
     * can reach the fragment's Dialog through getDialog.
     */
    protected TestDriveDialogFragmentInternal getInternalDialogFragment() {
        return new TestDriveDialogFragmentInternal(super.getActivity(), this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        dialogFragment = getInternalDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The config is copied into the helper here rather than in setTestDriveDialogConfig,
        // because the helper only exists after onAttach. A config set after this point does not
        // reach the current view.
        dialogFragment.setTestDriveDialogConfig(config);
        return dialogFragment.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setTestDriveDialogConfig(TestDriveDialogConfig config) {
        this.config = config;
    }

    @Override
    public int show(Activity activity, String tag) {
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // DialogFragment.show commits the transaction and returns its commit identifier.
        return show(ft, tag);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Log.d("TestDriveDialogFragment", "onCancel");
        // Config may be null when show was called without one, so both the config and its listener
        // are checked.
        if (config != null && config.getOnCancelListener() != null) {
            config.getOnCancelListener().onCancel(dialog);
        }
    }

    @Override
    public void setCancelable (boolean cancelable) {
        Log.d("TestDriveDialogFragment", "setCancelable:" + cancelable);
        super.setCancelable(cancelable);
    }
}
