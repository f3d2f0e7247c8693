package com.amazon.vsearch.uploadphoto.failure;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.amazon.vsearch.R;
import com.amazon.vsearch.modes.util.ModesDialogUtil;

/**
 * UploadPhotoFailurePresenter class is to show the Upload Photo Failed dialog.
 */
public class UploadPhotoFailurePresenter {
    private Activity mActivity;

    private Context mContext;

    /**
     * Alert dialog for failure
     */
    private AlertDialog mFailureAlertDialog;

    /**
     * Listener Object which handles the functionality of the button clicks
     */
    private UploadPhotoFailureListener mUploadPhotoFailureListener;


    public UploadPhotoFailurePresenter(Activity activity, Context context, UploadPhotoFailureListener uploadPhotoFailureListener) {
        mActivity = activity;
        mContext = context;
        mUploadPhotoFailureListener = uploadPhotoFailureListener;
    }


    /**
     * Show the upload photo failure dialog
     */
    public void showUploadPhotoFailure() {
        ModesDialogUtil modesDialogUtil = new ModesDialogUtil(mContext);
        String body = mContext.getResources().getString(R.string.camera_search_modes_something_wrong2);
        String negativeButton = mContext.getResources().getString(R.string.camera_search_modes_no_thanks);
        String positiveButton = mContext.getResources().getString(R.string.camera_search_modes_try_another_photo);
        // Positive maps to picking another photo and negative maps to exiting, matching the button
        // labels above.
        modesDialogUtil.addListener(new ModesDialogUtil.AlertDialogListener() {
            @Override
            public void positiveLogic() {
                mUploadPhotoFailureListener.onFailurePickAnotherPhoto();
            }

            @Override
            public void negativeLogic() {
                mUploadPhotoFailureListener.onFailureExit();
            }
        });

        // The reference is replaced on every call, so dismissUploadPhotoFailure and isShowing only
        // see the most recent dialog.
        mFailureAlertDialog =
                modesDialogUtil.makeOtherDialogs(null, body, negativeButton, positiveButton, 200, 200, false);
        mFailureAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog,
                                 int keyCode, KeyEvent event) {
                boolean handled = false;
                // Only ACTION_DOWN is acted on, so one back press reaches the activity once and
                // not again on key up.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    // Forward the back key press to the activity
                    mActivity.onBackPressed();
                    // Consuming the event stops the dialog's own back handling; other keys return
                    // false and keep default behaviour.
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Dismisses the upload photo Failure dialog
     */
    public void dismissUploadPhotoFailure() {
        // Does nothing if no dialog has been created yet or it is already hidden.
        if (mFailureAlertDialog != null && mFailureAlertDialog.isShowing()) {
            mFailureAlertDialog.dismiss();
        }
    }

    /**
     * Returns if the upload photo failure dialog is currently showing
     *
     * @return true if the dialog is showing, false if otherwise.
     */
    public boolean isShowing() {
        // False before showUploadPhotoFailure has been called for the first time.
        return mFailureAlertDialog != null ? mFailureAlertDialog.isShowing() : false;
    }


}
