package com.amazon.mas.client.install.listener;

import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.InstallResult;
import com.amazon.mas.client.install.InstallState;
import com.amazon.mas.client.install.Installer;
import com.amazon.mas.client.install.service.InstallService;

/**
 * Broadcasts the end of each install: {@code INSTALL_COMPLETED} for result code 1, else
 * {@code INSTALL_FAILED}, with the result's extras.
 */
public class BroadcastInstallListener implements Installer.InstallListener {

    private final InstallService service;

    public BroadcastInstallListener(final InstallService service) {
        this.service = service;
    }

    @Override
    public void onStateChange(final InstallRequest request, final InstallState oldState, final InstallState newState) {
        // only the result is broadcast
    }

    @Override
    public void onResult(final InstallRequest request, final InstallResult result) {
        final String action = result.getResultCode() == 1
                ? "com.amazon.mas.client.install.INSTALL_COMPLETED"
                : "com.amazon.mas.client.install.INSTALL_FAILED";
        service.broadcast(result.toIntent(action), action);
    }
}
