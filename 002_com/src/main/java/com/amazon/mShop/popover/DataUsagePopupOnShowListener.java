/*
 * Runs when the first data-usage sheet appears. It expands the sheet to the measured height of its
 * content and pins it to the top. It turns the URL spans in the term text into links that open
 * DataUsagePopupWebviewActivity, and it wires the agree and disagree buttons. Agreeing stores the
 * flag, sends a local broadcast and records a counter metric, then starts push registration,
 * launches StartupActivity and finishes the host activity. Disagreeing records a metric and
 * finishes every activity in the host's task affinity. The host activity passed to the constructor
 * is the state these steps share.
 */
package com.amazon.mShop.popover;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.mShop.metrics.dcm.DcmUtil;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.push.registration.PushNotificationManager;
import com.amazon.mShop.splashscreen.StartupActivity;
import com.amazon.platform.service.ShopKitProvider;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * overrides the onShow function and clickable links along with it's actions in dialog box
 *
 */

public class DataUsagePopupOnShowListener implements DialogInterface.OnShowListener {

    /**
     * Host activity, used for the local broadcast, for starting StartupActivity and for finishing.
     */
    private DataUsagePopupActivity dataUsagePopupActivity;
    /**
     * Counter names that reportCounterMetric records for the agree and disagree buttons.
     */
    private static final String UserPolicyAgree = "UserPolicyAgree";
    private static final String UserPolicyDisagree = "UserPolicyDisagree";
    /**
     * Program name of each metric event, and log tag when push registration fails.
     */
    private static final String PROGRAM_NAME = "DataUsagePopup";
    /**
     * Intent action sent through LocalBroadcastManager after agreement, so only receivers
     * registered with it in this process get it.
     */
    private static final String USER_AGREED_PRIVACY_POPUP_ACTION = "USER_AGREED_PRIVACY_POPUP_ACTION";

    public DataUsagePopupOnShowListener(DataUsagePopupActivity dataUsagePopupActivity){
        this.dataUsagePopupActivity = dataUsagePopupActivity;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The cast holds because DataUsagePopup.Builder attaches this listener only to a
        // DataUsagePopup, which is a BottomSheetDialog. Both steps below look up views by id,
        // which exist only once the dialog content is in place.
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
        configurePeekHeight(bottomSheetDialog);
        configureButtons(bottomSheetDialog);
    }

    /**
     * set the peek height, use full screen and adjust the Layout gravity
     */
    private void configurePeekHeight(BottomSheetDialog bottomSheetDialog){
        // The id of the frame wrapping the sheet content comes from another package's R class.
        // BottomSheetBehavior.from needs that frame to reach its behavior.
        FrameLayout bottomSheet = (FrameLayout)bottomSheetDialog.findViewById(com.amazon.vsearch.R.id.design_bottom_sheet);
        LinearLayout dataUsageTermPopup = (LinearLayout) bottomSheetDialog.findViewById(R.id.data_usage_term_popup);
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // Peek height becomes the full measured content height, so even the collapsed sheet shows
        // the whole prompt. The state is then forced to expanded.
        bottomSheetBehavior.setPeekHeight(measureViewGroupHeight(dataUsageTermPopup));
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        setLayoutGravity(bottomSheet);
    }

    /**
     * measure height of the ldninearlayout
     */
    private int measureViewGroupHeight(ViewGroup linearLayout) {
        // Width is fixed at the full screen width from the system display metrics, and height is
        // left unconstrained, so getMeasuredHeight returns what the content needs at that width.
        // For example, on a 1080-pixel-wide screen the layout is measured exactly 1080 pixels
        // wide, with text wrapping to that width.
        int width = View.MeasureSpec.makeMeasureSpec(Resources.getSystem().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        linearLayout.measure(width, height);
        return linearLayout.getMeasuredHeight();
    }

    /**
     * set the layout gravity
     */
    private void setLayoutGravity(FrameLayout bottomSheet){
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)bottomSheet.getLayoutParams();
        // Top gravity inside the CoordinatorLayout places the sheet at the top of the window,
        // centered horizontally. Setting the params again makes the view apply the change.
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        bottomSheet.setLayoutParams(layoutParams);
    }

