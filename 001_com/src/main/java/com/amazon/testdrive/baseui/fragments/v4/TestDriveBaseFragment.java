/*
 * Gives the v4 support-library fragments a common base that hands every lifecycle callback to a
 * separate internal object, and adds a way to show and dismiss one dialog at a time. onAttach asks
 * the subclass for that internal object through getInternalClass and keeps it in internalClass.
 * Every later lifecycle method first runs the framework's own step and then forwards to
 * internalClass when one exists. showDialog and dismissExistingDialog share the fragment tag
 * "dialog", so at most one dialog shown through this class is present at a time.
 */
package com.amazon.testdrive.baseui.fragments.v4;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.testdrive.baseui.fragments.interfaces.ITestDriveBaseFragment;
import com.amazon.testdrive.baseui.fragments.interfaces.ITestDriveDialogFragment;
import com.amazon.testdrive.baseui.fragments.internal.TestDriveBaseFragmentInternal;

public abstract class TestDriveBaseFragment extends Fragment implements ITestDriveBaseFragment {

    /**
     * Set in onAttach from getInternalClass. It stays null until then, and every forwarding method
     * checks for null before using it.
     */
    protected TestDriveBaseFragmentInternal internalClass;
    protected final boolean isV4Fragment = true;

    /**
     * Get the fragment specific internal class instance.
     *
     * @return Returns a fragment specific internal object
     */
    public abstract TestDriveBaseFragmentInternal getInternalClass();

    /**
     * A null dialog is ignored. Any dialog already tagged "dialog" is removed first. If the
     * fragment has no activity, nothing is shown and only a warning is logged.
     */
    @Override
    public void showDialog(final ITestDriveDialogFragment dialog) {
        if (dialog == null) {
            return;
        }
        // Dismiss any existing dialog before showing a new one
        dismissExistingDialog();

        if (getActivity() != null) {
            // Showing a dialog commits a fragment transaction, so the work is posted to the UI
            // thread and this method can be called from any thread.
            this.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // The tag must stay "dialog", because dismissExistingDialog looks up the
                        // previous dialog by that same tag.
                        dialog.show(TestDriveBaseFragment.this.getActivity(), "dialog");
                    } catch (Exception e) {
                        Log.e("TestDriveBaseFragment", "error while showing dialog" + e);
                    }
                }
            });
        } else {
            Log.w("TestDriveBaseFragment",
                "Activity not found. Not showing dialog since activity has likely already been killed");
        }
    }

    /**
     * Finds the fragment tagged "dialog" in the activity's support fragment manager and removes
     * it. The transaction is committed even when no such fragment exists, and any exception is
     * logged rather than thrown.
     */
    @Override
    public void dismissExistingDialog() {
        if (getActivity() != null) {
            try {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Fragment prev = fm.findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                // commitAllowingStateLoss is used so that removal still goes through after the
                // activity has saved its state, where a plain commit would throw.
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                Log.e("TestDriveBaseFragment", "Exception occurred while trying to dismiss dialog" + e);
            }
        } else {
            Log.w("TestDriveBaseFragment",
                "Activity not found. Not dismissing existing dialog but it likely already has been killed");
        }
    };

    @Override
    public void onAttach(Activity activity) {
            super.onAttach(activity);
        // The subclass decides here which internal object drives this fragment. Subclasses may
        // build a new one on every call, so this is the one place it is fetched.
        internalClass = getInternalClass();
        if (internalClass != null) {
            internalClass.onAttach(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (internalClass != null) {
            internalClass.onCreate(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With no internal object the fragment has no view, because null is returned.
        if (internalClass != null) {
            return internalClass.onCreateView(inflater, container, savedInstanceState);         
        } else {
            return null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (internalClass != null) {
            internalClass.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (internalClass != null) {
            internalClass.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (internalClass != null) {
            internalClass.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (internalClass != null) {
            internalClass.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (internalClass != null) {
            internalClass.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (internalClass != null) {
            internalClass.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (internalClass != null) {
            internalClass.onDestroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (internalClass != null) {
            internalClass.onDetach();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (internalClass != null) {
            internalClass.onSaveInstanceState(outState);
        }
    }
}
