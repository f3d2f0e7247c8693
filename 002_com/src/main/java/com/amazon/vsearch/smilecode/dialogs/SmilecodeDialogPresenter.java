/*
 * Builds and shows the two SmileCode error dialogs through ModesDialogUtil and sends the user's
 * answer back to the SmileCodeDialogInteractionListener given at construction. In the timeout
 * dialog, both the positive callback and a cancel lead to rescan. In the URL-failure dialog, both
 * lead to urlFailGotIt. Each show call replaces the shared modesDialogUtil field, so
 * dismissSmileCodeTimeoutDialog acts on whichever dialog was built last.
 */
package com.amazon.vsearch.smilecode.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.amazon.vsearch.modes.util.ModesDialogUtil;
import com.amazon.vsearch.smilecode.R;
import com.amazon.vsearch.smilecode.failure.SmileCodeDialogInteractionListener;

/**
 * Handles all SmileCode Dialogs
 */
public class SmilecodeDialogPresenter {

    /**
     * Null until the first show call, then recreated on every show call, so it only ever holds the
     * helper of the most recent dialog.
     */
    private ModesDialogUtil modesDialogUtil;
    private Activity mActivity;
    private Context mContext;
    private SmileCodeDialogInteractionListener mDialogInteractionListener;

    public SmilecodeDialogPresenter(Activity activity, SmileCodeDialogInteractionListener dialogInteractionListener) {
        mActivity = activity;
        // The activity doubles as the Context used both for string resources and for building the
        // dialog helper.
        mContext = activity;
        mDialogInteractionListener = dialogInteractionListener;
    }

    public void showSmileCodeTimeoutDialog(){
        modesDialogUtil = new ModesDialogUtil(mContext);
        String desc = mContext.getResources().getString(R.string.mode_smile_code_timeout);
        String negTitle = mContext.getResources().getString(R.string.mode_smilecode_failure_rescan);
        modesDialogUtil.addListener(new ModesDialogUtil.AlertDialogListener() {
            @Override
            public void positiveLogic() {
                mDialogInteractionListener.rescan();
            }

            @Override
            public void negativeLogic() {

            }
        });
        AlertDialog alertDialog = modesDialogUtil.makeOtherDialogs(null, desc, null, negTitle, 200, 200, false);

        // Cancelling the dialog ends in the same rescan call as the positive callback, so either
        // way out reaches the listener.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mDialogInteractionListener.rescan();
            }
        });
    }

    public void showSmileCodeURLFailDialog(){
        modesDialogUtil = new ModesDialogUtil(mContext);
        String desc = mContext.getResources().getString(R.string.mode_smile_code_failure);
        String positiveTitle = mContext.getResources().getString(R.string.camera_search_modes_onboarding_alert_got_it);
        modesDialogUtil.addListener(new ModesDialogUtil.AlertDialogListener() {
            @Override
            public void positiveLogic() {
                mDialogInteractionListener.urlFailGotIt();
            }

            @Override
            public void negativeLogic() {

            }
        });

        AlertDialog alertDialog = modesDialogUtil.makeOtherDialogs(null, desc, null, positiveTitle, 200, 200, true);

        // Cancelling ends in urlFailGotIt, just as the positive callback does.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mDialogInteractionListener.urlFailGotIt();
            }
        });
    }

    /**
     * Dismisses the dialog from the last show call, whether timeout or URL failure; before any
     * show call it does nothing.
     */
    public void dismissSmileCodeTimeoutDialog() {
        if(modesDialogUtil!=null){
            modesDialogUtil.dismissDialog();
        }
    }

}
