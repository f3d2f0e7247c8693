/*
 * Handles a MAP account-change broadcast on a shared background executor while the receiver's
 * PendingResult keeps the broadcast alive. runSSOAccountChangeTask submits a task and blocks for
 * up to ten seconds. It logs a failure or timeout counter, and it then finishes the pending result
 * whatever the outcome. The task itself logs a start counter, makes sure the platform and cookie
 * bridge are initialised, and passes a backwards-compatible form of the intent to the current
 * identity type. It logs a success counter only if none of that throws. Each counter is sent to
 * Minerva or DCM according to one weblab treatment.
 */
package com.amazon.mShop.sso;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.identity.auth.device.api.MAPBroadcastReceiver;
import com.amazon.mShop.AmazonApplication;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.platform.service.ShopKitProvider;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Handles MAP account change broadcasts received by MAPBroadcastReceiver in the background.
 */
class SSOAccountChangeTask implements Callable<Boolean> {
    private static final String TAG = SSOAccountChangeTask.class.getSimpleName();

    /**
     * In the DCM path these names get a visibility suffix, so task_timeout logged while the app is
     * hidden becomes task_timeout_background under this source.
     */
    static final String DCM_METRICS_SOURCE = "TorriFenSSOAccountChangeTask";
    static final String DCM_METRICS_BROADCAST_RECEIVED = "broadcast_received";
    private static final String DCM_METRICS_TASK_STARTED = "task_started";
    static final String DCM_METRICS_TASK_TIMEOUT = "task_timeout";
    static final String DCM_METRICS_TASK_FAILED = "task_failed";
    private static final String DCM_METRICS_TASK_SUCCEED = "task_succeed";

    private static final String MINERVA_SSO_ACCOUNT_CHANGE_TASK_GROUP_ID = "l073zpp7";
    private static final String MINERVA_SSO_ACCOUNT_CHANGE_TASK_SCHEMA_ID = "9ckv/2/04330400";

    /** 10 seconds timeout for the task */
    private static final long TIMEOUT = 10L;

    /**
     * Shared by all tasks in the process; getThreadPool creates it with one thread, so
     * account-change tasks run one at a time in submission order.
     */
    private static ExecutorService mThreadPool;

    private final Context mApplicationContext;
    private final Intent mSSOAccountChangeIntent;

    public SSOAccountChangeTask (final Context applicationContext, final Intent ssoIntent) {
        this.mApplicationContext = applicationContext;
        this.mSSOAccountChangeIntent = ssoIntent;
    }

    @Override
    public Boolean call() {
        // Logged before init so that a task failing during setup still shows up as started, with a
        // failure counter logged by the runner.
        logCountMetrics(DCM_METRICS_TASK_STARTED);
        Log.d(TAG, "SSOAccountChangeTask is running");
        // Setup must come before the identity-type handling below, since the task can run when the
        // platform has not been set up yet.
        init();
        if (SSOUtil.DEBUG) {
            String accountInIntent = null;
            if (null != mSSOAccountChangeIntent) {
                accountInIntent = mSSOAccountChangeIntent.getStringExtra("com.amazon.dcp.sso.extra.account.directed_id");
            }
            Log.v(SSOUtil.TAG, "In SSOAccountChangeTask onHandleIntent: " + mSSOAccountChangeIntent.getAction() + " account is : " + accountInIntent);
            Log.d(TAG, "In SSOAccountChangeTask onHandleIntent: " + mSSOAccountChangeIntent.getAction() + " account is : " + accountInIntent);
        }

        // Fall back to the original intent when no backwards compatible intent can be constructed.
        Intent backwardsCompatibleIntent = MAPBroadcastReceiver.constructBackwardsCompatibleIntent(mApplicationContext, mSSOAccountChangeIntent);
        if (backwardsCompatibleIntent == null) {
            backwardsCompatibleIntent = mSSOAccountChangeIntent;
        }
        // Any exception from here reaches runSSOAccountChangeTask as an ExecutionException and is
        // counted as task_failed, not task_succeed.
        SSOUtil.getCurrentIdentityType().handleBackgroundTask(mApplicationContext, backwardsCompatibleIntent);
        Log.d(TAG, "SSOAccountChangeTask runs completely");
        logCountMetrics(DCM_METRICS_TASK_SUCCEED);
        return Boolean.TRUE;
    }

