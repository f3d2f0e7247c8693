package com.amazon.mobile.ssnap;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent;
import com.amazon.mobile.ssnap.metrics.SsnapMetricName;
import com.amazon.mobile.ssnap.weblab.SsnapWeblab;

/**
 * Base transparent activity for SSNAP modals, for use with the Migration system.
 *
 */
public class SsnapTransparentModalMigrationActivity extends SsnapMigrationActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState){
        // Sets the start time before super.onCreate, so the base call keeps this earlier value.
        setActivityCreationStartTime();
        super.onCreate(savedInstanceState);
        // Window.setStatusBarColor exists only from API 21; older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // We have to clear the following bit to be able to set the status bar color.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // This will make sure that the activity is able to draw the status
            // bar and set the color.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Make the status bar transparent.
            window.setStatusBarColor(0);
        }
    }

    @Override
    public void pushView(View view, boolean animate) {
        // Only treatment "T1" replaces the content view outright. Every other treatment, including
        // control, uses the base view stack. The base onCreate's blank view also comes through
        // here.
        if ("T1".equals(SsnapWeblab.SSNAP_USE_SETCONTENTVIEW_FOR_MODAL.getTreatment())) {
            setContentView(view);
        } else {
            super.pushView(view, animate);
        }
    }

   @Override
   protected void onResume() {
       super.onResume();
       // The base onResume's call is skipped for this class by the class-name check, so this is
       // the one that logs.
       logActivityLoadTimeIfCurrentActivitysOnResumeCalled(SsnapTransparentModalMigrationActivity.class);
   }

    @Override
    protected void logActivityLoadTime(long activityLoadTime, String activityClassName) {
       // Logs twice: the generic class timer, then one with the weblab name and treatment
       // appended, such as a name ending in "T1".
       super.logActivityLoadTime(activityLoadTime, activityClassName);
       // log timers specific to transparent modal activities.
        final SsnapMetricEvent activityLoadTimeEvent =
                new SsnapMetricEvent.Builder(SsnapMetricName.SSNAP_ACTIVITY_LOAD_TIME)
                        .appendToMetricName(activityClassName)
                        // This is applicable for all treatments.
                        .appendToMetricName(SsnapWeblab.SSNAP_USE_SETCONTENTVIEW_FOR_MODAL.getName())
                        .appendToMetricName(SsnapWeblab.SSNAP_USE_SETCONTENTVIEW_FOR_MODAL.getTreatment())
                        .build();

        mMetricsHelper.logTimer(activityLoadTimeEvent, activityLoadTime);
    }
}
