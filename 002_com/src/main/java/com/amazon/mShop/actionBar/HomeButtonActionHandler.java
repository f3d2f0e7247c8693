/*
 * Attaches the home-button behavior to a view. Normally it sets a plain click listener. With debug
 * settings on, it sets a touch listener that feeds every event to a gesture detector: a confirmed
 * single tap runs the same click logic, and a double tap opens the debug console. The click logic
 * checks that the activity allows launching home, then closes the drawer and starts the home
 * activity. After that it logs a ref marker and a nexus click event.
 */
package com.amazon.mShop.actionBar;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.amazon.core.services.debug.DebugConsole;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.metrics.AppNavEventField;
import com.amazon.mShop.metrics.AppXLogMetrics;
import com.amazon.mShop.metrics.ChromeNexusMetricsLoggerParams;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Helper class for add action handler for home button
 */
public final class HomeButtonActionHandler {

    public static void addHandler(View view, AmazonActivity activity) {
        ClickListener clickListener = new ClickListener(activity);
        if (DebugSettings.isDebugEnabled()) {
            GestureDetectorCompat gestureDetector = new GestureDetectorCompat(activity,
                    new GestureListener(activity, clickListener)
            );

            // The method reference adapts GestureDetectorCompat.onTouchEvent to the
            // GestureDetection interface.
            view.setOnTouchListener(new TouchListener(gestureDetector::onTouchEvent));
        } else {
            view.setOnClickListener(clickListener);
        }
    }

    /**
     * Interface of GestureDetector.onTouchEvent
     */
    static public interface GestureDetection {
        public boolean onTouchEvent(MotionEvent motionEvent);
    }

    static public class TouchListener implements View.OnTouchListener {
        GestureDetection gestureDetector;

        public TouchListener(GestureDetection gestureDetector) {
            this.gestureDetector = gestureDetector;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Pressed state is set by hand because onTouch returns true, so the view's own
                    // touch handling does not run.
                    v.setPressed(true);
                    break;

                case MotionEvent.ACTION_UP:
                    // In the debug path addHandler sets no click listener, so the home action
                    // comes from the single-tap callback rather than this performClick.
                    v.performClick();
                    v.setPressed(false);
                    break;

                default:
                    break;
            }

            // Every event, including down and up, is forwarded; the detector needs the full
            // sequence to tell single from double taps.
            gestureDetector.onTouchEvent(event);

            // Consume every touch event.
            return true;
        }
    }

    /**
     * Launches the home activity when the home button is clicked.
     */
    static public class ClickListener implements View.OnClickListener {
        AmazonActivity activity;

        public ClickListener(AmazonActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(final View v) {
            // Returns without closing the drawer or logging when the activity disallows launching
            // home.
            if(!activity.canLaunchHomeFromActionBar()) {
                return;
            }

            // Starting home and logging both run inside the callback that closeDrawerAndExecute
            // receives, so nothing is logged when the early return above is taken.
            activity.closeDrawerAndExecute(true, () -> {
                ActivityUtils.startHomeActivity(activity);
                logRefMarkerForHome();
            });
        }

        private void logRefMarkerForHome() {
            ShopKitProvider.getService(AppXLogMetrics.class).logRefMarker(
                    "nav_c_logo", activity.getContentType(), true);

            logNexusItemId("logo");
        }

        private void logNexusItemId(String itemId) {
            // Tags the click with the CHROME category and the given item id before sending it to
            // the shared logger instance.
            final AppChromeNexusMetricEvent item = new AppChromeNexusMetricEvent();
            item.putStringMetric(AppNavEventField.CATEGORY_ID, ChromeNexusMetricsLoggerParams.Category.CHROME.name());
            item.putStringMetric(AppNavEventField.ITEM_ID, itemId);
            AppChromeNexusMetricsLogger.getInstance().logMetricsEventClick(item);
        }
    }

    /**
     * Treats a single tap as a click and launches the debug console on a double tap.
     */
    static public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        ClickListener clickListener;
        AmazonActivity activity;

        public GestureListener(AmazonActivity activity, ClickListener clickListener) {
            this.activity = activity;
            this.clickListener = clickListener;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Passes null as the view; onClick never reads its argument, so this is the same
            // action as a normal click.
            clickListener.onClick(null);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap opens the debug console and does not launch home.
            DebugConsole debugConsole = ShopKitProvider.getService(DebugConsole.class);
            debugConsole.launchDebugConsole(activity);
            return true;
        }
    }
}
