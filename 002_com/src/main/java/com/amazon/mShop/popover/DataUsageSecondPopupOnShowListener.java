/*
 * Runs when the second data-usage sheet appears. It sizes and expands the sheet to its content,
 * pins it to the top, converts URL spans in the term text into links opening
 * DataUsageSecondPopupWebviewActivity, and wires the two buttons. Agreeing stores the shared flag,
 * broadcasts a local action and sends a metric. It then opens either a deep link taken from the
 * host activity's PARAMS extra or StartupActivity, and finishes the host's affinity. Declining
 * sends a metric and finishes only the host activity.
 */
package com.amazon.mShop.popover;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.mShop.minervaMetrics.MinervaServiceWrapperImplementation;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.splashscreen.StartupActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * overrides the onShow function and clickable links along with it's actions in dialog box
 *
 */

public class DataUsageSecondPopupOnShowListener implements DialogInterface.OnShowListener {

    /**
     * Host activity, used for its launch intent, for the local broadcast and for navigation.
     */
    private DataUsageSecondPopupActivity dataUsageSecondPopupActivity;
    private static final String UserPolicyAgree = "UserPolicyAgree";
    private static final String UserPolicyDisagree = "UserPolicyDisagree";
    private static final String USER_AGREED_PRIVACY_POPUP_ACTION = "USER_AGREED_PRIVACY_POPUP_ACTION";
    /**
     * A launch URL must contain this prefix to be routed as a deep link instead of to startup.
     */
    public static final String DEEPLINKING_PREFIX = "com.amazon.mobile.shopping.web://www.dratero.cn";

    public DataUsageSecondPopupOnShowListener(DataUsageSecondPopupActivity dataUsageSecondPopupActivity) {
        this.dataUsageSecondPopupActivity = dataUsageSecondPopupActivity;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The cast holds because DataUsageSecondPopup.Builder attaches this listener only to a
        // DataUsageSecondPopup.
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
        configurePeekHeight(bottomSheetDialog);
        configureButtons(bottomSheetDialog);
    }

    /**
     * set the peek height, use full screen and adjust the Layout gravity
     */
    private void configurePeekHeight(BottomSheetDialog bottomSheetDialog) {
        // Here the sheet container id comes from this package's R class, and the content root is
        // the second prompt's layout.
        FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        LinearLayout dataUsageTermPopup = (LinearLayout) bottomSheetDialog.findViewById(R.id.data_usage_term_second_popup);
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // Peek height equals the full measured content height and the state is forced to expanded,
        // so the whole prompt shows at once.
        bottomSheetBehavior.setPeekHeight(measureViewGroupHeight(dataUsageTermPopup));
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        setLayoutGravity(bottomSheet);
    }

    /**
     * measure height of the ldninearlayout
     */
    private int measureViewGroupHeight(ViewGroup linearLayout){
        // Measured at full screen width with unbounded height. For example, a 720-pixel-wide
        // screen gives an exact width of 720 and whatever height the wrapped content needs.
        int width = View.MeasureSpec.makeMeasureSpec(Resources.getSystem().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        linearLayout.measure(width, height);
        return linearLayout.getMeasuredHeight();
    }

    /**
     * set the layout gravity
     */
    private void setLayoutGravity(FrameLayout bottomSheet) {
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)bottomSheet.getLayoutParams();
        // Places the sheet at the top of the CoordinatorLayout, centered horizontally. Setting the
        // params again makes the change apply.
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        bottomSheet.setLayoutParams(layoutParams);
    }

