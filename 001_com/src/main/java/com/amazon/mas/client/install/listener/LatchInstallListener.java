package com.amazon.mas.client.install.listener;

import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.InstallResult;
import com.amazon.mas.client.install.InstallState;
import com.amazon.mas.client.install.Installer;

import java.util.concurrent.CountDownLatch;

/**
 * Releases the install thread's latch once an install has its result.
 */
public class LatchInstallListener implements Installer.InstallListener {

    private final CountDownLatch latch;

    public LatchInstallListener(final CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void onStateChange(final InstallRequest request, final InstallState oldState, final InstallState newState) {
        // the latch waits for the result only
    }

    @Override
    public void onResult(final InstallRequest request, final InstallResult result) {
        latch.countDown();
    }
}
