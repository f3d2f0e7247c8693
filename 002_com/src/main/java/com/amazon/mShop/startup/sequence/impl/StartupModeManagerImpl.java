package com.amazon.mShop.startup.sequence.impl;

import com.amazon.mShop.startup.sequence.api.StartupModeManager;

/**
 * Keeps the boot mode of the start: the first start of the process is a cold boot, every later one
 * a warm boot.
 */
public class StartupModeManagerImpl implements StartupModeManager {

    private boolean mHasBooted;
    private boolean mBootDetected;
    private boolean mWarmBoot;

    @Override
    public synchronized void detectBootMode() {
        mWarmBoot = mHasBooted;
        mHasBooted = true;
        mBootDetected = true;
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
    public synchronized void onBootCancelled() {
        mBootDetected = false;
    }

    @Override
    public synchronized void updateBootModeFromAmazonActivity(boolean isGatewayActivity) {
        if (isGatewayActivity && !mBootDetected) {
            detectBootMode();
        }
    }
}
