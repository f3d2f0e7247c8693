/*
 * Records an account metric at startup and, on first launch for an auth pool, opens the single
 * sign-on bootstrap screen. On cold boot with an account present, apply logs a ref marker. Then,
 * unless the sequence executor's isFireDevice check is true, it uses two data store flags to
 * decide whether the bootstrap screen was already handled. Opening the screen sets the per-pool
 * flag that PrimeUpsellTask later reads. The task resolves success without waiting for the screen.
 */
package com.amazon.mShop.startup.task;

import android.app.Activity;
import android.content.Intent;

import com.amazon.mShop.android.startupTask.api.ContextHolder;
import com.amazon.mShop.android.startupTask.api.StartupTask;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.android.startupTask.api.TaskStateResolver;
import com.amazon.mShop.metrics.dcm.RefMarkerMetricsRecorder;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.sso.SSOBootstrapScreenActivity;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.startup.sequence.api.StartupSequenceProvider;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.persistence.DataStore;

class SSOWelcomeTaskDescriptor extends StartupTaskDescriptor {

    public SSOWelcomeTaskDescriptor(StartupTaskService.Priority priority) {
        super("taskSSOWelcome",
                new SSOWelcomeTask(),
                priority,
                new String[]{"app_gateway_activity"},
                new String[] { "taskSSOWelcome" });
    }

    private static class SSOWelcomeTask implements StartupTask {

        @Override
        public void apply(TaskStateResolver resolver, ContextHolder contextHolder) {
            DataStore dataStore = Platform.Factory.getInstance().getDataStore();
            // The ref marker is logged only when the mode manager reports a cold boot and an
            // account is also present.
            if (StartupSequenceProvider.getModeManager().isColdBoot() && SSOUtil.hasAmazonAccount()) {
                RefMarkerMetricsRecorder.getInstance().logRefMarker("fs_with_account");
            }

            if (!StartupSequenceProvider.getSequenceExecutor().isFireDevice()) {
                final String authPool = SSOUtil.getAuthPoolForCurrentMarketplace();
                // CheckedSSOInterstitial is a one-shot override. When it is true, it is removed
                // and the screen counts as already handled, for this run only. When it is false,
                // the per-pool first-launch flag decides.
                boolean ignoreSSOOptOut = dataStore.getBoolean("CheckedSSOInterstitial");
                if (ignoreSSOOptOut) {
                    dataStore.remove("CheckedSSOInterstitial");
                } else {
                    ignoreSSOOptOut = dataStore.getBoolean("ignoreOptOutFirstLaunch_" + authPool,
                            false, false);
                }
                if (!ignoreSSOOptOut) {
                    // When Util.isEmpty reports the matched id empty, nothing is written and the
                    // screen is not shown, so the check repeats on the next launch.
                    String selectedAccountId = SSOUtil.selectMatchedAccount();
                    if (!Util.isEmpty(selectedAccountId)) {
                        // Written before the screen starts, so later launches on this pool skip it
                        // and PrimeUpsellTask sees the flag set.
                        dataStore.putBoolean("ignoreOptOutFirstLaunch_" + authPool, true, false);
                        startActivity();
                    }
                }
            }
            resolver.success();
        }

        private void startActivity() {
            // Posted to the UI thread; the top activity is looked up when the runnable runs, not
            // when it is posted.
            Platform.Factory.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Activity activity = StartupSequenceProvider.getSequenceExecutor().getCurrentTopActivity();
                    Intent intent = new Intent();
                    // REORDER_TO_FRONT brings an existing SSOBootstrapScreenActivity instance
                    // forward instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.setClass(activity, SSOBootstrapScreenActivity.class);
                    activity.startActivity(intent);
                }
            });
        }
    }
}
