/*
 * A trampoline activity that forwards an incoming deep-link intent and finishes during onCreate,
 * so it never stays in the back stack. A normal launch passes the link URI, the referrer and a
 * marker extra to PublicURLActivity in a new, cleared task. A relaunch from recent tasks goes to
 * StartupActivity with no data. One counter per branch goes into a metric event created in
 * onCreate and logged in onDestroy.
 */
package com.amazon.mShop.httpUrlDeepLink;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.publicurl.PublicURLActivity;
import com.amazon.mShop.splashscreen.StartupActivity;
import com.amazon.mShop.startup.BaseActivity;

/**
 * Routes a deeplinking uri to <Code>PublicURLActivity</Code>, or to <Code>StartupActivity</Code>
 * when the intent has the flag <Code>FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY</Code>.
 */
public class DeepLinkingProxyActivity extends BaseActivity {

    /**
     * The metric group name; each onCreate gets one counter, named after the activity it chose.
     */
    private static final String PROXY_ACTIVITY_METRIC_GROUP = "AppLinks:ProxyActivity";

    private static final String PROXY_ACTIVITY_PUBLIC_URL_ACTIVITY = "PublicUrlActivity";
    private static final String PROXY_ACTIVITY_STARTUP_ACTIVITY = "StartupActivity";

    private static final String TAG = DeepLinkingProxyActivity.class.getSimpleName();
    private static final String LAUNCH_FROM_DEEP_LINKING_ACTIVITY = "Launch_From_DeepLinkingActivity";

    /**
     * Created in onCreate and logged in onDestroy, so onDestroy relies on onCreate having assigned
     * it.
     */
    private MetricEvent mMetricGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "Creating DeepLinkingProxyActivity");

        super.onCreate(savedInstanceState);

        mMetricGroup = MetricsDcmWrapper.getInstance().createMetricEvent(PROXY_ACTIVITY_METRIC_GROUP);

        // Launches from history go to StartupActivity, all others to PublicURLActivity.
        boolean isUberActivityLaunched =  ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        // A relaunch from recents redelivers the original intent, so the history branch drops its
        // URI instead of replaying the old link.
        if (!isUberActivityLaunched) {
            Log.i(TAG, String.format("Launching PublicUrlActivity for uri: %s. Flags: %d",
                    getIntent().getData(),
                    getIntent().getFlags()));

            mMetricGroup.incrementCounter(PROXY_ACTIVITY_PUBLIC_URL_ACTIVITY, 1.0);

            Intent publicUrlIntent = new Intent(DeepLinkingProxyActivity.this, PublicURLActivity.class);

            // Ensure we have a new task
            publicUrlIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            // No transition animation
            publicUrlIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // The incoming URI is forwarded as it is; it may be null if the intent had no data.
            publicUrlIntent.setData(getIntent().getData());

            // This extra will be used to distinguish that PublicURLActivity is launched directly from DeepLinkingActivity.
            publicUrlIntent.putExtra(LAUNCH_FROM_DEEP_LINKING_ACTIVITY, true);

            // Passes the caller's referrer on, because PublicURLActivity is started by this proxy
            // and would otherwise see the proxy as its launcher.
            addReferrerToLaunchIntent(publicUrlIntent);

            startActivity(publicUrlIntent);
        } else {
            Log.i(TAG, String.format("Launching StartupActivity. Flags: %d", getIntent().getFlags()));

            mMetricGroup.incrementCounter(PROXY_ACTIVITY_STARTUP_ACTIVITY, 1.0);

            // Launch the StartupActivity Directly
            startActivity(new Intent(DeepLinkingProxyActivity.this, StartupActivity.class));
        }

        // No animation when switching between the activities.
        overridePendingTransition(0, 0);
        // Finishing right after the launch removes the proxy, so Back never returns to this blank
        // screen.
        finish();
    }

    @Override
    public void onDestroy() {
        MetricsDcmWrapper.getInstance().logMetricEvent(mMetricGroup);

        super.onDestroy();
    }

    private void addReferrerToLaunchIntent(Intent intent) {
        Uri referrer;
        // getReferrer is only available from API 22; older versions read EXTRA_REFERRER straight
        // from the incoming intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            referrer = getReferrer();
        } else {
            referrer = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_REFERRER);
        }

        // The extra is added only when a referrer was found, so the forwarded intent never carries
        // a null referrer.
        if (referrer != null) {
            intent.putExtra(Intent.EXTRA_REFERRER, referrer);
        }
    }
}
