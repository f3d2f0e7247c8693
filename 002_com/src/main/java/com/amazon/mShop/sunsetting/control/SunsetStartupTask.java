/*
 * At startup, checks right away whether a sunsetting screen must be shown, then schedules the
 * config download service ten seconds later and reports success without waiting. The delayed step
 * looks up the top activity again. It starts SunsetConfigDownloaderService only if an activity
 * exists and the network is connected, so if either condition fails at that moment, nothing is
 * downloaded for this startup.
 */
package com.amazon.mShop.sunsetting.control;

import android.content.Context;
import android.content.Intent;

import com.amazon.mShop.android.startupTask.api.ContextHolder;
import com.amazon.mShop.android.startupTask.api.StartupTask;
import com.amazon.mShop.android.startupTask.api.TaskStateResolver;
import com.amazon.mShop.net.NetInfo;
import com.amazon.mShop.startup.sequence.api.StartupSequenceProvider;
import com.amazon.mShop.sunsetting.SunsetShopKitModule;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Startup task for the Sunsetting system.
 * A {@link SunsetConfigDownloaderService} is started with a delay.
 */
public class SunsetStartupTask implements StartupTask {

    public static final String ID = SunsetStartupTask.class.getSimpleName();

    public SunsetStartupTask() {
        SunsetShopKitModule.getSubcomponent().inject(this);
    }

    @Override
    public void apply(final TaskStateResolver taskStateResolver, ContextHolder contextHolder) {
        // May be null; it is passed to both the constructor and the launch call unchanged.
        Context context = StartupSequenceProvider.getSequenceExecutor().getCurrentTopActivity();

        SunsettingExecutor sunsettingExecutor = new SunsettingExecutor(context);

        sunsettingExecutor.launchSunsettingIfNeeded(context);

        // A new single-thread scheduler is created on each apply; its only job is the one delayed
        // download.
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                startDownloadService();
            }
        }, 10, TimeUnit.SECONDS);
        // Already-scheduled delayed tasks still run after shutdown; the thread then ends.
        scheduler.shutdown();

        // Success is reported at once, before the delayed download has run or even been attempted.
        taskStateResolver.success();
    }

    private void startDownloadService() {
        Context context =
                StartupSequenceProvider.getSequenceExecutor().getCurrentTopActivity();
        // The top activity can change or disappear during the ten-second delay, so it is looked up
        // again rather than reusing the one from apply.
        if (context != null) {
            if (NetInfo.hasNetworkConnection()) {
                Intent downloadConfigIntent = new Intent(context,
                        SunsetConfigDownloaderService.class);
                context.startService(downloadConfigIntent);
            }
        }
    }
}
