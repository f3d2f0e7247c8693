/*
 * Refreshes the PFM and COR tokens through the account summary controller and reinitializes the
 * account summary when either token differs. onHandleIntent injects the fields and then maps the
 * action. The periodic refresh, the inconsistent-COR broadcast and a reset request force a
 * refresh, while the SSO change notice refreshes without forcing. When a token has changed,
 * refreshPFMCor broadcasts PFM_COR_CHANGED, and the schedule service treats that action as a
 * reason to reset its periodic work.
 */
package com.amazon.mas.client.pfmcor;

import android.app.IntentService;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.android.service.SchedulePeriodicWork;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryController;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.account.summary.AccountSummaryTokenType;
import com.amazon.mas.client.authentication.AuthenticationException;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import javax.inject.Inject;

/**
 * Checks PFM and COR within account summary controller.
 */
public class PfmCorService extends IntentService {

    private static final Logger LOG = Logger.getLogger(PfmCorService.class);
    static final String ACTION_REFRESH = "com.amazon.mas.client.PFM_COR_REFRESH";

    @Inject
    AccountSummaryProvider accountSummaryProvider;
    @Inject
    AccountSummaryController accountSummaryController;

    public PfmCorService() {
        super("PfmCorService");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onHandleIntent(final Intent intent) {
        final ProfilerScope methodScope = Profiler.methodScopeStart(PfmCorService.class,
                "onHandleIntent");
        try {
            // Injection must happen before either account field is used, because Android creates
            // the service itself and the fields start out null.
            DaggerAndroid.inject(this);
            final String action = intent.getAction();
            LOG.d("OnHandleIntent Action: " + action);

            // Any other action is ignored, and no work is marked complete for it.
            if (ACTION_REFRESH.equals(action)
                    || "com.amazon.mas.client.pdiservice.PdiService.inconsistentCor".equals(action)
                    || "com.amazon.venezia.service.reset.ResetService.resetServiceRefreshRequest".equals(action)) {
                /* a forced refresh of pfm-cor is requested */
                refreshPFMCor(true);
            } else if ("com.amazon.dcp.sso.broadcast.CORPFMHasChanged".equals(action)) {
                /*
                 * SSO has a new pfm and/or cor. make sure account summary is
                 * updated
                 */
                refreshPFMCor(false);
            }
        } finally {
            Profiler.scopeEnd(methodScope);
        }
    }

    /**
     * Updates account summary when pfm and/or cor has changed.
     *
     * @param force
     *            forces a refresh of the pfm-cor tokens
     */
    private void refreshPFMCor(boolean force) {
        // When the account is not ready, nothing happens at all, not even the workComplete call in
        // the finally block below.
        if (accountSummaryProvider.isAccountReady()) {
            try {
                /* Check if PFM or COR has changed */
                String newPfm;
                String newCor;
                // force is passed straight to both refresh calls. It is true for the periodic,
                // inconsistent-COR and reset actions, and false for the SSO change notice.
                newPfm = accountSummaryController.refreshToken(AccountSummaryTokenType.TOKEN_PFM,
                        force);
                newCor = accountSummaryController.refreshToken(AccountSummaryTokenType.TOKEN_COR,
                        force);

                final AccountSummary accountSummary = accountSummaryProvider.getAccountSummary();
                final String currentPfm = accountSummary.getPreferredMarketplace();
                final String currentCor = accountSummary.getCountryOfResidence();

                // Example: if both stored values equal the refreshed tokens, the method returns
                // here and only the finally block runs; if just the COR differs, the summary is
                // reinitialized and the change is broadcast.
                if (currentPfm.equals(newPfm) && currentCor.equals(newCor)) {
                    /* PFM and COR have not changed. nothing to do */
                    return;
                }

                /* PFM or cor has changed, reinitialize AccountSummary */
                accountSummaryProvider.init(getApplicationContext());

                broadcastPfmCorChanged();
            } catch (AuthenticationException e) {
                LOG.w("Could not refresh PFM and CoR token. Check your connnection to the internet.", e);
            } finally {
                // Runs on every path once the account is ready, including the unchanged return and
                // an AuthenticationException, so the periodic refresh is reported complete however
                // the attempt ended.
                final Intent serviceIntent = new Intent(getApplicationContext(), PfmCorService.class);
                serviceIntent.setAction(PfmCorService.ACTION_REFRESH);
                SchedulePeriodicWork.workComplete(getApplicationContext(), serviceIntent);
            }
        }
    }

    /**
     * broadcasts that the PFM and/or COR has changed.
     */
    private void broadcastPfmCorChanged() {
        LOG.d("broadcastPfmCorChanged");
        final Intent intent = new Intent("com.amazon.mas.client.PFM_COR_CHANGED");
        sendBroadcast(intent);
    }

}
