/*
 * Owns the dialogs of the upload-photo flow: a loading spinner the user cannot dismiss, and at
 * most one result dialog, failed or no-results, held in mCurrentDialog. Each result dialog closes
 * the previous one, reports the outcome to the presenter, then adds its buttons. Every user choice
 * is forwarded to the presenter, including back, outside taps and the "back to camera" text. The
 * two dialog fields are separate, so dismissing one leaves the other.
 */
package com.amazon.mShop.search.viewit.uploadphoto;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amazon.mShop.search.viewit.R;
import com.amazon.mShop.search.viewit.dialog.ScanItAlertDialogBuilder;

public class UploadPhotoUI implements UploadPhotoView {
    private final UploadPhotoPresenter mUploadPhotoPresenter;
    private final Context mContext;
    private Dialog mLoadingDialog;
    private Dialog mCurrentDialog;

    public UploadPhotoUI(final Context context, final UploadPhotoPresenter uploadPhotoPresenter) {
        mContext = context;
        mUploadPhotoPresenter = uploadPhotoPresenter;
    }

    /**
     * Shows dialog to user when Upload Photo search fails
     */
    public void showUploadPhotoFailedDialog() {
        // Clears any earlier result dialog so that mCurrentDialog only ever refers to the one on
        // screen.
        dismissCurrentDialog();

        // The presenter hears of the failure before the dialog is built, whatever the user then
        // picks.
        mUploadPhotoPresenter.onUploadPhotoFailed();

        // The same listener serves both system cancel and the "back to camera" text view built in
        // buildNewDialog; it dismisses the dialog itself, then sends the presenter back to camera
        // search.
        final DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                dismissCurrentDialog();
                mUploadPhotoPresenter.onErrorBackToCameraSearch();
            }
        };

        final ScanItAlertDialogBuilder builder = buildNewDialog(onCancelListener);

        // Build dialog view
        builder.setTitle(R.string.upload_photo_failed_dialog_title);

        builder.setPositiveButton(R.string.upload_photo_search_using_another_photo,
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        mUploadPhotoPresenter.onErrorSearchUsingAnotherPhoto();
                    }
                }
        );

        builder.setPositiveIcon(R.drawable.scan_it_icon_search_another_photo);
        // Attached again here so that cancelling with back or an outside tap takes the same path
        // as the text view.
        builder.setOnCancelListener(onCancelListener);
        mCurrentDialog = builder.create();
        mCurrentDialog.show();
    }

    /**
     * Shows dialog to user when Upload Photo returns no search results
     */
    public void showUploadPhotoNoResultsDialog(final boolean isAITLAvailable) {
        dismissCurrentDialog();

        mUploadPhotoPresenter.onUploadPhotoNoResults();

        final DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                dismissCurrentDialog();
                mUploadPhotoPresenter.onNoResultsBackToCameraSearch();
            }
        };

        final ScanItAlertDialogBuilder builder = buildNewDialog(onCancelListener);

        // Build dialog view
        builder.setTitle(R.string.upload_photo_no_results_dialog_title);

        // With Ask Amazon available, it becomes the positive button and "another photo" moves to
        // the negative button. Otherwise "another photo" is the only button, in the positive slot.
        if (isAITLAvailable) {
            builder.setPositiveButton(R.string.upload_photo_ask_amazon,
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int which) {
                            mUploadPhotoPresenter.onNoResultsAskAmazon();
                        }
                    }
            );

            builder.setPositiveIcon(R.drawable.scan_it_dialog_icon_ask_amazon);

            builder.setNegativeButton(R.string.upload_photo_search_using_another_photo,
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int which) {
                            mUploadPhotoPresenter.onNoResultsSearchUsingAnotherPhoto();
                        }
                    }
            );

            builder.setNegativeIcon(R.drawable.scan_it_icon_search_another_photo);
        } else {
            builder.setPositiveButton(R.string.upload_photo_search_using_another_photo,
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int which) {
                            mUploadPhotoPresenter.onNoResultsSearchUsingAnotherPhoto();
                        }
                    }
            );

            builder.setPositiveIcon(R.drawable.scan_it_icon_search_another_photo);
        }

        builder.setOnCancelListener(onCancelListener);
        mCurrentDialog = builder.create();
        mCurrentDialog.show();
    }

    private ScanItAlertDialogBuilder buildNewDialog(final DialogInterface.OnCancelListener onCancelListener) {
        // Every result dialog gets the same clickable "back to camera" text as its custom view,
        // wired to the caller's cancel listener.
        final ScanItAlertDialogBuilder builder = new ScanItAlertDialogBuilder(mContext, true, false);

        // "Back to camera" text view that triggers the cancel listener when clicked
        final View view = LayoutInflater.from(mContext).inflate(R.layout.scan_it_text_dialog_try_again, null);
        ((TextView) view).setText(R.string.view_it_text_dialog_back_to_camera);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Passes null because both listeners in this class ignore their argument; the
                // dialog is closed by dismissCurrentDialog inside the listener, not by a system
                // cancel.
                onCancelListener.onCancel(null);
            }
        });
        builder.setView(view);
        return builder;
    }

    /**
     * Show the loading dialog across UploadPhoto exercise
     */
    public void showLoadingDialog() {
        // Each call builds a new dialog and stores it in mLoadingDialog; dismissLoadingDialog acts
        // only on the one stored by the latest call.
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        final View view = LayoutInflater.from(mContext).inflate(R.layout.scan_it_dialog_progress, null);
        dialogBuilder.setView(view);
        mLoadingDialog = dialogBuilder.create();
        // Neither back nor an outside tap can close it, so it stays until dismissLoadingDialog
        // runs.
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }

    /**
     * Dismiss the loading dialog
     */
    public void dismissLoadingDialog() {
        // Does nothing if the dialog was never created or is already hidden; unlike
        // dismissCurrentDialog, it keeps the reference.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Dismiss the current dialog
     */
    public void dismissCurrentDialog() {
        if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
            mCurrentDialog.dismiss();
        }
        // Cleared even when nothing was showing, so later calls do nothing and the closed dialog
        // is no longer held.
        mCurrentDialog = null;
    }
}
