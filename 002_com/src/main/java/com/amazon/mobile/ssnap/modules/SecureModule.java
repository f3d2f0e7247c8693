/*
 * Lets React Native JavaScript, under the name "Secure", switch the window's FLAG_SECURE on or off
 * and set the auto-disable-screenshot option in an SSNAP fragment's secure settings.
 * updateSecureSettings works on the fragment of the current FragmentContainer activity and changes
 * the window flag on the UI thread only when that fragment is on top. updateSecureSettingsForView
 * finds a fragment by view ID and lets it apply its own flags, but only under weblab treatment T2;
 * otherwise it falls back to updateSecureSettings. The activity path counts usage, success and
 * exceptions in the SSNAP_SECURE metric group.
 */
package com.amazon.mobile.ssnap.modules;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.rendering.api.FragmentContainer;
import com.amazon.mobile.ssnap.SsnapFragmentImpl;
import com.amazon.mobile.ssnap.weblab.SsnapWeblab;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

/**
 * APIs to make the app SecureSettings
 *
 */
public class SecureModule extends BaseSsnapNativeModule {

    private static final String MODULE_NAME = "Secure";
    private static final String METRIC_GROUP = "SSNAP_SECURE";

    public SecureModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     *
     * To update the secure settings of the hosting activity
     *
     * @param isSecure
     * @param autoDisableScreenshot
     * @param promise resolved or rejected with the status of the operation.
     */
    @ReactMethod
    public void updateSecureSettings(boolean isSecure, boolean autoDisableScreenshot, Promise promise) {
        try {
            // Counted before any check, so usage includes calls that are then rejected.
            logDcmMetric("updateSecureSettings_usage") ;
            Activity hostingActivity = getCurrentActivity();
            // instanceof is false for null, so a missing activity gets this rejection too.
            if( !(hostingActivity instanceof FragmentContainer) ) {
                promise.reject("ERROR", new Exception("No fragment container activity"));
                return;
            }

            final Window window = hostingActivity.getWindow();
            Fragment fragment = ((FragmentContainer) hostingActivity).getFragment();
            if( fragment instanceof SsnapFragmentImpl  && window != null) {
                SsnapFragmentImpl ssnapFragment = (SsnapFragmentImpl) fragment;
                // The settings are stored on the fragment whether or not it is on top; only the
                // window flag change depends on isTopFragment.
                ssnapFragment.getSecureSettings().setSecure(isSecure);
                ssnapFragment.getSecureSettings().setAutoDisableScreenshot(autoDisableScreenshot);
                if(ssnapFragment.isTopFragment()) {
                    // The flag change is posted to the UI thread, and the promise below resolves
                    // without waiting for it.
                    hostingActivity.runOnUiThread(() -> {
                        if( isSecure ) {
                            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                        } else {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                        }
                    });
                }
                promise.resolve("Secure Settings updated");
                logDcmMetric("updateSecureSettings_success") ;
            } else {
                promise.reject("ERROR", new Exception("Not SSNAP Fragment"));
            }
        } catch (Exception e) {
            // Any exception rejects and counts as an exception metric; the early rejections above
            // log no such counter.
            promise.reject(e);
            logDcmMetric("updateSecureSettings_exception") ;
        }
    }

    /**
     *
     * To update the secure settings of a particular view
     *
     * @param viewId
     * @param isSecure
     * @param autoDisableScreenshot
     * @param promise resolved or rejected with the status of the operation.
     */
    @ReactMethod
    public void updateSecureSettingsForView(String viewId, boolean isSecure, boolean autoDisableScreenshot, Promise promise) {
        // Only treatment T2 takes the view-ID path; every other result goes through the
        // current-activity path.
        if ( "T2".equals(SsnapWeblab.SSNAP_EXPOSE_FRAGMENTBYVIEWID.getTreatmentAndRecordTrigger()) ) {
            // There is no try/catch here, unlike updateSecureSettings, so an exception goes back
            // to the bridge with no metric logged.
            SsnapFragmentImpl fragment = getCore().getFragmentByViewId(viewId).get();
            if (fragment != null) {
                fragment.getSecureSettings().setSecure(isSecure);
                fragment.getSecureSettings().setAutoDisableScreenshot(autoDisableScreenshot);
                // On this path the fragment applies its own flags, instead of this module changing
                // the window.
                fragment.updateSecureFlags();
                promise.resolve("Secure Settings updated");
            } else {
                promise.reject("Error", String.format("Cannot find SsnapFragment for id %s", viewId));
            }
        } else {
            updateSecureSettings(isSecure, autoDisableScreenshot, promise);
        }
    }

    private void logDcmMetric( String eventName ) {
        MetricEvent metricEvent = MetricsDcmWrapper.getInstance().createMetricEvent(METRIC_GROUP);
        // Each call logs a new event with one counter of 1.0 under METRIC_GROUP.
        metricEvent.addCounter(eventName, 1.0);
        MetricsDcmWrapper.getInstance().logMetricEvent(metricEvent);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

}