    void init() {
        // The application is set up only when no platform instance exists, so repeated tasks do
        // not redo it.
        if (null == AndroidPlatform.getInstance()) {
            AmazonApplication.setUp(mApplicationContext);
        }
        // The cast requires the context's application context to be an Application instance, or a
        // ClassCastException is thrown.
        CookieBridge.init((Application) mApplicationContext.getApplicationContext());
    }

    /**
     * Logs a task status counter to Minerva or DCM, depending on the weblab treatment.
     */
    static void logCountMetrics(final String metric) {

        final String weblabTreatment = ShopKitProvider.getService(WeblabService.class)
                .getTreatmentAndCacheForAppStartWithTrigger("PHONE_LIB_DCM_MIGRATION_TO_MINERVA_645851", "C");

        // Only the exact treatment T2 routes to Minerva; every other treatment, including the C
        // passed in, uses DCM.
        if ("T2".equals(weblabTreatment)) {
            final MinervaWrapperService minervaWrapperService = ShopKitProvider.getService(MinervaWrapperService.class);
            MinervaWrapperMetricEvent metricEvent = minervaWrapperService.createMetricEvent(MINERVA_SSO_ACCOUNT_CHANGE_TASK_GROUP_ID, MINERVA_SSO_ACCOUNT_CHANGE_TASK_SCHEMA_ID);
            metricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
            metricEvent.addString("taskStatus", metric);
            // Visibility is read when the metric is logged, so the started and succeeded counters
            // of one task can carry different states.
            metricEvent.addString("isAppInForeground", isAppInForeground() ? "foreground" : "background");
            metricEvent.addLong("mShopSSOAccountChangeTaskCount", 1);

            minervaWrapperService.recordMetricEvent(metricEvent);
        } else {
            final DcmMetricsProvider provider = ShopKitProvider.getService(DcmMetricsProvider.class);
            provider.logCounter(DCM_METRICS_SOURCE, metric + (isAppInForeground() ? "_foreground" : "_background"));
        }
    }

    static void logCountBroadcastReceivedMetrics() {
        logCountMetrics(DCM_METRICS_BROADCAST_RECEIVED);
    }

    /**
     * Checks if the app is in foreground from the application information service.
     *
     * @return true if the app is in foreground, false otherwise.
     */
    static boolean isAppInForeground() {
        final ApplicationInformation service = ShopKitProvider.getService(ApplicationInformation.class);
        return service.getAppVisibilityInfo().isVisible();
    }

    static ExecutorService getThreadPool() {
        // Lazy creation is not synchronized, so it relies on the callers' threading.
        if (null == mThreadPool) {
            mThreadPool = Executors.newFixedThreadPool(1);
        }
        return mThreadPool;
    }

    /**
     * Replaces the shared executor, so later submissions run on the given one.
     */
    static void setThreadPool(final ExecutorService threadPool) {
        mThreadPool = threadPool;
    }

    public static void runSSOAccountChangeTask(final Context applicationContext,
                                                final BroadcastReceiver.PendingResult mapBroadcastReceiverPendingResult,
                                               final Intent ssoIntent) {
        final Future<Boolean> result = getThreadPool().submit(new SSOAccountChangeTask(applicationContext, ssoIntent));
        try {
            // Blocks the calling thread for at most ten seconds; any result other than TRUE,
            // including null, is counted as task_failed.
            if (!Boolean.TRUE.equals(result.get(TIMEOUT, TimeUnit.SECONDS))) {
                logCountMetrics(DCM_METRICS_TASK_FAILED);
            }
        } catch (ExecutionException | TimeoutException | InterruptedException ex) {
            if (ex instanceof InterruptedException) {
                // Restores the interrupt flag that Future.get cleared, so code further up the
                // calling thread can still see the interruption.
                Thread.currentThread().interrupt();
            }
            if (ex instanceof TimeoutException) {
                // A timeout does not cancel the future, so the task keeps running on the pool
                // thread and later tasks queue behind it.
                logCountMetrics(DCM_METRICS_TASK_TIMEOUT);
                Log.e(TAG, "SSOAccountChangeTask runs timeout");
            } else {
                logCountMetrics(DCM_METRICS_TASK_FAILED);
            }
        } finally {
            // Runs on every path, including timeout and failure, so the broadcast is always
            // released once this method returns.
            mapBroadcastReceiverPendingResult.finish();
        }
    }
}
