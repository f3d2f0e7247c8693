package com.amazon.mas.client.pfmcor;

import android.app.IntentService;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.android.service.SchedulePeriodicWork;
import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.serviceconfig.ServiceConfig;
import com.amazon.mas.client.serviceconfig.ServiceConfigLocator;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Decides, per incoming action, whether the periodic PFM-COR refresh is scheduled,
 * force-rescheduled or cancelled.
 */
public class PfmCorScheduleService extends IntentService {

	private static final Logger LOG = Logger.getLogger(PfmCorScheduleService.class);

    @Inject AccountSummaryProvider accountSummaryProvider;
    @Inject Provider<SoftwareEvaluator> softwareEvaluatorProvider;

    @Inject
    ServiceConfigLocator locator;

	public PfmCorScheduleService() {
		super("PfmCorScheduleService");
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		final ProfilerScope methodScope = Profiler.methodScopeStart(
                PfmCorScheduleService.class, "onHandleIntent");
        // Only PFM_COR_CHANGED and a primary-account sign-in set this. Those replace an existing
        // schedule rather than keeping it.
        boolean reset = false;
        try {
    		// Injection runs for each intent, before any injected field is read.
    		DaggerAndroid.inject(this);

    		/* SSO devices will be handled by SSO */
    		final SoftwareEvaluator sw = softwareEvaluatorProvider.get();
    		// On SSO devices no action changes the schedule, not even deregistration.
    		if (sw.isSSOSupported()) {
    		    LOG.d("SSO device, not scheduling alarm");
    		    return;
    		}

    		/* extract and log action for debugging */
    		final String action = intent.getAction();
    		LOG.d("AppChangeReceiver action: "+action);

            // Deregistration cancels directly, without reading the poll interval.
            if ( "com.amazon.mas.client.authentication.action.USER_DEREGISTERED_ACTION".equals(action) ) {
                /* user is deregistered, cancel current alarm if any */
                cancelExistingPendingIntent();
                return;

            } else if ( "com.amazon.mas.client.application.SCHEDULE_ALARMS".equals(action) ) {
                /* ensure account is ready before scheduling the alarm */
                if (!accountSummaryProvider.isAccountReady(null)) {
                    LOG.w("Account not ready, not scheduling alarm.");
                    return;
                }

            } else if ("com.amazon.mas.client.PFM_COR_CHANGED".equals(action)) {
                /* pfm-cor has changed, check to see if alarm needs to be rescheduled */
                reset = true;
            } else if ("com.amazon.mas.client.authentication.action.AUTHENTICATION_SUCCESS_ACTION".equals(action)) {
                /* Check to see if authenticated user is the primary account */
                final String directedId = intent
                        .getStringExtra("com.amazon.mas.client.authentication.key.DIRECTEDID");
                if (accountSummaryProvider.isPrimaryAccount(directedId)) {
                    /* primary account, reschedule the pending intent */
                    reset = true;
                } else {
                    /*
                     * ignore primary-account change notification due to secondary user log-in.
                     */
                    LOG.d("Ignoring non-primary account");
                    return;
                }
            } else {
                LOG.i("Unrecognized action: " + action);
                // Unknown actions leave the schedule untouched.
                return;
            }

    		// Reached only by SCHEDULE_ALARMS with reset false, or by the two reset cases.
    		schedulePendingIntent(reset);
        } finally {
            // The profiler scope is closed on every path, including the early returns.
            Profiler.scopeEnd(methodScope);
        }
	}

	/**
	 * Schedules the periodic PFM-COR refresh, or cancels it when the polling
	 * interval is not positive.
	 *
	 * @param reset forces the work to be rescheduled
	 */
	void schedulePendingIntent(boolean reset) {
		/* determine the pollInterval value */
        final  ServiceConfig serviceConfig = locator.getByName("mas-device-service", "getCustomerData");
        // Stops here when no configuration exists for the getCustomerData call.
        Assert.notNull("serviceConfig", serviceConfig);
        long pollInterval = serviceConfig.getPollIntervalMillis();
		LOG.d("GetCustomerData polling interval: " + pollInterval);

		/* cancel existing alarm */
		if (pollInterval <= 0) {
			cancelExistingPendingIntent();
			return;
		}

		/* schedule pending intent */
		LOG.d("Scheduling new pending intent");
        if (reset) {
        	// A reset replaces the current schedule even if one exists. scheduleWork is used when
        	// an existing schedule may be kept.
        	SchedulePeriodicWork.forceRescheduleWork(this, newIntentForPfmCorService(),
        	        pollInterval);
        } else {
        	SchedulePeriodicWork.scheduleWork(this, newIntentForPfmCorService(),
        	        pollInterval);
		}

	}



	/**
	 * Cancels the scheduled PFM-COR refresh.
	 */
	private void cancelExistingPendingIntent() {
		SchedulePeriodicWork.cancelWork(this, newIntentForPfmCorService());
	}

	/**
	 * Helper method to create the intent that identifies the scheduled
	 * PFM-COR refresh.
	 *
	 * @return the refresh intent for {@link PfmCorService}
	 */
	private Intent newIntentForPfmCorService() {
		// Scheduling, forced rescheduling and cancelling all build this same intent. Its component
		// and action must stay equal to the intent PfmCorService passes to workComplete.
		final Intent intent = new Intent(this, PfmCorService.class);
		intent.setAction(PfmCorService.ACTION_REFRESH);
		return intent;
	}

}
