/*
 * Shows the scan screen's alert dialogs for a gift card scan activity: camera error, no-claim-code
 * timeouts, black screen, and an exit prompt. One dialog at a time is tracked in mShowingDialog,
 * and each show method dismisses the current dialog before creating its replacement. A main-looper
 * Handler drives the idle timers. Timeout and black-screen dialogs arm a 120-second timer that
 * opens the exit dialog, and the exit dialog closes the activity six seconds later unless it is
 * cancelled first. Text is read through CardReaderShopkitModule, so that module must already be
 * initialized.
 */
package com.lorrerex.giftcard.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.amazon.mShop.vision.dialog.DialogUtil;
import com.lorrerex.R;
import com.lorrerex.giftcard.activities.GiftCardScanActivity;
import com.lorrerex.giftcard.metrics.GiftCardMetricsRecorder;
import com.lorrerex.giftcard.shopkit.CardReaderShopkitModule;
import com.lorrerex.utils.CardUtils;

public class GiftCardDialogManager {
	private GiftCardScanActivity mActivity;
	private GiftCardMetricsRecorder mMetricsRecorder;
	/**
	 * The dialog currently tracked, or null before the first one. Button listeners cancel or
	 * dismiss through this field rather than through their dialog argument.
	 */
	private AlertDialog mShowingDialog;
	/**
	 * Counts rescan prompts shown since the last reset; from 3 on, showTimeoutDialog switches to
	 * the final dialog.
	 */
	private int mTimeoutDialogCounter;
	/**
	 * Posts to the main thread, so timer callbacks run where dialogs can be touched. All pending
	 * callbacks are removed together with removeCallbacksAndMessages(null).
	 */
	private Handler mExitHandler;

	public GiftCardDialogManager(GiftCardScanActivity activity, GiftCardMetricsRecorder metricsRecorder) {
		mActivity = activity;
		mMetricsRecorder = metricsRecorder;
		mExitHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Shows a dialog indicating an error with the camera
	 *
	 * @param errorIntent Intent with the error info
	 */
	public void showCameraErrorDialog(final Intent errorIntent) {
		// Once the activity is finishing, nothing is shown or recorded.
		if(!mActivity.isFinishing()) {
			AlertDialog.Builder dialogBuilder = DialogUtil.getDialogBuilder(mActivity);

			dialogBuilder.setTitle(R.string.gc_camera_error_title)
					.setMessage(getMarketplaceSpecificString("com.lorrerex:string/gc_camera_error_msg"))
					.setPositiveButton(R.string.cr_dialog_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Cancel rather than dismiss, so the OK button goes through the cancel
							// listener and both OK and back end the scan with the error intent.
							mShowingDialog.cancel();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel (DialogInterface dialog) {
							mActivity.cancelScanActivity(errorIntent);
						}
					});

			// Drops any dialog already showing so that only this one is tracked.
			dismissCurrentShowingDialog();
			mShowingDialog = dialogBuilder.create();
			mShowingDialog.show();

			mMetricsRecorder.recordCameraError();
		}
	}

	/**
	 * Shows dialog after waiting time expires
	 */
	public void showExitDialog() {
		if(!mActivity.isFinishing()) {
			mActivity.pauseScanning();
			AlertDialog.Builder dialogBuilder = DialogUtil.getDialogBuilder(mActivity);

			dialogBuilder.setTitle(R.string.gc_exit_timeout_title)
					.setMessage(getMarketplaceSpecificString("com.lorrerex:string/gc_exit_timeout_msg"))
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel (DialogInterface dialog) {
							resumeScanning();
						}
					});

			dismissCurrentShowingDialog();
			mShowingDialog = dialogBuilder.create();
			mShowingDialog.show();

