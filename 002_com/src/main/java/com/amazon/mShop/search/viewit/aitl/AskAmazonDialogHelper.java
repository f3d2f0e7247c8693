/*
 * Shows the dialogs of the Ask Amazon flow for one context and routes each button and cancel to
 * the listener passed in. Each show method first dismisses the dialog tracked in mCurrentDialog,
 * then creates, stores and shows its own, so only the latest flow dialog is tracked. The loading
 * spinner is tracked separately in mLoadingDialog, so dismissCurrentDialog leaves it up and only
 * cancelLoading closes it. The static methods need no instance; AskAmazonActivity uses them for
 * its own spinner and its retake error.
 */
package com.amazon.mShop.search.viewit.aitl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.amazon.mShop.navigation.AppNavigator;
import com.amazon.mShop.search.viewit.R;
import com.amazon.mShop.search.viewit.dialog.ScanItAlertDialogBuilder;
import com.amazon.mShop.search.viewit.dialog.ScanItTryAgainDialogBuilderT2;
import com.amazon.mShop.search.viewit.util.ScanItDialogUtil;

/**
 * Dialog utility functions for AITL
 */
public class AskAmazonDialogHelper implements AskAmazonIntroView, AskAmazonResponseView {
	
	private Context mContext;
	/**
	 * The flow dialog currently tracked; null after dismissCurrentDialog.
	 */
	private Dialog mCurrentDialog;
	/**
	 * Spinner from showLoading, kept apart from mCurrentDialog so that switching flow dialogs does
	 * not close it.
	 */
	private Dialog mLoadingDialog;
	
	public AskAmazonDialogHelper(final Context context) {
		mContext = context;
	}
	
