package com.amazon.vsearch.packagexray.shippinglabel.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.amazon.mShop.util.WebUtils;
import com.amazon.vsearch.ModesActivity;
import com.amazon.vsearch.modes.metrics.session.FseSessionId;
import com.amazon.vsearch.modes.util.ModesDialogUtil;
import com.amazon.vsearch.packagexray.PackageXRayMode;
import com.amazon.vsearch.packagexray.R;
import com.amazon.vsearch.packagexray.metrics.PackageXRayMetricsLogger;
import com.amazon.vsearch.packagexray.metrics.PackageXrayMetrics;
import com.amazon.vsearch.packagexray.shippinglabel.ShippingLabelError;
import com.amazon.vsearch.packagexray.shippinglabel.ShippingLabelScanItActivityView;
import com.amazon.vsearch.packagexray.shippinglabel.views.ShippingLabelScanItView;

import java.lang.ref.WeakReference;

/**
 * This class is used to show different error dialogs (pop ups) to the user based on the
 * different failure cases during the shipping label decoding process.
 */
public class ShippingLabelDialogHelper implements ShippingLabelDialogView {
    private static final String ORDER_HISTORY = "https://shop.example/gp/your-account/order-history";
    private static final String TAG = ShippingLabelDialogHelper.class.getSimpleName();

    /**
     * The defined type of message to send to the handler along with the delay (in ms) before
     * the message is handled.
     */
    protected enum HandlerMessage {
        /**
         * Types double as Message.what codes and must stay unique, because getByType returns the
         * first match. This one uses Integer.MAX_VALUE so it cannot clash with the small
         * sequential codes below.
         */
        DISMISS_DEFAULT_ERROR(Integer.MAX_VALUE, 2000),
        DISMISS_NETWORK_ERROR(1, 2000),
        DISMISS_ERROR_DIALOGS(2, 4000),
        /**
         * 480000 ms is 8 minutes. Like every type, it is removed by clearPendingMessages, and if
         * handled it only hides the error dialog through the default branch.
         */
        SHOW_PAUSE(3, 480000);

        public final int type;
        public final int delayMs;

        /**
         * @param messageType the message type that corresponds to the handler
         * @param delayMs     The delay (in ms) before the message is handled
         */
        HandlerMessage(final int messageType, final int delayMs) {
            this.type = messageType;
            this.delayMs = delayMs;
        }

        /**
         * Any what code not listed here throws IllegalArgumentException, so every message posted
         * to this handler must use one of these types.
         */
        public static HandlerMessage getByType(final int type) {
            for (HandlerMessage message : HandlerMessage.values()) {
                if (message.type == type) {
                    return message;
                }
            }
            throw new IllegalArgumentException();
        }
    }

    /**
     * Error message helper class to store which error handlerMsg has
     * been displayed on UI.
     */
    protected static class ErrorMessage {
        HandlerMessage handlerMessage;
        AlertDialog errorAlertDialog;
    }

    /**
     * Inner class to dismiss error dialog after a certain delay.
     */
    protected static class ShippingLabelMessageHandler extends Handler {
        /**
         * Queued delayed messages keep the handler alive for up to their delay, so the helper is
         * held weakly. If the helper has been collected, the message is dropped.
         */
        private WeakReference<ShippingLabelDialogHelper> mDialogHelper;

        public ShippingLabelMessageHandler(final ShippingLabelDialogHelper dialogHelper) {
            mDialogHelper = new WeakReference<>(dialogHelper);
        }

        @Override
        public void handleMessage(final Message msg) {
            Log.d(TAG, "inside message handler");
            final ShippingLabelDialogHelper dialogHelper = mDialogHelper.get();
            if (dialogHelper != null) {
                final HandlerMessage handlerMessage =
                        HandlerMessage.getByType(msg.what);
                // Every type, including SHOW_PAUSE through the default branch, hides the current
                // error dialog.
                switch (handlerMessage) {
                    case DISMISS_DEFAULT_ERROR:
                    case DISMISS_ERROR_DIALOGS:
                    case DISMISS_NETWORK_ERROR:
                    default:
                        dialogHelper.hideErrorDialog();
                        break;
                }
            }
        }
    }

    // common context
    protected final Context mContext;

