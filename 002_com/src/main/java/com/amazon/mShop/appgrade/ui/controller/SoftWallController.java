package com.amazon.mShop.appgrade.ui.controller;

import android.content.Context;
import android.content.Intent;

import com.amazon.mShop.appgrade.infrastructure.CompositionRoot;
import com.amazon.mShop.appgrade.metrics.MetricName;
import com.amazon.mShop.appgrade.metrics.MetricsRecorder;
import com.amazon.mShop.appgrade.metrics.MinervaMetrics;
import com.amazon.mShop.appgrade.storage.AppgradeStorage;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.sso.SSOUtil;

import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

/**
 * Controller for a soft wall. It is shown only once the cooldown since the last dismissal has
 * passed, and optionally only after the gateway latch is released.
 */
public class SoftWallController extends Controller{

    @Nonnull private final AppgradeStorage appgradeStorage;
    /**
     * In seconds. It is compared against a difference of epoch seconds.
     */
    private final long coolDownPeriod;
    private final boolean displayAfterGateway;

    public SoftWallController(
            @Nonnull final Context context,
            @Nonnull final Platform platform,
            @Nonnull final MetricsRecorder metricsRecorder,
            @Nonnull final MinervaMetrics minervaMetrics,
            @Nonnull final String commandId,
            @Nonnull final AppgradeStorage appgradeStorage,
            long coolDownPeriod,
            boolean displayAfterGateway
    ) {
        super(context, platform, metricsRecorder, minervaMetrics, commandId);
        this.appgradeStorage = appgradeStorage;
        this.coolDownPeriod = coolDownPeriod;
        this.displayAfterGateway = displayAfterGateway;
    }

    /**
     * Show a softwall only when post cooldowm period
     */
    @Override
    public void startView(final Intent intent) {
        // The cooldown check runs first. Because && short-circuits, skipSignin and the gateway
        // wait happen only when the wall is due. There is no CLEAR_TASK here, so the existing task
        // stays underneath.
        if (shouldShowInterstitial() && isReadyToDisplayAfterGateway()) {
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            );
            super.startView(intent);
        }
    }

    /**
     * When displaying after the gateway, first verifies that the delayed gateway command lever is still open,
     * then skips sign-in and waits for the gateway latch.
     *
     * @return false if the lever is closed, or the wait timed out or was interrupted; true otherwise
     */
    private boolean isReadyToDisplayAfterGateway() {
        try {
            if (displayAfterGateway) {
                final CompositionRoot compositionRoot = CompositionRoot.getInstance();
                metricsRecorder.recordCounter(
                        MetricName.DISPLAY_AFTER_GW_COMMAND_STARTED.name() + "-" + commandId
                );
                // The lever is checked before skipSignin, so a closed lever aborts without
                // skipping sign-in.
                if (!(compositionRoot.isDisplayAfterGatewayCommandLeverOpen())) {
                    abortDisplayAfterGatewayCommand(MetricName.DISPLAY_AFTER_GW_COMMAND_LATE.name());
                    return false;
                }

                SSOUtil.skipSignin(context);

                // Wait at most 10 seconds for the gateway latch to be released.
                if (!compositionRoot.getDisplayAfterGatewayCommandLatch().await(10, TimeUnit.SECONDS)) {
                    abortDisplayAfterGatewayCommand(MetricName.DISPLAY_AFTER_GW_COMMAND_TIMEOUT.name());
                    return false;
                }
            }
            // When displayAfterGateway is false, this is reached immediately and nothing waits.
            return true;
        } catch (InterruptedException e) {
            abortDisplayAfterGatewayCommand(MetricName.DISPLAY_AFTER_GW_COMMAND_INTERRUPTED.name());
            return false;
        }
    }

    /**
     * Determining whether to show the interstitial page using the information stored in datastore(last showing time and cooling off period )
     *
     * @return false: when least time passed is shorter than cooldown period
     *         true: when the last AppgradeActivity was 1) never showed 2) more than cooldown ago
     */
    private boolean shouldShowInterstitial() {
        final long lastDismissedTime;

        lastDismissedTime = appgradeStorage
                .getLastDismissedTimeOrDefault(commandId, 0L);

        // 0 is the default for "no stored dismissal", so a wall that was never dismissed is always
        // shown.
        if (lastDismissedTime == 0) {
            return true;
        } else {
            long currentTime = System.currentTimeMillis() / 1000;
            // Strictly greater. With a cooldown of 3600, a dismissal at 1000 stays hidden at 4600
            // and shows at 4601. If the clock moves backwards, the difference is negative and the
            // wall stays hidden.
            return (currentTime - lastDismissedTime) > coolDownPeriod;
        }
    }

    @Override
    public void onBackPressed() {
        metricsRecorder.recordCounter(MetricName.DISMISS_SOFTWALL.stringWithId(commandId));
        minervaMetrics.log(
                MinervaMetrics.SOFTWALL_BACK_PRESSED,
                commandId
        );
    }

    @Override
    public void onPause() {
        // Does not call super, so COMMAND_FINISHED is not recorded and isVisible is left
        // unchanged.
        long current = System.currentTimeMillis() / 1000;
        appgradeStorage.setLastDismissedTime(commandId, current);
    }

    /**
     * Aborts DISPLAY_AFTER_GATEWAY_COMMAND, records the reason and stores the dismissal time.
     * @param messageName The reason why we aborted the command.
     */
    private void abortDisplayAfterGatewayCommand(String messageName) {
        // Counter names take the form "<METRIC>-<commandId>".
        metricsRecorder.recordCounter(MetricName.DISPLAY_AFTER_GW_COMMAND_ABORTED.name() + "-" + commandId);
        metricsRecorder.recordCounter(messageName + "-" + commandId);
        // Stores the abort time as a dismissal, so the cooldown restarts before the wall is tried
        // again.
        onPause();
    }

}
