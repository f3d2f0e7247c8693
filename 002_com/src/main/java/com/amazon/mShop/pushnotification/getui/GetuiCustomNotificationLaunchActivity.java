/*
 * Routes a tap on a manufacturer-channel push notification to the right screen, then closes
 * itself. onCreate counts the click and hands the launching intent to startActivityOfTargetPage.
 * That method reads the "payload" string extra as Base64, swaps in the decoded bytes and asks
 * IntentStreamUtil.handlePushMessageIntent for the intent to start. If any step yields nothing, it
 * starts StartupActivity instead. Each outcome records its own MetricUtil counter.
 */
package com.amazon.mShop.pushnotification.getui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.net.NetworkAccessPolicy;
import com.amazon.mShop.net.NetworkAccessPolicyProvider;
import com.amazon.mShop.splashscreen.StartupActivity;
import com.amazon.mShop.util.NonDisplayed;

import java.net.URI;
import java.nio.charset.StandardCharsets;

public class GetuiCustomNotificationLaunchActivity extends AmazonActivity implements NonDisplayed, NetworkAccessPolicyProvider {
    static final String TAG = GetuiCustomNotificationLaunchActivity.class.getSimpleName();
    static final boolean DEBUG = DebugSettings.DEBUG_ENABLED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MetricUtil.reportCounterMetric("PUSH:GETUI:MANUFACTURE:NotificationClicked", TAG);
        Intent intent = getIntent();
        startActivityOfTargetPage(intent);
        // Finishing right after the next activity has been started leaves this activity with no
        // screen of its own in the task.
        finish();
    }

    private void startActivityOfTargetPage(Intent intent){
        String payload = intent.getStringExtra("payload");
        boolean success = false;
        if (payload != null) {
            try {
                // Base64.decode throws IllegalArgumentException on malformed input, which the
                // catch below turns into the "PayloadNotBase64" counter and the fallback route.
                byte[] payloadBytes = Base64.decode(payload.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
                // The same "payload" key now holds a byte[] instead of the original String, so
                // handlePushMessageIntent reads the decoded bytes from this intent.
                intent.putExtra("payload", payloadBytes);
                Intent callbackToNotificationProvider = IntentStreamUtil.handlePushMessageIntent(getApplicationContext(), intent);
                if (DEBUG) {
                    Log.d(TAG, "payload= " + new String(payloadBytes));
                }

                if(callbackToNotificationProvider != null) {
                    startActivity(callbackToNotificationProvider);
                    success = true;
                } else
                    MetricUtil.reportCounterMetric("PUSH:GETUI:MANUFACTURE:ActivityISNull", TAG);
            } catch(IllegalArgumentException e){
                if(DEBUG){
                    Log.d(TAG, "payloadis not Base64");
                }
                MetricUtil.reportCounterMetric("PUSH:GETUI:MANUFACTURE:PayloadNotBase64", TAG);

            }
        }else{
            MetricUtil.reportCounterMetric("PUSH:GETUI:MANUFACTURE:PayloadIsNull", TAG);
        }
        // success is set only after a target activity was started. A null payload, bad Base64 and
        // a null callback intent all end here and open the start screen.
        if(!success){
            // Routing failed: fall back to the app's start screen
            Intent mainActivityIntent=new Intent();
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainActivityIntent.setClass(GetuiCustomNotificationLaunchActivity.this, StartupActivity.class);
            startActivity(mainActivityIntent);
            MetricUtil.reportCounterMetric("PUSH:GETUI:MANUFACTURE:RouteFailed", TAG);
        }else{
            MetricUtil.reportCounterMetric("PUSH:GETUI:MANUFACTURE:RouteSucceed", TAG);
        }

    }


    @Override
    public NetworkAccessPolicy getNetworkAccessPolicy() {
        return new GetuiNetworkPolicy();
    }

    private static final class GetuiNetworkPolicy implements NetworkAccessPolicy {
        public GetuiNetworkPolicy() {}

        @Override
        public boolean isNetworkingAllowed(URI uri) {
            // Every URI is allowed, so this activity's network policy never blocks a request.
            return true;
        }
    }
}