    /**
     * A single slot that every show method overwrites. Hiding and isAnyDialogShowing therefore
     * only see the most recently created dialog. The field is final and never null.
     */
    private final ErrorMessage mErrorMessage = new ErrorMessage();
    private final ShippingLabelScanItActivityView mShippingLabelScanItView;
    private final PackageXRayMode mPackageXRayMode;
    // UI Handler
    protected Handler mHandler;
    private ShippingLabelAlertDialogBuilder mShippingLabelAlertDialog;
    private ShippingLabelScanItView mShippingLabelScanItActivity;

    /**
     * ShippingLabelDialogHelper Constructor to initialize the Message Handler to dismiss the error dialogs
     * after a given time delay
     *
     * @param shippingLabelScanItActivity the scan view used to build the dialogs and reset the scan state
     * @param shippingLabelScanItView     the scan activity view
     * @param packageXRayMode             to pause and resume the engine
     * @param context                     contains the current context
     */

    public ShippingLabelDialogHelper(final ShippingLabelScanItView shippingLabelScanItActivity,
                                     final ShippingLabelScanItActivityView shippingLabelScanItView,
                                     final PackageXRayMode packageXRayMode,
                                     final Context context) {

        mShippingLabelScanItView = shippingLabelScanItView;
        mPackageXRayMode = packageXRayMode;
        mContext = context;
        // Created without an explicit Looper, so it binds to the constructing thread's Looper. The
        // constructor must run on a thread that has one, in practice the UI thread.
        mHandler = new ShippingLabelMessageHandler(this);
        mShippingLabelAlertDialog = new ShippingLabelAlertDialogBuilder(mContext, shippingLabelScanItActivity);
        mShippingLabelScanItActivity = shippingLabelScanItActivity;
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * Hide the displayed error dialog.
     */
    private void hideErrorDialog() {
        // dismiss() is only called on a dialog that is actually visible. A dialog that was created
        // but never shown is left alone.
        if (mErrorMessage != null && mErrorMessage.errorAlertDialog != null && mErrorMessage.errorAlertDialog.isShowing()) {
            mErrorMessage.errorAlertDialog.dismiss();
        }
    }

    /**
     * Check to see whether any dialog is currently being shown
     *
     * @return true if a dialog is currently being showng for any shipping label error; Otherwise, false.
     */
    @Override
    public boolean isAnyDialogShowing() {
        return mErrorMessage != null && mErrorMessage.errorAlertDialog != null
                && mErrorMessage.errorAlertDialog.isShowing();
    }

    /**
     * Clear all the dialogs currently being shown and pending messages.
     */
    @Override
    public void clearAllDialogs() {
        hideErrorDialog();
        clearPendingMessages();
    }

    /**
     * Clear all message handler.
     */
    private void clearPendingMessages() {
        // Only messages whose what matches an enum type are removed. Anything else posted to
        // mHandler stays queued.
        for (final HandlerMessage msg : HandlerMessage.values()) {
            mHandler.removeMessages(msg.type);
        }
    }

    /**
     * Method to show network error dialog. Currently does nothing.
     */
    @Override
    public void showNetworkErrorDialog(final ShippingLabelError errorLog) {

    }


    /**
     * Method to show an alert dialog that is dismissed automatically after the delay of the given
     * handler message. The engine is not paused.
     */
    private void showErrorDialogWithDelayedDismiss(final String title, final String message, ShippingLabelError errorCode, final HandlerMessage handlerMsg) {
        // The engine keeps running here, so cancelling only restarts the scan timer instead of
        // resuming the engine.
        final AlertDialog.Builder dialogBuilder = buildErrorDialogMessages(title, message, errorCode, false);

        try {
            mErrorMessage.errorAlertDialog = dialogBuilder.create();
            mErrorMessage.errorAlertDialog.setCanceledOnTouchOutside(true);

            // While the GNO drawer is visible the dialog is stored but not shown. The dismiss
            // message is still scheduled, and isAnyDialogShowing stays false.
            if (!mShippingLabelScanItActivity.isGNODrawerVisible()) {
                mErrorMessage.errorAlertDialog.show();
            }
            /**
             * Set the message handler for the given message and dismiss the dialog after
             * the message's delay.
             */
            mErrorMessage.handlerMessage = handlerMsg;
            // An earlier pending message of the same type is dropped first. Otherwise it could
            // dismiss this new dialog before its full delay, which is 2000 ms for
            // DISMISS_DEFAULT_ERROR.
            mHandler.removeMessages(handlerMsg.type);
            mHandler.sendMessageDelayed(
                    mHandler.obtainMessage(handlerMsg.type),
                    handlerMsg.delayMs);
        } catch (Exception e) {
            Log.e(TAG, "failed to show error dialog!", e);
        }
    }

    /**
     * Method to show a basic alert dialog that is not dismissed automatically. The engine is
     * paused while it is shown.
     */
    private void showErrorDialogWithNoDismiss(final String title, final String message, ShippingLabelError errorCode) {
        // The engine is paused during building, before pending messages are cleared and before the
        // drawer check. It is paused even when the dialog ends up not shown.
        final AlertDialog.Builder dialogBuilder = buildErrorDialogMessages(title, message, errorCode, true);
        /**
         * Clear pending handler messages in order to avoid it closing the newly added message.
         */
        clearPendingMessages();
        try {
            mErrorMessage.errorAlertDialog = dialogBuilder.create();
            mErrorMessage.errorAlertDialog.setCanceledOnTouchOutside(true);

            if (!mShippingLabelScanItActivity.isGNODrawerVisible()) {
                mErrorMessage.errorAlertDialog.show();
            }
        } catch (Exception e) {
            Log.e(TAG, "failed to show error dialog!", e);
        }
    }

    /**
     * Method to build the error message dialog to be shown to the user.
     *
     * @param title            The text for the title. In the case, no text is needed, use null
     * @param message          The message of the dialog
     * @param shouldPauseEngine if the engine should be paused before showing the
     *                         error dialog
     */
    private AlertDialog.Builder buildErrorDialogMessages(final String title, final String message, ShippingLabelError errorCode, final boolean shouldPauseEngine) {
        // The pause happens before the dialog exists, so it applies whether or not the dialog is
        // later shown.
        if (shouldPauseEngine) {
            mPackageXRayMode.manuallyPauseEngine();
        }

        AlertDialog.Builder dialogBuilder = mShippingLabelAlertDialog.getAlertDialogBuilder(title, message, errorCode);

        /**
         * On cancel, either resume the paused engine or restart the scan timer.
         */
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                // shouldPauseEngine is captured, so only dialogs that paused the engine resume it
                // and reset the scan items on cancel.
                if (shouldPauseEngine) {
                    PackageXRayMetricsLogger.getInstance().logFSEStarted();
                    mShippingLabelScanItActivity.resetShippingLabelScanItems();
                    mPackageXRayMode.manuallyResumeEngine();
                } else {
                    // The engine was not paused, so only the scan timer is restarted.
                    mShippingLabelScanItActivity.getShippingLabelScanTimerPresenter().restartTimer();

                }
            }
        });

        return dialogBuilder;
    }


    /**
     * Shows the dialog for the case where decoding timed out without finding a shipping label.
     */
    @Override
    public void showNoObjectFoundDialog(ShippingLabelError errorCode) {
        PackageXrayMetrics.getInstance().logPackageXrayFailed();

        // Log how long we waited before the decoder timed out
        PackageXRayMetricsLogger.getInstance().logPackageXrayLabelDecodedLatencyFailure(System.currentTimeMillis() - FseSessionId.getInstance().getTimestamp());
        final String errorMessage = getString(R.string.package_xray_timeout_message);
        // The failure metrics above are logged even when another dialog is already showing. In
        // that case nothing else happens and the engine is not paused.
        if (!isAnyDialogShowing()) {
            mPackageXRayMode.manuallyPauseEngine();
            clearPendingMessages();

            try {
                /**
                 * To show the alert dialog only when the GNO drawer is not showing.
                 */
                if (!mPackageXRayMode.isGNODrawerVisible()) {
                    ModesDialogUtil appearanceHelper = new ModesDialogUtil(mContext);
                    appearanceHelper.addListener(new ModesDialogUtil.AlertDialogListener() {
                        @Override
                        public void positiveLogic() {
                            // cancel() rather than dismiss(), so the cancel listener set below
                            // also runs: it logs FSE start, resets the scan items and resumes the
                            // engine before the lines that follow.
                            mErrorMessage.errorAlertDialog.cancel();
                            mPackageXRayMode.setErrorEncountered(false);
                            mPackageXRayMode.clearAllDialogs();
                            mPackageXRayMode.manuallyResumeEngine();
                        }

                        @Override
                        public void negativeLogic() {
                            // Do Nothing for now. Dialog with one button in a single line...
                        }
                    });
                    /**
                     * This dialog has a single button. The title is set to null.
                     */
                    mErrorMessage.errorAlertDialog = appearanceHelper.makeOtherDialogs(null, errorMessage, null, mContext.getResources().getString(R.string.package_xray_time_out_msg_cta), 300, 0, false);
                    /**
                     * Handle the back key on the dialog by passing it to the activity.
                     */
                    if (mErrorMessage.errorAlertDialog.getWindow() != null) {
                        mErrorMessage.errorAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // If the event is a key-down event on the back button
                                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                                        (keyCode == KeyEvent.KEYCODE_BACK)) {
                                    // Perform action on key press
                                    ((ModesActivity) mContext).onBackPressed();
                                    // Consuming the key stops the dialog's default back handling,
                                    // so back does not cancel the dialog and the cancel listener
                                    // does not run from it.
                                    return true;
                                }
                                return false;
                            }
                        });
                    }

                    // Set after creation, so it is the cancel listener in effect once
                    // makeOtherDialogs returns. It runs on cancel(), including the one in
                    // positiveLogic.
                    mErrorMessage.errorAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(final DialogInterface dialog) {
                            PackageXRayMetricsLogger.getInstance().logFSEStarted();
                            mShippingLabelScanItActivity.resetShippingLabelScanItems();
                            mPackageXRayMode.manuallyResumeEngine();
                        }
                    });
                }
            } catch (Exception e) {
                Log.e(TAG, "failed to show error dialog!", e);
            }
        }

    }

    /**
     * Shows the dialog for the case where no order is found for the scanned package.
     */
    @Override
    public void showNoOrderFoundDialog(ShippingLabelError errorCode) {
        final String errorMessage = getString(R.string.package_xray_unrecognizible_package_message);
        // Unlike the timeout dialog, this method does not check isAnyDialogShowing itself. The
        // presenter performs that check before calling it.
        mPackageXRayMode.manuallyPauseEngine();
        clearPendingMessages();

        try {
            /**
             * To show the alert dialog only when the GNO drawer is not showing.
             */
            if (!mPackageXRayMode.isGNODrawerVisible()) {
                ModesDialogUtil appearanceHelper = new ModesDialogUtil(mContext);

                appearanceHelper.addListener(new ModesDialogUtil.AlertDialogListener() {
                    @Override
                    public void positiveLogic() {
                        PackageXrayMetrics.getInstance().logPackageXrayTryAgainSelected();
                        // cancel() fires the cancel listener below, which resumes the engine
                        // before the web view opens.
                        mErrorMessage.errorAlertDialog.cancel();
                        mPackageXRayMode.setErrorEncountered(false);
                        //Go to orders page
                        WebUtils.openWebview(mContext, ORDER_HISTORY);
                    }

                    @Override
                    public void negativeLogic() {
                        PackageXrayMetrics.getInstance().logPackageXrayOrderPageFromFailureSelected();
                        // dismiss() does not fire the cancel listener, so this branch clears the
                        // dialogs and resumes the engine itself.
                        mErrorMessage.errorAlertDialog.dismiss();
                        mPackageXRayMode.setErrorEncountered(false);
                        mPackageXRayMode.clearAllDialogs();
                        mPackageXRayMode.manuallyResumeEngine();

                    }
                });

                mErrorMessage.errorAlertDialog = appearanceHelper.makeOtherDialogs(null, errorMessage, mContext.getResources().getString(R.string.package_xray_unrecognizible_package_try_again_cta).toUpperCase()
                        , mContext.getResources().getString(R.string.package_xray_unrecognizible_package_your_orders_cta).toUpperCase(), 300, 0, false);
                /**
                 * Handle the back key on the dialog by passing it to the activity.
                 */
                if (mErrorMessage.errorAlertDialog.getWindow() != null) {
                    mErrorMessage.errorAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // If the event is a key-down event on the back button
                            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                                    (keyCode == KeyEvent.KEYCODE_BACK)) {
                                // Perform action on key press
                                ((ModesActivity) mContext).onBackPressed();
                                return true;
                            }
                            return false;
                        }
                    });
                }

                mErrorMessage.errorAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        PackageXRayMetricsLogger.getInstance().logFSEStarted();
                        mShippingLabelScanItActivity.resetShippingLabelScanItems();
                        mPackageXRayMode.manuallyResumeEngine();
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "failed to show error dialog!", e);
        }
    }

    /**
     * Shipment ID decryption error dialog. Currently does nothing.
     */
    @Override
    public void showShipmentIdDecryptErrorDialog(ShippingLabelError errorCode) {

    }


    /**
     * Shows the dialog for the case where the shipping label belongs to another account.
     */
    @Override
    public void showUnauthorizedErrorDialog(ShippingLabelError errorLog) {
        final String errorMessage = getString(R.string.package_xray_other_account_message);
        // Paused before the drawer check, so with the GNO drawer visible the engine stays paused
        // and no dialog is created.
        mPackageXRayMode.manuallyPauseEngine();
        clearPendingMessages();

        try {
            /**
             * To show the alert dialog only when the GNO drawer is not showing.
             */
            if (!mPackageXRayMode.isGNODrawerVisible()) {
                ModesDialogUtil appearanceHelper = new ModesDialogUtil(mContext);

                appearanceHelper.addListener(new ModesDialogUtil.AlertDialogListener() {
                    @Override
                    public void positiveLogic() {
                        // cancel() also triggers the cancel listener below, which resets the scan
                        // items and resumes the engine.
                        mErrorMessage.errorAlertDialog.cancel();
                        mPackageXRayMode.setErrorEncountered(false);
                        mPackageXRayMode.clearAllDialogs();
                        mPackageXRayMode.manuallyResumeEngine();

                    }

                    @Override
                    public void negativeLogic() {
                        // Do Nothing for now. Dialog with one button in a single line...
                    }
                });
                /**
                 * This dialog has a single button. The title is set to null.
                 */
                mErrorMessage.errorAlertDialog = appearanceHelper.makeOtherDialogs(null, errorMessage, null, mContext.getResources().getString(R.string.package_xray_other_account_msg_cta), 300, 0, false);
                /**
                 * Handle the back key on the dialog by passing it to the activity.
                 */
                if (mErrorMessage.errorAlertDialog.getWindow() != null) {
                    mErrorMessage.errorAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // If the event is a key-down event on the back button
                            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                                    (keyCode == KeyEvent.KEYCODE_BACK)) {
                                // Perform action on key press
                                ((ModesActivity) mContext).onBackPressed();
                                return true;
                            }
                            return false;
                        }
                    });
                }
                mErrorMessage.errorAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        PackageXRayMetricsLogger.getInstance().logFSEStarted();
                        mShippingLabelScanItActivity.resetShippingLabelScanItems();
                        mPackageXRayMode.manuallyResumeEngine();
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "failed to show error dialog!", e);
        }
    }

    @Override
    public void showFlowServerErrorDialog(ShippingLabelError errorCode) {

    }

    /**
     * This method can be used for defining any dialogs which are to be shown on error
     */
    @Override
    public void showErrorDialog(Exception e) {

    }

    /**
     * This method can be used for defining any dialogs which are to be shown but not as a error
     */
    @Override
    public void showInfoDialog(String infoMessage) {

    }

    /**
     * Generic method to show dialog for error that is dismissed automatically after 2 seconds.
     */
    private void showDefaultErrorDialog(final String message) {
        // No title and no error code. The dialog closes after the 2000 ms delay of
        // DISMISS_DEFAULT_ERROR and does not pause the engine.
        showErrorDialogWithDelayedDismiss(null, message,
                null,
                HandlerMessage.DISMISS_DEFAULT_ERROR);
    }

    /**
     * Delayed display of the pause screen. Currently does nothing.
     */
    @Override
    public void triggerDelayedPauseDialog() {
    }

    private String getString(int resId) {
        return mContext.getResources().getString(resId);
    }
}
