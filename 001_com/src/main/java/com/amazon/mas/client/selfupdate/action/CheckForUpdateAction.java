/*
 * Checks for an applicable update and announces the result, but only when the account summary
 * provider reports the account as ready. When it is ready, handle calls the update-check client
 * and broadcasts either an update-available message with the returned details or a no-update
 * message, both tied to the triggering intent. It then tells SchedulePeriodicWork that the work
 * for that intent is complete.
 */
package com.amazon.mas.client.selfupdate.action;

import android.content.Context;
import android.content.Intent;

import com.amazon.android.service.SchedulePeriodicWork;
import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.selfupdate.UpdateDetails;
import com.amazon.mas.client.selfupdate.broadcast.BroadcastManager;
import com.amazon.mas.client.selfupdate.ds.CheckForUpdateClient;

import javax.inject.Inject;

/**
 * Handles checking to see if an applicable update is available.
 */
class CheckForUpdateAction implements IntentDelegate {

    private static final Logger LOG = Logger.getLogger("SelfUpdate",
            CheckForUpdateAction.class);

    private final Context context;
    private final CheckForUpdateClient client;
    private final BroadcastManager broadcastManager;
    private final AccountSummaryProvider accountSummaryProvider;

    @Inject
    public CheckForUpdateAction(Context context,
            CheckForUpdateClient client,
            BroadcastManager broadcastManager,
            AccountSummaryProvider accountSummaryProvider) {
        this.context = context;
        this.client = client;
        this.broadcastManager = broadcastManager;
        this.accountSummaryProvider = accountSummaryProvider;
    }

    @Override
    public void handle(Intent intent) {
        // only proceed if the account is ready
        if(!accountSummaryProvider.isAccountReady()) {
            // On this path nothing is broadcast and workComplete is not called, so completion is
            // signalled only after a check has actually been made.
            LOG.i("Skipping self update check as we're not currently logged in.");
        } else {
            LOG.i("Checking for update");
            final UpdateDetails details = client.call();
            // The client's result must be non-null; both branches below dereference it.
            Assert.notNull("details", details);
            if (details.updateExists()) {
                broadcastManager.broadcastUpdateAvailable(intent, details);
            } else {
                broadcastManager.broadcastNoUpdateAvailable(intent);
            }
            // This runs after either broadcast, so the periodic-work bookkeeping sees the intent
            // as finished whether or not an update was found.
            SchedulePeriodicWork.workComplete(context, intent);
        }
        
    }
}
