package com.amazon.mShop.startup.sequence.api;

/**
 * Tells how the app starts: a cold boot is the first start of the app's process, a warm boot a
 * later start in a process that runs already.
 */
public interface StartupModeManager {

    /**
     * Decides the boot mode of the start that begins.
     */
    void detectBootMode();

    boolean isColdBoot();

    boolean isWarmBoot();

    /**
     * @return True if this cold boot is the first start of a new version of the app.
     */
    boolean isUpgradeBoot();

    /**
     * The start was cancelled, so its boot mode no longer holds.
     */
    void onBootCancelled();

    /**
     * An activity of the app is created without the startup activity.
     * @param isGatewayActivity True for the gateway activity, which begins a start by itself.
     */
    void updateBootModeFromAmazonActivity(boolean isGatewayActivity);
}
