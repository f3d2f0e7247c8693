/*
 * Sets up recording of localized-string usage metrics at app startup. In a debug app with positive
 * duration and amount debug settings, it builds an LOPRMetricsRecorder from those values, enables
 * it and hands it to the MarketplaceResourcesImpl at once. Otherwise, when the experiment
 * treatment is "T1", it builds a recorder with zero limits and starts an LOPRDataRequestTask. That
 * task fetches the limits from the marketplace's secure host and enables the recorder only if the
 * response allows it. The task reports success on every path and does not wait for the request.
 */
package com.amazon.shopkit.service.marketplaceresources.impl.metrics;

import android.app.Application;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.android.startupTask.api.ContextHolder;
import com.amazon.mShop.android.startupTask.api.StartupTask;
import com.amazon.mShop.android.startupTask.api.TaskStateResolver;
import com.amazon.mShop.mozart.DebugMarketplace;
import com.amazon.mShop.mozart.MozartDebugPreferences;
import com.amazon.mShop.mozart.MozartDebugSettings;
import com.amazon.mShop.weblab.Weblab;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;
import com.amazon.shopkit.service.marketplaceresources.impl.MarketplaceResourcesImpl;
import com.amazon.shopkit.service.marketplaceresources.impl.MarketplaceResourcesSubcomponent;

import javax.inject.Inject;

/**
 * Startup task that will make an HTTP request to the LOPR endpoint to retrieve metric recording
 * settings. In a debug app, positive debug values for duration and amount enable recording
 * directly instead.
 */
public class LOPRDataRequestStartupTask implements StartupTask {

    /**
     * These fields are filled by the subcomponent's inject call in the constructor, so they are
     * set before apply runs.
     */
    @Inject
    Localization mLocalizationService;

    @Inject
    Application mApplication;

    @Inject
    MarketplaceResources marketplaceResource;

    @Inject
    SsnapService mSsnapService;

    @Inject
    ApplicationInformation mApplicationInformation;


    public LOPRDataRequestStartupTask(final MarketplaceResourcesSubcomponent marketplaceResourcesSubcomponent) {
        marketplaceResourcesSubcomponent.inject(this);
    }


    /**
     * Turns a debug setting into a non-negative int. "-5" becomes 0 through Math.max, and null,
     * empty or non-numeric text makes parseInt throw NumberFormatException, which leaves the 0
     * default.
     */
    private int parseDebugValue( String value ){
        int parsed = 0;

        try {
            parsed = Integer.parseInt(value);
            parsed = Math.max(parsed, 0);
        } catch ( NumberFormatException e ){}

        return parsed;
    }


    /**
     * Creates a metric recorder with the given values
     */
    private LOPRMetricsRecorder createMetricRecorder(int duration, int capacity, int aggregationCap){
        // Duration is in minutes, and the recorder's setter turns it into milliseconds. Passing 0
        // gives a zero-length window until enableMetrics(duration, amount, cap) overwrites it.
        LOPRMetricAggregator aggregator = new LOPRMetricAggregator(aggregationCap);
        LOPRMetricsRecorder recorder = new LOPRMetricsRecorder(mLocalizationService, AndroidMetricsFactoryImpl.getInstance(mApplication),
                mApplicationInformation.getVersionName(), mSsnapService, aggregator);
        recorder.setLoprMaxDuration(duration);
        recorder.setLoprMaxStringAmount(capacity);

        return recorder;
    }

    @Override
    public void apply(TaskStateResolver taskStateResolver, ContextHolder contextHolder) {
        MozartDebugPreferences debugPreferences = new MozartDebugPreferences(mApplication);
        int duration;
        int capacity;
        int aggregationCap;

        if ( debugPreferences.isDebugApp() ) {
            duration = parseDebugValue(debugPreferences.get(MozartDebugSettings.LOPR_METRICS_DURATION));
            capacity = parseDebugValue(debugPreferences.get(MozartDebugSettings.LOPR_METRICS_AMOUNT));
            aggregationCap = parseDebugValue(debugPreferences.get(MozartDebugSettings.LOPR_METRICS_AGGREGATION_CAPACITY));

            // Both duration and amount must be set; otherwise fall back to the remote settings.
            if ( duration > 0 && capacity > 0 ){
                LOPRMetricsRecorder recorder = createMetricRecorder(duration, capacity, aggregationCap);

                // The no-argument enableMetrics uses the limits set above and starts the time
                // window now. The recorder is then stored in the marketplace resources, and the
                // cast relies on that field being a MarketplaceResourcesImpl.
                recorder.enableMetrics();
                ((MarketplaceResourcesImpl) marketplaceResource).setLOPRMetricsRecorder(recorder);
                // Returning here skips the remote branch, so no second recorder is built and the
                // debug limits stay in force.
                taskStateResolver.success();
                return;
            }
        }

        if ("T1".equals(Weblab.I18NMOBILE_LOP_REGRESSION_140195.getWeblab().getTreatmentAssignment())) {
            Marketplace currentMarketplace = mLocalizationService.getCurrentMarketplace();
            if (debugPreferences.isDebugApp()) {
                // In a debug app the marketplace is wrapped with the debug preferences before its
                // secure web-view host is read.
                currentMarketplace = new DebugMarketplace(currentMarketplace, debugPreferences);
            }

            final String loprEndpoint = String.format("%1$s/gp/customer-preferences/mobile/ajax/lop-regression.html",
                    currentMarketplace.getSecureWebViewHost());

            LOPRMetricsRecorder recorder = createMetricRecorder(0, 0, 0);
            // The recorder stays disabled here. The task's onPostExecute enables and stores it
            // only when the response has included set to 1 with positive duration and amount.
            LOPRDataRequestTask dataRequest = new LOPRDataRequestTask(marketplaceResource, recorder, AndroidMetricsFactoryImpl.getInstance(mApplication));
            dataRequest.execute(loprEndpoint);
        }

        // Success is reported whether the request was skipped, is still running or later fails.
        taskStateResolver.success();
    }
}
