package com.amazon.mShop.primeupsell;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.web.AmazonWebActivity;

/**
 * Shows the Prime upsell at start to a signed-in customer who is not a Prime member and whose
 * account offers the Prime funnel, and counts how the start went.
 */
public final class PrimeUpsellHelper {
    static final String METRIC_GROUP = "PrimeUpsell";
    static final String EXTRA_REF_MARKER = "primeUpsellRefMarker";
    static final String EXTRA_TASK_ID = "primeUpsellTaskId";

    /**
     * How the start waits for the customer's Prime status before the upsell, by the non-blocking
     * upsell weblab: "C" UNINITIALIZED, "T1" BLOCKING, "T2" NON_BLOCKING, any other ASYNC.
     */
    public enum UpsellWeblabBlocking {
        UNINITIALIZED,
        BLOCKING,
        NON_BLOCKING,
        ASYNC
    }

    private static volatile UpsellWeblabBlocking sBlockingState = UpsellWeblabBlocking.UNINITIALIZED;

    private PrimeUpsellHelper() {
    }

    public static void setBlockingState(UpsellWeblabBlocking blocking) {
        sBlockingState = blocking;
    }

    public static UpsellWeblabBlocking getBlockingState() {
        return sBlockingState;
    }

    /**
     * @return true when a customer is signed in, so that their Prime status can be refreshed
     * before the upsell; false when there is no customer yet, and showing the upsell races the
     * sign-in
     */
    public static boolean shouldCheckPrimeFlagStatus() {
        return User.getUser() != null;
    }

    /**
     * Starts the upsell page when the current customer may see it.
     *
     * @param url the page to show, or null for the customer's Prime funnel page
     * @param refMarker the ref marker the page is opened with
     * @param taskId the startup task that waits for the upsell; it is resolved when the upsell
     *            closes
     * @return true if the upsell was started
     */
    public static boolean showPrimeUpsell(Activity activity, String url, String refMarker, String taskId) {
        final User user = User.getUser();
        if (activity == null || user == null || user.isPrime() || !user.isPrimeEligible()) {
            return false;
        }
        final String pageUrl = url != null ? url : user.getPrimeFunnelUrl();
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        Intent intent = new Intent(activity, PrimeUpsellActivity.class);
        intent.putExtra(AmazonWebActivity.WEBVIEW_URL, pageUrl);
        intent.putExtra(EXTRA_REF_MARKER, refMarker);
        intent.putExtra(EXTRA_TASK_ID, taskId);
        activity.startActivity(intent);
        recordMetric("Shown");
        return true;
    }

    /**
     * Counts whether the customer seen before a refresh of their data and the one after it agree
     * on their Prime status and funnel eligibility.
     */
    public static void reportUserConsistency(User oldUser, User newUser) {
        boolean consistent = oldUser != null && newUser != null
                && oldUser.isPrime() == newUser.isPrime()
                && oldUser.isPrimeEligible() == newUser.isPrimeEligible();
        recordMetric(consistent ? "UserConsistent" : "UserInconsistent");
    }

    /**
     * Counts one event of the upsell under the given name.
     */
    public static void recordMetric(String name) {
        MetricEvent event = MetricsDcmWrapper.getInstance().createMetricEvent(METRIC_GROUP);
        event.incrementCounter(name, 1);
        MetricsDcmWrapper.getInstance().logMetricEvent(event);
    }
}
