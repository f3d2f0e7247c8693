/*
 * Adds dismissal tracking to the base controller for softwall commands. A back press counts a
 * dismiss metric for the current command id. Stopping stores the current time in seconds as that
 * command's last dismissal.
 */
package com.amazon.mShop.appgrade.ui.controller;

import com.amazon.mShop.appgrade.infrastructure.CommandContainer;
import com.amazon.mShop.appgrade.metrics.MetricName;
import com.amazon.mShop.appgrade.metrics.MetricsRecorder;
import com.amazon.mShop.appgrade.storage.AppgradeStorage;
import com.amazon.mShop.appgrade.ui.AppgradeWebViewActivity;

/**
 * Implementation of the {@link WebViewController} for softwall command.
 */
public class SoftWallWebViewController extends WebViewController {
    private final AppgradeStorage appgradeStorage;

    public SoftWallWebViewController(AppgradeWebViewActivity appgradeWebViewActivity,
                                     MetricsRecorder metricsRecorder,
                                     CommandContainer commandContainer,
                                     AppgradeStorage appgradeStorage) {
        super(appgradeWebViewActivity, metricsRecorder, commandContainer);
        this.appgradeStorage = appgradeStorage;
    }

    @Override
    public void onBackPressed() {
        recordDismissCounter();
    }

    @Override
    public void onStop() {
        // Runs whenever onStop is called, whether or not onBackPressed came first, so the stored
        // time is refreshed on every stop.
        saveLastDismissedTime();
    }

    private void recordDismissCounter() {
        // The counter name is built from the command id read from the launching intent, so each
        // command id gets its own dismiss counter.
        metricsRecorder.recordCounter(MetricName.DISMISS.stringWithId(getCommandId()));
    }

    private void saveLastDismissedTime() {
        // Integer division drops the milliseconds, e.g. 12345999 ms becomes 12345 s.
        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        appgradeStorage.setLastDismissedTime(getCommandId(), currentTimeSeconds);
    }
}
