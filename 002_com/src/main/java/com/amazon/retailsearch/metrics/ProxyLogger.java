/*
 * Fans each RetailSearchLogger call out to up to two loggers, a RetailSearchDCMLogger and a
 * MinervaLogger, chosen once from a WeblabService treatment when the single shared instance is
 * built. Each method passes the same arguments to the DCM logger first and then to MinervaLogger,
 * skipping whichever was not created, so with neither created every call does nothing.
 */
package com.amazon.retailsearch.metrics;

import android.content.Context;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.retailsearch.android.api.init.RetailSearchInitializer;
import com.amazon.retailsearch.android.api.log.RetailSearchLogger;
import com.amazon.search.resources.log.LogSettings;
import com.amazon.searchapp.retailsearch.client.web.ServiceCall;

public class ProxyLogger implements RetailSearchLogger {
    private MinervaLogger minervaLogger;
    private RetailSearchDCMLogger retailSearchDCMLogger;


    private static ProxyLogger instance;

    private ProxyLogger(Context context) {
        WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        // Treatment "T1" creates both loggers, "C" creates only the DCM logger, "T2" creates only
        // MinervaLogger, and any other value, null included, creates neither.
        String treatment = weblabService.getTreatmentAndCacheForAppStartWithTrigger("SEARCH_667889", "C");
        if ("T1".equals(treatment) || "T2".equals(treatment)) {
            minervaLogger = MinervaLogger.getInstance();
        }
        if ("C".equals(treatment) || "T1".equals(treatment)) {
            // The DCM logger's settings carry the app version read from RetailSearchInitializer,
            // so that initializer must already return settings when the first getInstance call
            // lands in one of these treatments.
            LogSettings logSettings = new LogSettings();
            logSettings.setAppVersion(RetailSearchInitializer.getInstance().getSettings().getAppVersion());
            RetailSearchLoggingConfig config = new RetailSearchLoggingConfig(context);
            retailSearchDCMLogger = new RetailSearchDCMLogger(context, config, logSettings);
        }
    }

    /**
     * Builds the instance on the first call only; the context passed then is the one the DCM
     * logger is built with, and contexts given on later calls are ignored.
     */
    public static ProxyLogger getInstance(Context context) {
        if (instance == null) {
            instance = new ProxyLogger(context);
        }
        return instance;
    }

    @Override
    public void searchSRDSError(String message, Throwable e, ServiceCall<?> request) {
        if (retailSearchDCMLogger != null) {
            retailSearchDCMLogger.searchSRDSError(message, e, request);
        }
        if (minervaLogger != null) {
            minervaLogger.searchSRDSError(message, e, request);
        }
    }

    @Override
    public void error(String message, Throwable e) {
        if (retailSearchDCMLogger != null) {
            retailSearchDCMLogger.error(message, e);
        }
        if (minervaLogger != null) {
            minervaLogger.error(message, e);
        }
    }

    @Override
    public void saveSearchInitTime(long initTime) {
        if (retailSearchDCMLogger != null) {
            retailSearchDCMLogger.saveSearchInitTime(initTime);
        }
        if (minervaLogger != null) {
            minervaLogger.saveSearchInitTime(initTime);
        }
    }

    @Override
    public void recordIEXSearchToDetail() {
        if (retailSearchDCMLogger != null) {
            retailSearchDCMLogger.recordIEXSearchToDetail();
        }
        if (minervaLogger != null) {
            minervaLogger.recordIEXSearchToDetail();
        }
    }

    @Override
    public void recordIEXSearchToDetailFallback() {
        if (retailSearchDCMLogger != null) {
            retailSearchDCMLogger.recordIEXSearchToDetailFallback();
        }
        if (minervaLogger != null) {
            minervaLogger.recordIEXSearchToDetailFallback();
        }
    }
}
