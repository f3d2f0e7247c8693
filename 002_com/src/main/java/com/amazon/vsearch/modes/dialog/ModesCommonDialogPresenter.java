/*
 * Shows the search-mode error dialogs over an activity and runs a two-stage idle timer that first
 * warns the user and then finishes the activity. Callers start the timer with
 * startTimerForConserveBatteryDialog. After 60 s the posted runnable shows the battery dialog and
 * queues a close 10 s later, so an untouched screen finishes at 70 s. Cancelling that dialog
 * clears both pending callbacks and restarts the 60 s wait, while Back stops the timer and passes
 * the press to the activity. The network dialog is guarded by a flag that all instances share, and
 * the cancel, Back and dismiss paths reset it.
 */
package com.amazon.vsearch.modes.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;

import com.amazon.vsearch.modes.ModesManager;
import com.amazon.vsearch.modes.R;
import com.amazon.vsearch.modes.metrics.ModesMetricsWrapper;
import com.amazon.vsearch.modes.metrics.productsearch.DialogErrorMetricsLogger;
import com.amazon.vsearch.modes.util.ModesDialogUtil;

import java.lang.ref.WeakReference;

public class ModesCommonDialogPresenter implements ModesCommonDialog {
    // Battery dialog is shown after 1 min (60000)
    private static final int TIME_TO_SHOW_BATTERY_DIALOG = 60 * 1000;
    // App closes 10 seconds (10000) after the battery dialog shows
    private static final int TIME_TO_CLOSE_APP = 10 * 1000;
    /**
     * Static, so only one network dialog opens across all presenter instances until a cancel, a
     * Back press or dismissNetworkAlertDialog clears it.
     */
    private static boolean isNetworkDialogShowing = false;
    public static final int DEFAULT_DIALOG_Y_AXIS = 200;
    public static final int DEFAULT_DIALOG_HEIGHT = 200;
    /**
     * Weak references let the activity be collected while timers are pending; each method that
     * needs them checks isActivityValid or isContextValid first and does nothing once either is
     * gone.
     */
    private WeakReference<Context> mContextRef;
    private WeakReference<Activity> mActivityRef;
    private AlertDialog mConserveBatteryDialog;
    private AlertDialog mNetworkAlertDialog;
    /**
     * Bound to the looper of the thread that constructs the presenter, so both runnables run on
     * that thread.
     */
    private Handler mHandler = new Handler();
    private ConserveBatteryDialogRunnable mConserveBatteryRunnable = new ConserveBatteryDialogRunnable();
    private CloseAppRunnable mCloseAppRunnable = new CloseAppRunnable();

    public ModesCommonDialogPresenter(Activity activity, Context context) {
        mContextRef = new WeakReference<>(context);
        mActivityRef = new WeakReference<>(activity);
    }

