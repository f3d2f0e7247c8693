/*
 * Shows the rescan prompt after a gift card scan times out, and records metrics for timeout,
 * camera-error and black-screen events. showTimeoutDialog logs the failure and, unless the drawer
 * is expanded, builds the prompt in showRescanTimeoutDialog, keeping it in mShowingDialog. The
 * prompt's buttons either restart scanning on the holder (guidance text, animation, scanning, then
 * the timeout timer) or switch to type-in entry. The back key is passed on to the activity.
 */
package com.amazon.vsearch.giftcard.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import android.view.KeyEvent;

import com.amazon.vsearch.giftcard.GiftCardMode;
import com.amazon.vsearch.giftcard.R;
import com.amazon.vsearch.giftcard.metrics.GiftCardMetrics;
import com.amazon.vsearch.giftcard.reader.GiftCardConstants;
import com.amazon.vsearch.modes.listeners.metrics.giftcard.GiftCardMetricsRecorder;
import com.amazon.vsearch.modes.util.ModesDialogUtil;

/**
 * GiftCardDialogManager - manages the alert dialogs showed in GiftCardReaderFragment
 * 
 */
public class GiftCardDialogManager {

    private static final long RESCAN_TIMEOUT_DELAY_MS = 20000;
    /**
     * Holds the prompt most recently built; the button handlers close it through this field, and
     * showTimeoutDialog returns it.
     */
    private AlertDialog mShowingDialog;
    private GiftCardMode mGiftCardReaderFragment;
    private GiftCardMetricsRecorder mMetricsRecorder;
    /**
     * Taken once in the constructor, so every later dialog and back-key call uses this same
     * activity.
     */
    private FragmentActivity mActivity;

    /**
     * @param holder : GiftCardReaderFragment.
     */
    public GiftCardDialogManager(GiftCardMode holder, GiftCardMetricsRecorder metricsRecorder) {
        mGiftCardReaderFragment = holder;
        mMetricsRecorder = metricsRecorder;
        // The activity this dialog will be associating with.
        mActivity = mGiftCardReaderFragment.getActivity();
    }

    /**
     * Records the camera error metric only; errorIntent is not read and no dialog is built here.
     */
    public void showCameraErrorDialog(Intent errorIntent) {

        mMetricsRecorder.recordCameraError();

    }

    public AlertDialog showTimeoutDialog() {

        // Each metric in this class is tagged with the same "NonMode"/"Mode" label, chosen by
        // GiftCardMode.isNonMode().
        String mode = GiftCardMode.isNonMode() ? "NonMode" : "Mode";
        GiftCardMetrics.getInstance().logGiftCardScanFailed(mode);

        // No rescan dialog while the drawer is expanded
        if (!mGiftCardReaderFragment.isDrawerExpanded()) {
            showRescanTimeoutDialog();
        }

        // May be null if no prompt was ever built, or an earlier prompt when this call built none
        // because the drawer was expanded or the activity was finishing.
        return mShowingDialog;
    }

    public void showBlackScreenDialog() {
        mMetricsRecorder.recordBlackScreen();

    }

    /**
     * This method is used to show the timeout reScan dialog
     */
    private void showRescanTimeoutDialog() {

        // No dialog is built for an activity that is finishing, and nothing is recorded in that
        // case.
        if (!mActivity.isFinishing()) {

            ModesDialogUtil modesDialogUtil = new ModesDialogUtil(mActivity);
            modesDialogUtil.addListener(new ModesDialogUtil.AlertDialogListener() {
                @Override
                public void positiveLogic() {

                    String mode = GiftCardMode.isNonMode() ? "NonMode" : "Mode";
                    GiftCardMetrics.getInstance().logGiftCardRescanSelected(mode);

                    // user clicks on rescan button gets rescan scanner.
                    mShowingDialog.cancel();
                    mGiftCardReaderFragment.setVisibilityOfGuidanceText(true);
                    mGiftCardReaderFragment.startInitialAnimation();
                    mGiftCardReaderFragment.resumeScanning();
                    // The timer is restarted last, after scanning resumes, so a further timeout
                    // can show this prompt again.
                    mGiftCardReaderFragment.startScanTimeoutTimer();
                }

                @Override
                public void negativeLogic() {
                    String mode = GiftCardMode.isNonMode() ? "NonMode" : "Mode";
                    GiftCardMetrics.getInstance().logGiftCardTypeSelected(mode);
                    // timeout select type-in
                    mShowingDialog.dismiss();
                    // The dialog is dismissed rather than cancelled, and the holder then switches
                    // to manual entry.
                    mGiftCardReaderFragment.onGiftCardTypeItIn();
                    mMetricsRecorder.recordRescanTimeoutTypeIn();
                }
            });

            // The two trailing newlines add space after the message text in the dialog.
            String timeOutDialog = String.format("%s\n\n", mActivity.getResources().
                    getString(R.string.gift_card_new_timeout_non_mode1));

            mShowingDialog = modesDialogUtil.makeOtherDialogs(
                    null,
                    timeOutDialog,
                    mActivity.getResources().
                            getString(R.string.gift_card_new_timeout_non_mode2),
                    mActivity.getResources().
                            getString(R.string.gift_card_new_timeout_non_mode3),
                    GiftCardConstants.DIALOG_POS_Y,
                    GiftCardConstants.DIALOG_MIN_HEIGHT,
                    false);

            // The key listener is attached only when the dialog has a window.
            if (mShowingDialog.getWindow() != null) {
                mShowingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                        boolean isKeyConsumed = false;
                        // Only the key-down of BACK is consumed and forwarded to the activity's
                        // onBackPressed, so one press triggers it once; other keys and the key-up
                        // fall through to the dialog's default handling.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                mActivity.onBackPressed();
                                isKeyConsumed = true;
                            }
                        }
                        return isKeyConsumed;
                    }
                });
            }
            // The prompt metric is recorded only on the path that built a dialog.
            mMetricsRecorder.recordRescanTimeoutPrompt();
        }
    }

    /**
     * A null dialog, or one with no window, is ignored, so the possibly null result of
     * showTimeoutDialog can be passed straight in.
     */
    public void dismissCurrentShowingDialog(AlertDialog dialog) {
        if (dialog != null && dialog.getWindow() != null) {
            dialog.cancel();
        }
    }

}