    /**
     * configure the buttons of the dialog box
     */
    private void configureButtons(final BottomSheetDialog bottomSheetDialog){
        TextView dataUsageTerm = (TextView)bottomSheetDialog.findViewById(R.id.data_usage_term);
        final Context context = dataUsageTerm.getContext();
        // Loaded with getText rather than getString so that spans from the string resource
        // survive. setClickableLinks relies on the URL spans among them.
        CharSequence charSequenceTerm = context.getText(R.string.data_usage_term);
        dataUsageTerm.setText(charSequenceTerm);
        setClickableLinks(dataUsageTerm);
        Button agreeButton =(Button)bottomSheetDialog.findViewById(R.id.data_usage_agree_button);
        Button disagreeButton =(Button)bottomSheetDialog.findViewById(R.id.data_usage_disagree_button);
        // Agree needs the dialog so it can dismiss it, while disagree only ends activities.
        agreeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                agreeTermActions(bottomSheetDialog);
            }
        });

        disagreeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                disagreeTermActions();
            }
        });
    }

    /**
     * set clickable Links
     */
    private void setClickableLinks(TextView dataUsageTerm){
        CharSequence charSequenceTerm = dataUsageTerm.getText();
        // LinkMovementMethod routes taps on ClickableSpan ranges to their onClick. Without it the
        // links below would not respond.
        dataUsageTerm.setMovementMethod(LinkMovementMethod.getInstance());
        final Context context = dataUsageTerm.getContext();
        // Copies the text into a Spannable so the URLSpan ranges can be queried with getSpans.
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(charSequenceTerm);
        if (spannable instanceof Spannable) {
            URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(spannable);
            // Every span is removed from the copy, the original URLSpans and any styling spans
            // alike. A tap then triggers only the ClickableSpans added below, not the default URL
            // handling.
            style.clearSpans();
            // Each URLSpan is replaced by a ClickableSpan over the same offsets, read from the
            // untouched spannable because the copy has no spans left. Text with no URL spans ends
            // up as plain text.
            for (final URLSpan urlSpan : urlSpans) {
                style.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The tapped link's URL travels in the PARAMS extra and is loaded in the
                        // in-app web view activity.
                        String url = urlSpan.getURL();
                        Intent intent = new Intent(context, DataUsagePopupWebviewActivity.class);
                        intent.putExtra(DataUsagePopupWebviewActivity.PARAMS, url);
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
        // Application context for push registration. If it is null, registration is skipped but
        // navigation still happens.
        Context context = (Context) Platform.Factory.getInstance().getApplicationContext();
        bottomSheetDialog.dismiss();
        //Set value of DataKey IsDataUsagePopupAgreed to true
        AndroidPlatform.getInstance().getDataStore().putBoolean(DataUsagePopup.IS_DATA_USAGE_POPUP_AGREED, true);

        // Sent before the metric call, so the broadcast still goes out if reporting throws.
        LocalBroadcastManager
                .getInstance(dataUsagePopupActivity)
                .sendBroadcast(new Intent(USER_AGREED_PRIVACY_POPUP_ACTION));

        // The finally block ensures push registration and the move to StartupActivity happen even
        // when reportCounterMetric throws. That exception still propagates afterwards.
        try {
            reportCounterMetric(UserPolicyAgree);
        } finally {
            if(context != null) {
                // Registration failures are logged and swallowed so navigation continues.
                try {
                    PushNotificationManager.getInstance().getNotificationProvider().startRegister(context);
                } catch (Exception ex) {
                    Log.e(PROGRAM_NAME, "Getui SDK initialization failed after datausagepopup agreed");
                }
            }
            final Intent intent = new Intent();
            // StartupActivity is started in a new task and the host finishes, so the prompt does
            // not remain behind it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(dataUsagePopupActivity, StartupActivity.class);
            dataUsagePopupActivity.startActivity(intent);
            dataUsagePopupActivity.finish();
        }
    }

    /**
     * disagree term actions
     */
    private void disagreeTermActions(){
        try {
            reportCounterMetric(UserPolicyDisagree);
        } finally {
            // finishAffinity closes this activity and those below it in the task that share its
            // affinity. Declining therefore ends the flow instead of continuing to startup.
            dataUsagePopupActivity.finishAffinity();
        }
    }

    /**
     * Metrics generator
     */
    private static void reportCounterMetric(String metrickeyword) {
        // Each call builds one event under PROGRAM_NAME, tagged with the app version name, raises
        // the given counter by 1.0 and records the event.
        MetricsFactory metricFactory = DcmUtil.getDcmMetricsFactory();
        String appVersion = ShopKitProvider.getService(ApplicationInformation.class).getVersionName();
        MetricEvent metricEvent = metricFactory.createMetricEvent(PROGRAM_NAME, appVersion);
        metricEvent.incrementCounter(metrickeyword, 1.0d);
        metricFactory.record(metricEvent);
    }
}