    /**
     * @param isCancelable whether a touch outside the dialog closes it (the photo upload screens,
     *                     which have no camera to keep watching)
     */
    @Override
    public void showNoNetworkConnectionDialog(boolean isCancelable) {
        // Returns without showing anything when a network dialog is already up or either reference
        // has been cleared.
        if (isNetworkDialogShowing || !isContextValid() || !isActivityValid()) {
            return;
        }

        ModesMetricsWrapper.logNetworkErrorDisplayed();
        // Set before the dialog is built so a second call arriving meanwhile is rejected by the
        // guard above.
        isNetworkDialogShowing = true;
        ModesDialogUtil modesDialogUtil = new ModesDialogUtil(mContextRef.get());
        // Need to pass in position of dialog.
        AlertDialog alertDialog = modesDialogUtil
                .makeOtherDialogs(
                        mContextRef.get().getResources().getString(R.string.camera_search_modes_network_title),
                        mContextRef.get().getResources().getString(R.string.camera_search_modes_network_text), null,
                        null, DEFAULT_DIALOG_Y_AXIS, DEFAULT_DIALOG_HEIGHT, isCancelable);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isNetworkDialogShowing = false;
            }
        });
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-down of Back is handled: it clears the shared flag and forwards
                // Back to the activity, and returning true consumes that event.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    isNetworkDialogShowing = false;
                    if (isActivityValid()) {
                        mActivityRef.get().onBackPressed();
                    }

                    return true;
                }
                return false;
            }
        });

        // Kept so dismissNetworkAlertDialog can close it later.
        mNetworkAlertDialog = alertDialog;
    }

    @Override
    public void dismissNetworkAlertDialog() {
        // Clears the shared flag even when the dialog has already gone, then dismisses it only if
        // it is still visible.
        if (null != mNetworkAlertDialog) {
            isNetworkDialogShowing = false;
            if (mNetworkAlertDialog.isShowing()) {
                mNetworkAlertDialog.dismiss();
            }
        }
    }

    @Override
    public void showConserveBatteryDialog() {
        // Only the context is checked here; the timer runnable checks the activity before calling
        // in.
        if (!isContextValid()) {
            return;
        }

        DialogErrorMetricsLogger.getInstance().logTimeOutDisplayed();
        ModesDialogUtil modesDialogUtil = new ModesDialogUtil(mContextRef.get());
        // No title and no buttons, cancelable, and 200 + 100 = 300 passed as height, so it is
        // taller than the network dialog.
        mConserveBatteryDialog = modesDialogUtil
                .makeOtherDialogs(null, mContextRef.get().getResources().getString(R.string.camera_search_modes_exit),
                        null, null, DEFAULT_DIALOG_Y_AXIS, DEFAULT_DIALOG_HEIGHT + 100, true);

        // A cancel such as a touch outside removes the pending close runnable and restarts the 60
        // s wait, so the activity stays open.
        mConserveBatteryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                stopTimerForConserveBatteryDialog();
                startTimerForConserveBatteryDialog();
            }
        });
        mConserveBatteryDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back stops both timers and leaves through the activity instead of restarting the
                // wait.
                if (event.getAction() == KeyEvent.ACTION_DOWN && isActivityValid()
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    stopTimerForConserveBatteryDialog();
                    mActivityRef.get().onBackPressed();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Nulling the field makes repeated calls no-ops.
     */
    public void hideConserveBatteryDialog() {
        if (mConserveBatteryDialog != null) {
            mConserveBatteryDialog.dismiss();
            mConserveBatteryDialog = null;
        }
    }

    public void startTimerForConserveBatteryDialog() {
        // Each call posts another copy, so two calls without a stop in between queue two shows.
        mHandler.postDelayed(mConserveBatteryRunnable, TIME_TO_SHOW_BATTERY_DIALOG);
    }

    public void stopTimerForConserveBatteryDialog() {
        // A null token removes every callback and message on this handler, which cancels the show
        // and close runnables together.
        mHandler.removeCallbacksAndMessages(null);
    }

    private class ConserveBatteryDialogRunnable implements Runnable {

        @Override
        public void run() {
            // The close is queued only when the activity is still referenced and alive; otherwise
            // the timer chain ends here.
            if (isActivityValid() && ModesDialogUtil.isActivityAlive(mActivityRef.get())) {
                showConserveBatteryDialog();
                mHandler.postDelayed(mCloseAppRunnable, TIME_TO_CLOSE_APP);
            }
        }

    }

    private class CloseAppRunnable implements Runnable {

        @Override
        public void run() {
            closeModes();
        }
    }

    /**
     * Reached 10 s after the battery dialog appears, unless the handler was cleared first.
     */
    private void closeModes() {
        // Hide dialog before closing activity
        hideConserveBatteryDialog();
        ModesManager.resetDrawerStatus();
        if (isActivityValid()) {
            mActivityRef.get().finish();
        }
    }

    private boolean isActivityValid() {
        return mActivityRef != null && mActivityRef.get() != null;
    }

    private boolean isContextValid() {
        return mContextRef != null && mContextRef.get() != null;
    }

    @Override
    public void showDefaultErrorDialog() {
    }
}
