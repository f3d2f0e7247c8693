/*
 * Fetches all campaign types from a CampaignClient in one request. For each CampaignType, it
 * either runs the matching CampaignExecutor on the returned campaign or, when none came back,
 * tells that executor to cancel its last command. Outcomes are counted through MetricsRecorder and
 * logged through MinervaMetrics. An AppgradeException is logged and counted by its message, while
 * any other exception is counted as unknown and passed to the ExceptionHandler rather than
 * rethrown.
 */
package com.amazon.mShop.appgrade;

import android.util.Log;

import com.amazon.mShop.appgrade.client.CampaignClient;
import com.amazon.mShop.appgrade.clientinfo.ClientInfo;
import com.amazon.mShop.appgrade.clientinfo.ClientInfoProvider;
import com.amazon.mShop.appgrade.engine.Campaign;
import com.amazon.mShop.appgrade.engine.CampaignType;
import com.amazon.mShop.appgrade.exceptions.AppgradeException;
import com.amazon.mShop.appgrade.exceptions.ExceptionMessage;
import com.amazon.mShop.appgrade.executor.CampaignExecutor;
import com.amazon.mShop.appgrade.infrastructure.ExceptionHandler;
import com.amazon.mShop.appgrade.metrics.MetricName;
import com.amazon.mShop.appgrade.metrics.MetricsRecorder;
import com.amazon.mShop.appgrade.metrics.MinervaMetrics;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Arrays;
import java.util.Map;

/**
 * This is the main entry class in Appgrade module.
 */
public class Appgrade {

    private static final String TAG = "Appgrade";

    /**
     * Must hold an executor for every CampaignType value. executeCampaign uses the looked-up
     * executor without a null check, so a missing entry lands in the generic exception branch and
     * the remaining types are not processed.
     */
    private final Map<CampaignType, CampaignExecutor> campaignTypeToCampaignExecutorMap;

    private final ClientInfoProvider clientInfoProvider;
    private final CampaignClient client;
    private final MetricsRecorder metricsRecorder;
    private final MinervaMetrics minervaMetrics;
    private final ExceptionHandler exceptionHandler;

    @SuppressFBWarnings(justification = "generated code")
    public Appgrade(final Map<CampaignType, CampaignExecutor> campaignTypeToCampaignExecutorMap,
                    final ClientInfoProvider clientInfoProvider,
                    final CampaignClient client,
                    final MetricsRecorder metricsRecorder,
                    final MinervaMetrics minervaMetrics,
                    final ExceptionHandler exceptionHandler) {
        // Dependencies are stored exactly as passed, with no null checks or copying of the map.
        this.campaignTypeToCampaignExecutorMap = campaignTypeToCampaignExecutorMap;
        this.clientInfoProvider = clientInfoProvider;
        this.client = client;
        this.metricsRecorder = metricsRecorder;
        this.minervaMetrics = minervaMetrics;
        this.exceptionHandler = exceptionHandler;
    }

    public void executeCampaign() {
        // Obtained outside the try block, so an exception from getClientInfo is neither caught nor
        // counted here.
        final ClientInfo clientInfo = clientInfoProvider.getClientInfo();

        try {
            /* Get all campaigns from one service call */
            Map<CampaignType, Campaign> allCampaigns = fetchCampaign(clientInfo);

            /* Loop through all campaign type to check if there is a corresponding campaign object */
            for (final CampaignType campaignType : CampaignType.values()) {
                // A type absent from the response map is treated as having no active campaign.
                final Campaign campaign = allCampaigns.get(campaignType);
                final CampaignExecutor campaignExecutor
                        = campaignTypeToCampaignExecutorMap.get(campaignType);
                if (campaign == null) {
                    Log.i(TAG, "Empty campaign.  Cancel the existing campaign of type : "
                            + campaignType);
                    // The cancellation counter is the plain CAMPAIGN_CANCELLED name with no type
                    // attached; only the Minerva log carries the type name.
                    campaignExecutor.cancelLastCommand();

                    metricsRecorder.recordCounter(MetricName.CAMPAIGN_CANCELLED.toString());
                    minervaMetrics.log(MinervaMetrics.CAMPAIGN_CANCELLED, campaignType.name());
                } else {
                    Log.i(TAG, "Found an active campaign of type " + campaignType
                            + ". Executing it.");
                    final boolean executed = campaignExecutor.execute(campaign);
                    // execute reports whether the campaign ran. A false result is counted as
                    // EXECUTE_CAMPAIGN_SKIPPED with that type's name as the id.
                    final MetricName name = executed ? MetricName.EXECUTE_CAMPAIGN_SUCCESS
                            : MetricName.EXECUTE_CAMPAIGN_SKIPPED;

                    metricsRecorder.recordCounter(name.stringWithId(campaignType.name()));

                    // Minerva records only successes; skipped campaigns show up only in the
                    // counter.
                    if (executed) {
                        minervaMetrics.log(MinervaMetrics.CAMPAIGN_SUCCESS, campaignType.name());
                    }
                }
            }
        } catch (final AppgradeException appgradeException) {
            // The exception message itself becomes the error counter name.
            metricsRecorder.recordErrorCounter(appgradeException.getMessage());
            Log.e(TAG, "Appgrade exception logged : " + appgradeException.getMessage(),
                    appgradeException);
        } catch (final Exception exception) {
            // All unknown failures share one counter name, while their message goes to Minerva
            // before the handler runs.
            metricsRecorder.recordErrorCounter(ExceptionMessage.UNKNOWN_ERROR.toString());
            minervaMetrics.log(MinervaMetrics.UNKNOWN, exception.getMessage());
            exceptionHandler.handleException(exception);
        }
    }

    private Map<CampaignType, Campaign> fetchCampaign(final ClientInfo clientInfo)
            throws AppgradeException {
        // Requests every CampaignType value in one call, in declaration order; an
        // AppgradeException from the client propagates to executeCampaign's catch.
        return client.getCampaigns(clientInfo, Arrays.asList(CampaignType.values()));
    }
}
