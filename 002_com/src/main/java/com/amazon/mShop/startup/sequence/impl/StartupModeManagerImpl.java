package com.amazon.mShop.startup.sequence.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.android.startupTask.api.StartupServiceProvider;
import com.amazon.mShop.startup.sequence.api.StartupModeManager;
import com.amazon.mShop.util.BuildUtils;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Keeps the boot mode of the start: the first start of the process is a cold boot, a start after a
 * cancelled one, or after one that reached its gateway, a warm boot; until then the mode stays as
 * detected. A cold boot of a version of the app other than the one that ran last is an upgrade
 * boot.
 */
public class StartupModeManagerImpl implements StartupModeManager {

    private boolean mHasBooted;
    private boolean mBootDetected;
    private boolean mWarmBoot;
    private boolean mUpgradeBoot;

    @Override
    public synchronized void detectBootMode() {
        if (mBootDetected && !StartupServiceProvider.getStartupTaskService().isConditionSatisfied("app_gateway_activity")) {
            return;
        }
        mWarmBoot = mHasBooted;
        mHasBooted = true;
        mBootDetected = true;
        mUpgradeBoot = !mWarmBoot && isNewVersion();
    }

    @Override
    public synchronized boolean isColdBoot() {
        return mBootDetected && !mWarmBoot;
    }

    @Override
    public synchronized boolean isWarmBoot() {
        return mBootDetected && mWarmBoot;
    }

    @Override
    public synchronized boolean isUpgradeBoot() {
        return mBootDetected && mUpgradeBoot;
    }

    @Override
    public synchronized void onBootCancelled() {
        mBootDetected = false;
    }

    @Override
    public synchronized void updateBootModeFromAmazonActivity(boolean isGatewayActivity) {
        if (isGatewayActivity && !mBootDetected) {
            detectBootMode();
        }
    }

    /**
     * Keeps the version of the app that starts, and tells whether another version ran before.
     */
    private static boolean isNewVersion() {
        final Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
        final SharedPreferences preferences = context.getSharedPreferences("StartupModeManager", Context.MODE_PRIVATE);
        final String version = BuildUtils.getVersionName(context);
        final String lastVersion = preferences.getString("lastAppVersion", null);
        preferences.edit().putString("lastAppVersion", version).apply();
        return lastVersion != null && !lastVersion.equals(version);
    }
}
