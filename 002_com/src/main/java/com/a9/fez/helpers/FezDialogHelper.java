package com.a9.fez.helpers;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.a9.fez.R;
import com.amazon.mShop.ui.EmberTextView;

public class FezDialogHelper implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    private FezDialogType currentDialogType;
    private Dialog currentDialog;
    private boolean isDialogShowing = false;
    private final Context context;
    private DialogInterface.OnDismissListener dismissListener;


    //Types of themes supported
    enum FezDialogTheme {
        DARK, LIGHT
    }

    /**
     * Constructor
     *
     * @param context - Context object
     */
    public FezDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * Default show dialog method when there is no action taken upon dismissal of dialog
     *
     * @param fezDialogType   - Type of dialog
     * @param positiveButtonClick    - Action to be called upon positive button click
     * @param negativeButtonClick   - Action to be called upon negative button click
     */
    public void showDialog(FezDialogType fezDialogType, View.OnClickListener positiveButtonClick, View.OnClickListener negativeButtonClick) {
        // Closing the previous dialog first means only one dialog is tracked at a time. Its
        // dismissal goes through onDismiss, so any stored dismissListener hears about it.
        dismissCurrentDialogImmediately();
        // create dialog
        currentDialog = new Dialog(context, R.style.Theme_Dialog_Blue);
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentDialog.setContentView(R.layout.modal_container);
        currentDialogType = fezDialogType;
        // Set before show() so that isDialogShowing() already returns true while the dialog is
        // still being shown.
        isDialogShowing = true;
        final DialogInterface.OnDismissListener dialogListener = dismissListener;
        dismissListener = null;
        currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                FezDialogHelper.this.onDismiss(dialog);
                if (dialogListener != null)
                    dialogListener.onDismiss(dialog);
            }
        });
        currentDialog.setOnCancelListener(this);
        currentDialog.setOnShowListener(this);
        updateTitleAndBody(fezDialogType);
        updateButtons(fezDialogType, positiveButtonClick, negativeButtonClick);
        showDialogWithAnimation();
    }

    /**
     * Default show dialog method to be used when action needs to be taken upon dismissal of dialog
     *
     * @param fezDialogType   - Type of dialog
     * @param positiveButtonClick    - Action to be called upon positive button click
     * @param negativeButtonClick   - Action to be called upon negative button click
     * @param dialogDismissListener - Action to be called upon dismissal of the dialog
     */
    public void showDialog(FezDialogType fezDialogType, View.OnClickListener positiveButtonClick, View.OnClickListener negativeButtonClick,
                           DialogInterface.OnDismissListener dialogDismissListener) {
        // This listener is handed to the dialog created by the three-argument overload and then
        // cleared, so later dialogs do not notify it.
        this.dismissListener = dialogDismissListener;
        showDialog(fezDialogType, positiveButtonClick, negativeButtonClick);
    }

    /**
     * Current dialog shown
     *
     * @return - current dialog shown
     */
    public FezDialogType getDialog() {
        return currentDialogType;
    }

    /**
     * Only DARK changes the look. LIGHT keeps the background and text colours from
     * modal_container.
     */
    private void updateTitleAndBody(FezDialogType fezDialogType) {
        EmberTextView ember_title = (EmberTextView) currentDialog.findViewById(R.id.ar_view_modal_header_text);
        EmberTextView ember_body = currentDialog.findViewById(R.id.ar_view_modal_body_text);
        ember_title.setTypeface(ember_title.getTypeface(), Typeface.BOLD);
        ember_title.setText(context.getResources().getString(fezDialogType.getTitle()));
        ember_body.setText(context.getResources().getString(fezDialogType.getBody()));
        LinearLayout layout = (LinearLayout) currentDialog.findViewById(R.id.dialog_layout);
        if (fezDialogType.getDialogTheme() == FezDialogTheme.DARK) {
            layout.setBackground(context.getResources().getDrawable(R.drawable.dialog_bg));
            ember_title.setTextColor(Color.WHITE);
            ember_body.setTextColor(Color.WHITE);
        }
    }

    /**
     * Cleared by onDismiss and onCancel, and set again by showDialog and onShow.
     */
    public boolean isDialogShowing() {
        return ((currentDialog != null) && isDialogShowing);
    }

    /**
     * Returns type of current dialog
     *
     * @return - type of current dialog
     */
    public FezDialogType getCurrentDialogType() {
        return currentDialogType;
    }

    /**
     * Immediately dismisses a dialog. <br>
     * It is recommended to use {@link FezDialogHelper#dismissCurrentDialog} which will dismiss with an animation.
     **/
    public void dismissCurrentDialogImmediately() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }

    /**
     * Dismisses the visible dialog.
     */
    public void dismissCurrentDialog() {
        LinearLayout layout = currentDialog.findViewById(R.id.dialog_layout);
        float translateYValue = context.getResources().getDimensionPixelSize(R.dimen.modal_distance);
        final Dialog dialogToDismiss = currentDialog;

        // Fades out and slides down by modal_distance, the reverse of showDialogWithAnimation. The
        // real dismiss only happens when the animation ends. If the animation is cancelled, the
        // dialog stays open.
        layout.animate().alpha(0).translationY(translateYValue).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (dialogToDismiss.isShowing()) {
                    dialogToDismiss.dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void showDialogWithAnimation() {
        LinearLayout layout = currentDialog.findViewById(R.id.dialog_layout);
        // Alpha starts at 0 so the first drawn frame is invisible, and the fade-in starts from
        // nothing.
        layout.setAlpha(0);
        layout.setVisibility(View.VISIBLE);
        float translateYValue = context.getResources().getDimensionPixelSize(R.dimen.modal_distance);

        // translationY is an absolute value, so showing always ends at -modal_distance, whatever
        // an earlier dismiss left behind.
        layout.animate().alpha(1).translationY(-(translateYValue));
        currentDialog.show();
    }

    /**
     * A text id of 0 or below (the enum uses -1) hides that button and widens the remaining one.
     * If both ids are missing, both buttons are hidden.
     */
    private void updateButtons(FezDialogType fezDialogType, final View.OnClickListener positiveButtonClick, final View.OnClickListener negativeButtonClick) {
        // The font is loaded from assets again each time a dialog is shown.
        Typeface ibnr = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/amazonember_rg.ttf");
        Button btn_right = (Button) currentDialog.findViewById(R.id.positive_button);
        Button btn_left = (Button) currentDialog.findViewById(R.id.negative_button);
        if (fezDialogType.getPositiveButtonText() > 0) {
            btn_right.setText(context.getResources().getString(fezDialogType.getPositiveButtonText()));
            btn_right.setTypeface(ibnr);
            btn_right.setOnClickListener(positiveButtonClick);
        } else {
            btn_right.setVisibility(View.GONE);
            btn_left.setMinWidth((int) context.getResources().getDimension(R.dimen.dialog_single_button_min_width));
        }
        if (fezDialogType.getNegativeButtonText() > 0) {
            btn_left.setText(context.getResources().getString(fezDialogType.getNegativeButtonText()));
            btn_left.setTypeface(ibnr);
            btn_left.setOnClickListener(negativeButtonClick);
        } else {
            btn_left.setVisibility(View.GONE);
            btn_right.setMinWidth((int) context.getResources().getDimension(R.dimen.dialog_single_button_min_width));
        }
    }

    //DialogInterface.OnShowListener
    @Override
    public void onShow(DialogInterface dialog) {
        isDialogShowing = true;
    }

    //DialogInterface.OnDismissListener
    @Override
    public void onDismiss(DialogInterface dialog) {
        isDialogShowing = false;
        //dismiss listener
        if (dismissListener != null)
            dismissListener.onDismiss(dialog);
    }

    //DialogInterface.OnCancelListener
    @Override
    public void onCancel(DialogInterface dialog) {
        isDialogShowing = false;
    }
}
