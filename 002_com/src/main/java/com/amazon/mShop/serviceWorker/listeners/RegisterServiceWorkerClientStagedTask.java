package com.amazon.mShop.serviceWorker.listeners;

import android.webkit.ServiceWorkerController;

import androidx.annotation.Keep;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.serviceWorker.MShopServiceWorkerClient;

/**
 * Staged task of the startup screen that hands the web views' service-worker requests to
 * {@link MShopServiceWorkerClient}.
 */
@Keep
public class RegisterServiceWorkerClientStagedTask extends StagedTask {

    @Override
    protected void apply(final StagedTaskContext context) {
        ServiceWorkerController.getInstance().setServiceWorkerClient(new MShopServiceWorkerClient());
    }

    @Override
    protected String getTaskID() {
        return "taskRegisterServiceWorkerClient";
    }

    @Override
    protected boolean isLatencyTracked() {
        return false;
    }
}