    /**
     * configure the buttons of the dialog box
     */
    private void configureButtons(final BottomSheetDialog bottomSheetDialog) {
        TextView dataUsageTerm = (TextView)bottomSheetDialog.findViewById(R.id.data_usage_second_term);
        final Context context = dataUsageTerm.getContext();
        // Loaded with getText so that link spans from the string resource are kept for
        // setClickableLinks.
        CharSequence charSequenceTerm = context.getText(R.string.data_usage_second_term);
        dataUsageTerm.setText(charSequenceTerm);
        setClickableLinks(dataUsageTerm);
        // These are the same button ids the first prompt's listener looks up.
        Button agreeButton =(Button)bottomSheetDialog.findViewById(R.id.data_usage_agree_button);
        Button disagreeButton =(Button)bottomSheetDialog.findViewById(R.id.data_usage_disagree_button);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agreeTermActions(bottomSheetDialog);
            }
        });
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disagreeTermActions();
            }
        });
    }

    /**
     * set clickable Links
     */
    private void setClickableLinks(TextView dataUsageTerm) {
        CharSequence charSequenceTerm = dataUsageTerm.getText();
        // Needed so that taps on the ClickableSpans added below are dispatched.
        dataUsageTerm.setMovementMethod(LinkMovementMethod.getInstance());
        final Context context = dataUsageTerm.getContext();
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(charSequenceTerm);
        if (spannable instanceof Spannable) {
            URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(spannable);
            // The copy loses every span, then gets one ClickableSpan per original URLSpan at the
            // same offsets, read from the untouched spannable. Text without URL spans ends up
            // plain.
            style.clearSpans();
            for (final URLSpan urlSpan : urlSpans) {
                style.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Opens the tapped URL in the second prompt's web view activity through
                        // its PARAMS extra.
                        String url = urlSpan.getURL();
                        Intent intent = new Intent(context, DataUsageSecondPopupWebviewActivity.class);
                        intent.putExtra(DataUsageSecondPopupWebviewActivity.PARAMS, url);
                        context.startActivity(intent);
                    }
                }, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            dataUsageTerm.setText(style);
        }
    }

    /**
     * agree term actions
     */
    private void agreeTermActions(BottomSheetDialog bottomSheetDialog){
        // The flag is stored under the shared key, so both entry activities skip their prompts on
        // the next launch.
        bottomSheetDialog.dismiss();
        //Set value of DataKey IsDataUsagePopupAgreed to true
        AndroidPlatform.getInstance().getDataStore().putBoolean(DataUsageSecondPopup.IS_DATA_USAGE_POPUP_AGREED, true);

        // Sent before the metric, so the broadcast is not lost if reporting throws.
        LocalBroadcastManager
                .getInstance(dataUsageSecondPopupActivity)
                .sendBroadcast(new Intent(USER_AGREED_PRIVACY_POPUP_ACTION));
        // The finally block ensures navigation happens even if the metric call throws. The
        // exception still propagates afterwards.
        try {
            reportCounterMetric(UserPolicyAgree);
        } finally {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If PARAMS contains DEEPLINKING_PREFIX, it is parsed into the intent's data, and the
            // intent targets PublicUrlActivity, named by string. A null, empty or non-matching
            // value falls back to StartupActivity.
            String url = dataUsageSecondPopupActivity.getIntent().getStringExtra(DataUsageSecondPopupActivity.PARAMS);
            if (!TextUtils.isEmpty(url) && url.contains(DEEPLINKING_PREFIX)) {
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                intent.setClassName(dataUsageSecondPopupActivity, "com.amazon.mShop.android.home.PublicUrlActivity");
            } else {
                intent.setClass(dataUsageSecondPopupActivity, StartupActivity.class);
            }
            dataUsageSecondPopupActivity.startActivity(intent);
            // finishAffinity closes the host and the activities beneath it that share its
            // affinity, so the prompt is gone once the chosen screen opens.
            dataUsageSecondPopupActivity.finishAffinity();
        }
    }

    /**
     * disagree term actions
     */
    private void disagreeTermActions(){
        try {
            reportCounterMetric(UserPolicyDisagree);
        } finally {
            // Declining here finishes only the host activity, not the whole affinity.
            dataUsageSecondPopupActivity.finish();
        }
    }

    /**
     * Metrics generator
     */
    private static void reportCounterMetric(String metrickeyword) {
        // Sends the keyword through the metrics service wrapper singleton. No app version or
        // counter amount is passed here.
        MinervaServiceWrapperImplementation.getMinervaServiceWrapperImplementation().sendMetricsToMinerva(metrickeyword);
    }
}
