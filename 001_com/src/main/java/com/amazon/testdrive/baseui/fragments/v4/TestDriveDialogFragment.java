/*
 * Wraps a v4 DialogFragment around an internal dialog object that builds the view from a
 * TestDriveDialogConfig. The caller stores a config through setTestDriveDialogConfig. onAttach
 * creates the internal object, and onCreateView hands the stored config to it before asking it for
 * the view. Cancelling the dialog is passed on to the config's cancel listener when one is set.
 */
package com.amazon.testdrive.baseui.fragments.v4;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.testdrive.baseui.dialog.internal.TestDriveDialogConfig;
import com.amazon.testdrive.baseui.fragments.interfaces.ITestDriveDialogFragment;
import com.amazon.testdrive.baseui.fragments.internal.TestDriveDialogFragmentInternal;

public class TestDriveDialogFragment extends DialogFragment implements ITestDriveDialogFragment {
    protected TestDriveDialogConfig               config;
    protected TestDriveDialogFragmentInternal     dialogFragment;

    /**
     * Get the fragment specific internal class instance.
     * @return Returns a fragment specific internal object
     */
    protected TestDriveDialogFragmentInternal getInternalDialogFragment() {
        // Builds a new internal object bound to the current activity and this fragment every time
        // it is called.
        return new TestDriveDialogFragmentInternal(this.getActivity(), this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Replaced on every attach. onCreateView depends on it being set, so it must run before
        // any view is created.
        dialogFragment=getInternalDialogFragment();     
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The config has to be stored before the view is created; a config set later does not
        // reach this view.
        dialogFragment.setTestDriveDialogConfig(config);        
        return dialogFragment.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Stores the configuration that is handed to the internal dialog when its view is created.
     * @param config the internal dialog configuration from the caller
     */
    @Override
    public void setTestDriveDialogConfig(TestDriveDialogConfig config) {
        this.config = config;
    }

    @Override
    public int show(Activity activity, String tag) {
        // The activity must be a FragmentActivity, because otherwise the cast throws
        // ClassCastException.
        FragmentManager fm    = ((FragmentActivity)activity).getSupportFragmentManager();
        FragmentTransaction ft    = fm.beginTransaction();
        // Returns the value from DialogFragment.show(FragmentTransaction, String), which commits
        // the transaction and returns its commit identifier.
        return show(ft, tag);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Log.d("TestDriveDialogFragmentV4","onCancel");
        // A missing config or a missing listener simply skips the callback, while the framework's
        // own cancel handling above still runs.
        if (config != null && config.getOnCancelListener() != null) {
            config.getOnCancelListener().onCancel(dialog);
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        Log.d("TestDriveDialogFragmentV4","setCancelable:"+cancelable);
        super.setCancelable(cancelable);
    }

}
