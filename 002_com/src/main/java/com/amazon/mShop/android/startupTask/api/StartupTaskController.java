package com.amazon.mShop.android.startupTask.api;

/**
 * The startup task service as the platform service that controls the run of the startup tasks;
 * modules that take part in that run require it.
 */
public interface StartupTaskController {
}
