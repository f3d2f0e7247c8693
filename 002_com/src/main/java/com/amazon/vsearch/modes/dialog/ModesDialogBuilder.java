/*
 * Inflates one custom alert layout, fills in its title, message and two text buttons, and shows it
 * as an AlertDialog at a given vertical offset. Callers register listeners with addListener and
 * then call getOtherDialogs or getOnboardingDialog. Both store the texts and go through
 * initDialogView, which creates and shows the dialog before returning it. Button taps go to every
 * listener and then dismiss the dialog. The inflated views are created once per builder and reused
 * by each dialog it makes.
 */
package com.amazon.vsearch.modes.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.amazon.vsearch.modes.R;
import com.amazon.vsearch.modes.metrics.ModesMetricsWrapper;
import com.amazon.vsearch.modes.util.ModesDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to build a custom Modes Dialog. Listeners are notified
 * when the buttons within the custom Dialog are selected.
 */

public class ModesDialogBuilder {

    private Context mContext;
    /**
     * Notified in the order they were added, on each button tap.
     */
    private List<ModesDialogUtil.AlertDialogListener> listeners = new ArrayList<ModesDialogUtil.AlertDialogListener>();
    private View mAlertView;
    private TextView mAlertTitle;
    private TextView mAlertMessage;
    private TextView mAlertPositive;
    private TextView mAlertNegative;
    private String alertDialogTitle;
    private String alertDialogMessage;
    private String alertDialogNegative;
    private String alertDialogPositive;
    private int alertDialogYPos;
    /**
     * Holds the dialog itself and is replaced on every initDialogView call.
     */
    private AlertDialog mBuilder;
    /**
     * Top and bottom padding in pixels for a message shown with no title or buttons; the sides get
     * 9.
     */
    private final int SINGLE_LINE_DIALOG_MESSAGE = 45;

    public ModesDialogBuilder(Context context) {
        this.mContext = context;
        // Instantiate a new instance of layout inflater with alert dialog xml.
        mAlertView = LayoutInflater.from(mContext).inflate(
                mContext.getResources().getLayout(R.layout.modes_util_alert_dialog), null);
        mAlertTitle = (TextView) mAlertView.findViewById(R.id.modes_alert_title);
        mAlertMessage = (TextView) mAlertView.findViewById(R.id.modes_alert_message);
        mAlertPositive = (TextView) mAlertView.findViewById(R.id.modes_util_positive_button);
        mAlertNegative = (TextView) mAlertView.findViewById(R.id.modes_util_negative_button);
    }

    public void addListener(ModesDialogUtil.AlertDialogListener listener) {
        listeners.add(listener);
    }

    public Context getContext() {
        return mContext;
    }

    private void initDialogView(boolean cancelable) {
        // Each call wraps the same inflated mAlertView in a fresh dialog.
        mBuilder = new AlertDialog.Builder(mContext).create();
        mBuilder.setView(mAlertView);
        mBuilder.setCancelable(cancelable);
        // The one flag controls both cancelling and closing on an outside touch.
        mBuilder.setCanceledOnTouchOutside(cancelable);
        // Sets the animation to fade in and out
        mBuilder.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
        // Set the text of the Title, Message, Positive and Negative Buttons.
        mAlertTitle.setText(alertDialogTitle);
        // Null texts leave the views empty.
        mAlertMessage.setText(alertDialogMessage);
        mAlertPositive.setText(alertDialogPositive);
        mAlertNegative.setText(alertDialogNegative);
        mBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wlp = mBuilder.getWindow().getAttributes();
        // Set the vertical position at which the dialog appears.
        wlp.y = alertDialogYPos;
        // No dim layer is drawn behind the dialog.
        mBuilder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The dialog is shown before the saved layout params with y = alertDialogYPos are applied,
        // and it is already on screen when the getters return it.
        mBuilder.show();
        mBuilder.getWindow().setAttributes(wlp);
    }

    private void setOnClickListeners() {
        setOnClickListeners(false);
    }

    private void setOnClickListeners(boolean isOnBoardingDialog) {
        mAlertPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners run before the dismiss; a positive tap on any dialog from this builder
                // also logs the got-it metric.
                for (ModesDialogUtil.AlertDialogListener listener : listeners) {
                    listener.positiveLogic();
                }

                mBuilder.dismiss();
                ModesMetricsWrapper.logModeGotItSelected();
            }
        });

        mAlertNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ModesDialogUtil.AlertDialogListener listener : listeners) {
                    listener.negativeLogic();
                }

                mBuilder.dismiss();
            }
        });
    }

    /**
     * Builds a message-only dialog with one positive button, no title and a hidden negative
     * button.
     */
    public AlertDialog getOnboardingDialog(String alertDialogMessage, int alertDialogPositon, boolean exitOnTouchOthers) {
        this.alertDialogMessage = alertDialogMessage;
        this.alertDialogYPos = alertDialogPositon;
        initDialogView(exitOnTouchOthers);
        // Overwrites the positive text that initDialogView set from alertDialogPositive with the
        // upper-cased got-it string.
        mAlertPositive.setText(
                mContext.getResources().getString(R.string.camera_search_modes_onboarding_alert_got_it).toUpperCase());
        mAlertPositive.setVisibility(View.VISIBLE);
        setOnClickListeners(true);
        mAlertTitle.setVisibility(View.GONE);
        mAlertNegative.setVisibility(View.INVISIBLE);

        return mBuilder;
    }

    public AlertDialog getOtherDialogs(String alertTitle, String alertContent, String negativeButtonText,
                                       String positiveButtonText, int yPos, int height, boolean isCancelable) {
        this.alertDialogTitle = alertTitle;
        this.alertDialogMessage = alertContent;
        this.alertDialogNegative = negativeButtonText;
        this.alertDialogPositive = positiveButtonText;
        this.alertDialogYPos = yPos;

        // Empty parts are hidden before the dialog is shown: GONE frees the title and message
        // space, while INVISIBLE buttons keep theirs.
        if (TextUtils.isEmpty(alertDialogTitle)) {
            mAlertTitle.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(alertDialogMessage)) {
            mAlertMessage.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(alertDialogNegative)) {
            mAlertNegative.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(alertDialogPositive)) {
            mAlertPositive.setVisibility(View.INVISIBLE);
        }

        // If Title and buttons are blank, display a single line message dialog.
        if (TextUtils.isEmpty(alertDialogTitle) && TextUtils.isEmpty(alertDialogNegative)
                && TextUtils.isEmpty(alertDialogPositive)) {
            singleLineMessageDialog();
        }

        initDialogView(isCancelable);
        setOnClickListeners();

        return mBuilder;
    }

    /**
     * Needs a prior getOtherDialogs or getOnboardingDialog call, since mBuilder is null until
     * initDialogView runs.
     */
    public void destroyDialogBuilder() {
        mBuilder.dismiss();
    }

    private void singleLineMessageDialog() {
        // If there is only text to be set
        mAlertMessage.setPadding(9, SINGLE_LINE_DIALOG_MESSAGE, 9, SINGLE_LINE_DIALOG_MESSAGE);
    }
}