	/**
	 * Dismisses the Ask Amazon dialog if it is currently being shown.
	 */
	public void dismissCurrentDialog() {
		if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
			mCurrentDialog.dismiss();
		}
		// Cleared even when the dialog had already closed, so a stale reference is never dismissed
		// again.
		mCurrentDialog = null;
	}

	/**
	 * Offers Ask Amazon when no object was found. A cancel, including a touch outside, and the
	 * negative button both report onCancelAskAmazon. The positive button starts Ask Amazon and the
	 * neutral one asks for text search.
	 */
	@Override
	public void showAskAmazonDialog(final AskAmazonIntroUserActionListener userActionListener) {
		ScanItAlertDialogBuilder builder = new ScanItAlertDialogBuilder(getContext(), true);
		builder.setTitle(R.string.view_it_error_still_no_object_found_title);

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface dialog) {
				userActionListener.onCancelAskAmazon();
			}
		});
		builder.setPositiveButton(R.string.view_it_ask_dialog_positive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				userActionListener.onStartAskAmazon();
			}
		});

		builder.setNegativeButton(R.string.view_it_ask_dialog_negative, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				userActionListener.onCancelAskAmazon();
			}
		});

		builder.setNeutralButton(R.string.view_it_ask_dialog_neutral, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialogInterface, final int which) {
				userActionListener.onTextSearchRequested();
			}
		});

		builder.setPositiveIcon(R.drawable.scan_it_dialog_icon_ask_amazon);
		builder.setNegativeIcon(R.drawable.scan_it_dialog_icon_camera);
		builder.setNeutralIcon(R.drawable.scan_it_dialog_icon_search);

		dismissCurrentDialog();	// Dismiss any other dialogs that may be showing.
		mCurrentDialog = builder.create();
		mCurrentDialog.setCanceledOnTouchOutside(true);
		mCurrentDialog.show();
	}

	/**
	 * Preview dialog for the picture at imageFilePath. Cancelling, the neutral button and the
	 * preview's own try-again action all dismiss this dialog first and then call onTryAgain. Send
	 * and retake only forward to the listener.
	 */
	@Override
	public void showAskAmazonDialogT2(final AskAmazonIntroUserActionListenerT2 userActionListener, final String imageFilePath) {

		ScanItTryAgainDialogBuilderT2 builder = new ScanItTryAgainDialogBuilderT2(getContext());
		builder.setIsMinimumPaddingMode(true);
		builder.setTitle(R.string.view_it_ask_intro_title);
		builder.setMessage(R.string.view_it_ask_intro_desc);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissCurrentDialog();
				userActionListener.onTryAgain();
			}
		});
		builder.setPositiveButton(R.string.view_it_text_dialog_send_this_picture, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				userActionListener.onSendPicture();
			}
		});

		builder.setNegativeButton(R.string.view_it_text_dialog_retake, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialogInterface, final int which) {
				userActionListener.onRetakePicture();

			}
		});

		builder.setNeutralButton(R.string.view_it_text_dialog_try_again, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialogInterface, final int which) {
				dismissCurrentDialog();
				userActionListener.onTryAgain();
			}
		});

		builder.setPreviewAndTryAgain(new ScanItTryAgainDialogBuilderT2.TryAgainListener() {
			@Override
			public void onTryAgain() {
				dismissCurrentDialog();
				userActionListener.onTryAgain();
			}
		}, imageFilePath);

		dismissCurrentDialog();	// Dismiss any other dialogs that may be showing.
		mCurrentDialog = builder.create();
		mCurrentDialog.setCanceledOnTouchOutside(true);
		mCurrentDialog.show();

	}

	@Override
	public void showLoading() {
		// Only the latest spinner is kept for cancelLoading, so cancel one before showing another.
		mLoadingDialog = showLoadingDialog(getContext());
	}
	
	@Override
	public void cancelLoading() {
		cancelLoadingDialog(mLoadingDialog);
	}
	
	/**
	 * Both ways out of the failure dialog, the button or a cancel, lead to onSearchAgain.
	 */
	@Override
	public void showRequestFailed(final AskAmazonResponseView.OnUserActionListener userActionListener) {
		AlertDialog.Builder builder = ScanItDialogUtil.getDialogBuilder(getContext());
		builder.setTitle(R.string.view_it_ask_response_failure);
		builder.setPositiveButton(R.string.view_it_ask_request_response_back_to_camera, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				userActionListener.onSearchAgain();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface dialog) {
				userActionListener.onSearchAgain();
			}
		});
	
		dismissCurrentDialog();	// Dismiss any other dialogs that may be showing.
		mCurrentDialog = builder.create();
		mCurrentDialog.show();
	}
	
	/**
	 * messageResId is a string resource used as the title. The button opens the result, while a
	 * cancel goes back to searching instead.
	 */
	@Override
	public void showRequestSuccess(final int messageResId, final AskAmazonResponseView.OnUserActionListener userActionListener) {
		AlertDialog.Builder builder = ScanItDialogUtil.getDialogBuilder(getContext());
		builder.setTitle(messageResId);
		builder.setPositiveButton(R.string.view_it_ask_request_response_see_result, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				userActionListener.onSeeResult();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface dialog) {
				userActionListener.onSearchAgain();
			}
		});
	
		dismissCurrentDialog();	// Dismiss any other dialogs that may be showing.
		mCurrentDialog = builder.create();
		mCurrentDialog.show();
	}
	
	/**
	 * Builds a spinner that the user can't close with back or an outside touch. The caller must
	 * keep the returned dialog and pass it to cancelLoadingDialog.
	 */
	public static Dialog showLoadingDialog(final Context context) {
		// Inflate a progress wheel dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View dialogView = layoutInflater.inflate(R.layout.scan_it_dialog_progress, null);
		builder.setView(dialogView);
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}
	
	/**
	 * Accepts null and already closed dialogs, so it may be called when no spinner was ever shown.
	 */
	public static void cancelLoadingDialog(final Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
        	dialog.dismiss();
        }
    }
	
	/**
	 * With push enabled, the dialog has only a message and closes by cancel alone. Without push,
	 * the positive button opens the notifications screen through AppNavigator using mContext, not
	 * the context passed in, and does not call the listener. The negative button reports
	 * onUserDismissDialog, as a cancel does in both cases.
	 */
	@Override
	public void showRequestSentSuccess(final Context context, final boolean pushNotificationsEnabled, final AskAmazonResponseView.OnRequestSubmittedListener listener) {
		AlertDialog.Builder builder = ScanItDialogUtil.getDialogBuilder(context);
	    builder.setTitle(R.string.view_it_ask_request_photo_success_title);

	    if (pushNotificationsEnabled) {
	    	// Show simple success message
	    	builder.setMessage(R.string.view_it_ask_request_success_message);
	    } else {
	    	builder.setMessage(R.string.view_it_ask_request_success_message_turn_on_push);
	    	// Allow user to navigate to Notification Center and turn on push notification
	    	builder.setPositiveButton(R.string.view_it_ask_request_success_message_positive, new DialogInterface.OnClickListener() {
	    		@Override
	    		public void onClick(final DialogInterface dialog, final int which) {
	    			// Navigate to Notification Center
	    			AppNavigator.navigate(mContext, "notifications");
	            }
	        });
	    	builder.setNegativeButton(R.string.view_it_ask_request_success_message_negative, new DialogInterface.OnClickListener() {
	    		@Override
	    		public void onClick(final DialogInterface dialog, final int which) {
	    			// Dismiss the dialog
	    			listener.onUserDismissDialog();
	    		}
	    	});
	    }

	    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface dialog) {
				listener.onUserDismissDialog();
			}
	    });

		dismissCurrentDialog();	// Dismiss any other dialogs that may be showing.
		mCurrentDialog = builder.create();
	    mCurrentDialog.show();
	}
	
	/**
	 * A long toast rather than a dialog, so it is never tracked in mCurrentDialog; being static,
	 * it needs no helper instance.
	 */
	public static void showAskAmazonRequestFailed(final Context context) {
		Toast.makeText(context, R.string.view_it_ask_error_title, Toast.LENGTH_LONG).show();
	}

	/**
	 * First-run tutorial with a never-ask-again checkbox. Start passes the checkbox state to
	 * onStartAskAmazon. There is no negative button, so a cancel is the only other way out and it
	 * reports onCancelAskAmazon.
	 */
	@Override
	public void showTutorial(final AskAmazonIntroView.OnTutorialActionListener tutorialActionListener) {
        ScanItAlertDialogBuilder builder = new ScanItAlertDialogBuilder(getContext(), true);
        builder.setTitle(R.string.view_it_ask_welcome_title);
        builder.setMessage(R.string.view_it_ask_welcome_message);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent because the builder attaches it as the dialog's custom view.
        // The checkbox is final so the button listener can read its state when clicked.
        View view = inflater.inflate(R.layout.dialog_ask_amazon_never_ask_again_checkbox, null);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.ask_amazon_tutorial_never_ask_checkbox);
        builder.setView(view);
        builder.setPositiveButton(R.string.view_it_ask_welcome_start, new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(final DialogInterface dialog, final int which) {
    			// User has chosen Start
    			tutorialActionListener.onStartAskAmazon(checkBox.isChecked());
    	    }
        });
        
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                tutorialActionListener.onCancelAskAmazon();
            }
        });
        
		dismissCurrentDialog();	// Dismiss any other dialogs that may be showing.
        mCurrentDialog = builder.create();
        mCurrentDialog.show();
	}

	private Context getContext() {
		return mContext;
	}

}