			mMetricsRecorder.recordExitTimeoutPrompt();
			// Six seconds after the prompt, this closes it and ends the scan with an empty intent.
			// Cancelling the dialog clears this timer through resumeScanning.
			mExitHandler.postDelayed(new Runnable() {
				public void run() {
					mShowingDialog.dismiss();
					mActivity.cancelScanActivity(new Intent());

					mMetricsRecorder.recordExitTimeoutDismiss();
				}
			}, 6000);
		}
	}

	/**
	 * Shows a different dialog depending on the number of times the dialog was previously shown
	 */
	public void showTimeoutDialog() {
		// With the counter at 0, 1 or 2, the rescan prompt shows and increments it. The fourth
		// call, with the count at 3, and every later call show the final dialog until
		// resetDialogStates.
		if(mTimeoutDialogCounter < 3) {
			showRescanTimeoutDialog();
		}
		else {
			showFinalTimeoutDialog();
		}

		// Restarts the two-minute exit countdown after dropping every pending callback, including
		// a queued six-second auto-close.
		showExitDialogAfterDelay(120000L);
	}

	/**
	 * Shows a dialog telling the user that the camera screen is black
	 */
	public void showBlackScreenDialog() {
		if(!mActivity.isFinishing()) {
			mActivity.pauseScanning();
			AlertDialog.Builder dialogBuilder = DialogUtil.getDialogBuilder(mActivity);

			dialogBuilder.setTitle(getMarketplaceSpecificString("com.lorrerex:string/gc_black_screen_title"))
					.setMessage(getMarketplaceSpecificString("com.lorrerex:string/gc_black_screen_desc"))
					.setPositiveButton(R.string.cr_dialog_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							mShowingDialog.cancel();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel (DialogInterface dialog) {
							resumeScanning();
						}
					});

			dismissCurrentShowingDialog();
			mShowingDialog = dialogBuilder.create();
			mShowingDialog.show();

			// The black-screen dialog uses the same two-minute exit countdown as the timeout
			// dialogs.
			showExitDialogAfterDelay(120000L);

			mMetricsRecorder.recordBlackScreen();
		}
	}

	/**
	 * @param id String id to marketplace resources
	 * @return Returns marketplace resource
	 */
	private CharSequence getMarketplaceSpecificString(String id) {
		// Looks text up by resource name through the ShopKit module, which throws
		// IllegalStateException if it has not been initialized.
		return CardReaderShopkitModule.getSubcomponent().getMarketplaceResources().getText(id);
	}

	/**
	 * Start a timer for the exit dialog
	 *
	 * @param delay Time to delay before showing exit dialog
	 */
	private void showExitDialogAfterDelay(long delay) {
		// Clearing first keeps a single pending exit callback, so a repeated call postpones the
		// prompt instead of adding a second one.
		mExitHandler.removeCallbacksAndMessages(null);
		mExitHandler.postDelayed(new Runnable() {
			public void run() {
				showExitDialog();
			}
		}, delay);
	}

	/**
	 * Shows a dialog with a prompt to rescan
	 */
	private void showRescanTimeoutDialog() {
		if(!mActivity.isFinishing()) {
			mActivity.pauseScanning();

			// Incremented before the dialog is built, so it counts prompts shown, whichever button
			// the user then picks.
			mTimeoutDialogCounter++;

			AlertDialog.Builder dialogBuilder = DialogUtil.getDialogBuilder(mActivity);

			dialogBuilder.setTitle(getMarketplaceSpecificString("com.lorrerex:string/gc_no_claimcode_title"))
					.setMessage(R.string.gc_no_claimcode_desc)
					.setPositiveButton(R.string.gc_no_claimcode_rescan, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							mShowingDialog.cancel();
						}
					})
					.setNegativeButton(R.string.gc_no_claimcode_manual, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Dismiss, not cancel, so the cancel listener does not resume scanning
							// before the activity exits with the type-in intent.
							mShowingDialog.dismiss();
							GiftCardIntentBuilder intentBuilder = new GiftCardIntentBuilder();
							mActivity.cancelScanActivity(intentBuilder.buildGCTypeItInIntent());

							mMetricsRecorder.recordRescanTimeoutTypeIn();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel (DialogInterface dialog) {
							resumeScanning();

							mMetricsRecorder.recordRescanTimeoutRescan();
						}
					});

			dismissCurrentShowingDialog();
			mShowingDialog = dialogBuilder.create();
			mShowingDialog.show();

			mMetricsRecorder.recordRescanTimeoutPrompt();
		}
	}

	/**
	 * Shows a dialog with prompt to type in claim code or to head to the help page
	 */
	private void showFinalTimeoutDialog() {
		if(!mActivity.isFinishing()) {
			mActivity.pauseScanning();
			AlertDialog.Builder dialogBuilder = DialogUtil.getDialogBuilder(mActivity);

			dialogBuilder.setTitle(getMarketplaceSpecificString("com.lorrerex:string/gc_no_claimcode_title"))
					.setMessage(R.string.gc_no_claimcode_desc)
					.setPositiveButton(R.string.gc_no_claimcode_manual, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							mShowingDialog.dismiss();
							GiftCardIntentBuilder intentBuilder = new GiftCardIntentBuilder();
							mActivity.cancelScanActivity(intentBuilder.buildGCTypeItInIntent());

							mMetricsRecorder.recordFinalTimeoutTypeIn();
						}
					})
					.setNegativeButton(R.string.gc_help_page, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Turns off the activity's user-exit flag before leaving for the help
							// page.
							mActivity.setRecordUserExit(false);
							mShowingDialog.dismiss();
							CardUtils.openWebView(mActivity, "com.lorrerex:string/gc_scan_help_page");

							mMetricsRecorder.recordFinalTimeoutHelp();
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel (DialogInterface dialog) {
							dialog.dismiss();
							mActivity.cancelScanActivity(new Intent());

							mMetricsRecorder.recordFinalTimeoutCancel();
						}
					});

			dismissCurrentShowingDialog();
			mShowingDialog = dialogBuilder.create();
			// Touching outside must not cancel this dialog, because cancelling here ends the scan
			// instead of resuming it.
			mShowingDialog.setCanceledOnTouchOutside(false);
			mShowingDialog.show();

			mMetricsRecorder.recordFinalTimeoutPrompt();
		}
	}

	/**
	 * Resets the exit handler and the timeout counter and dismisses any showing dialog
	 */
	public void resetDialogStates() {
		// Drops both the two-minute exit timer and any six-second auto-close.
		mExitHandler.removeCallbacksAndMessages(null);
		mTimeoutDialogCounter = 0;
		dismissCurrentShowingDialog();
	}

	/**
	 * Starts scanning again and dismisses any dialog still showing
	 */
	private void resumeScanning() {
		// Timers are cleared first so a pending exit prompt or auto-close cannot fire after
		// scanning resumes.
		mExitHandler.removeCallbacksAndMessages(null);
		mActivity.resumeScanning();
		dismissCurrentShowingDialog();
	}

	/**
	 * Dismisses any showing dialog
	 */
	private void dismissCurrentShowingDialog() {
		// Null only before any dialog has been shown.
		if(mShowingDialog != null) {
			mShowingDialog.dismiss();
		}
	}
}
