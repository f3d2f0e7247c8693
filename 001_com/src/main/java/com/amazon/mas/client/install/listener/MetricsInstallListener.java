/*
 * Writes one log line for each state change of a request and one for its result, with how long the
 * install took.
 */
package com.amazon.mas.client.install.listener;

import com.amazon.logging.Logger;
import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.InstallResult;
import com.amazon.mas.client.install.InstallState;
import com.amazon.mas.client.install.Installer;

/**
 * Logs each install's state changes and its result with its timing.
 */
public class MetricsInstallListener implements Installer.InstallListener {

    private static final Logger LOG = Logger.getLogger("Install", MetricsInstallListener.class);

    @Override
    public void onStateChange(final InstallRequest request, final InstallState oldState, final InstallState newState) {
        LOG.i("Install request " + request.getRequestId() + ": " + oldState + " -> " + newState);
    }

    @Override
    public void onResult(final InstallRequest request, final InstallResult result) {
        // The duration is read from the result's intent form, the extra
        // "MACS.install.result.duration", and -1 is logged when it is absent; toIntent gets a null
        // action because only the extras are read.
        LOG.i("Install request " + request.getRequestId() + " of " + result.getPackageName() + " ended with result "
                + result.getResultCode() + " in "
                + result.toIntent(null).getLongExtra("MACS.install.result.duration", -1) + " ms");
    }
}
