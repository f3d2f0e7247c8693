package com.amazon.mas.client.appupdateservice.update;

import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.pdiservice.PdiService;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;

import javax.inject.Inject;

/**
 * Hands an update request (the app's asin and version, marked as UpdateService's) to the PDI
 * service, which downloads the latest version and installs it.
 */
public class UpdateRequestDelegate {
    private static final Logger LOG = Logger.getLogger("AppUpdates", UpdateRequestDelegate.class);

    @Inject
    public UpdateRequestDelegate() {
    }

    public void handleIntent(final Context context, final Intent intent) {
        LOG.v("Requesting the update of " + intent.getStringExtra(PurchaseRequest.EXTRA_ASIN));
        intent.setClass(context, PdiService.class);
        intent.setAction("com.amazon.mas.client.pdiservice.PdiService.downloadAsin");
        context.startService(intent);
    }
}
