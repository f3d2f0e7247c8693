/*
 * Sets up a SSNAP activity for a see-through modal. The window draws its own status bar background
 * in a transparent colour. A weblab treatment picks how a feature's view is attached. The
 * activity's load time is logged a second time, under a metric name that carries that weblab's
 * name and treatment, so each treatment's timings can be told apart.
 */
package com.amazon.mobile.ssnap;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent;
import com.amazon.mobile.ssnap.metrics.SsnapMetricName;
import com.amazon.mobile.ssnap.weblab.SsnapWeblab;

/**
 * The {@link SsnapActivity} of features launched as transparent modals: what lies below shows
 * through, status bar included.
 */
public class SsnapTransparentModalActivity extends SsnapActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The start mark is taken before super.onCreate, so the parent's own setup falls after it.
        setActivityCreationStartTime();
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists from Lollipop (API 21) on; on older versions the status bar
        // stays as the theme draws it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            // The colour only takes effect when the translucent-status flag is off and the window
            // draws the system bar backgrounds itself, so both flags change before the colour is
            // set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void pushView(View view, boolean animate) {
        // Under treatment "T1" the view replaces the activity's whole content and animate is
        // ignored; every other treatment, control included, goes through the parent's push.
        if ("T1".equals(SsnapWeblab.SSNAP_USE_SETCONTENTVIEW_FOR_MODAL.getTreatment())) {
            setContentView(view);
        } else {
            super.pushView(view, animate);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        logActivityLoadTimeIfCurrentActivitysOnResumeCalled(SsnapTransparentModalActivity.class);
    }

    @Override
    protected void logActivityLoadTime(long activityLoadTime, String activityClassName) {
        super.logActivityLoadTime(activityLoadTime, activityClassName);
        // The name is the load time metric followed by the class name, the weblab name and its
        // treatment; this entry is logged in addition to the one made by the parent.
        final SsnapMetricEvent activityLoadTimeEvent =
                new SsnapMetricEvent.Builder(SsnapMetricName.SSNAP_ACTIVITY_LOAD_TIME)
                        .appendToMetricName(activityClassName)
                        .appendToMetricName(SsnapWeblab.SSNAP_USE_SETCONTENTVIEW_FOR_MODAL.getName())
                        .appendToMetricName(SsnapWeblab.SSNAP_USE_SETCONTENTVIEW_FOR_MODAL.getTreatment())
                        .build();
        mMetricsHelper.logTimer(activityLoadTimeEvent, activityLoadTime);
    }
}
