/*
 * Two stateless, shared loggers are handed out. The full one writes each record's "type:id ->
 * type:id" text at info level. The sampled one draws a fresh HANDLER decision for each record.
 * Before SamplingManager.init that decision is always false.
 */
package com.amazon.mobile.kyc.logger;

import android.util.Log;

import com.amazon.mobile.kyc.entity.KycLoggerEnum;
import com.amazon.mobile.kyc.entity.KycRecord;
import com.amazon.mobile.kyc.sampling.SamplingManager;
import com.amazon.mobile.kyc.sampling.SamplingPosition;

/**
 * Hands out the call loggers, which write their records to the log under the tag "KYC".
 */
public final class KycLoggerFactory {
    static final String TAG = "KYC";

    private static final IKycLogger FULL_LOGGER = new IKycLogger() {
        @Override
        public void log(KycRecord record) {
            Log.i(TAG, record.toString());
        }
    };

    private static final IKycLogger SAMPLED_LOGGER = new IKycLogger() {
        @Override
        public void log(KycRecord record) {
            // Sampling is decided per record, so two records of the same call can differ.
            if (SamplingManager.getInstance().isSampled(SamplingPosition.HANDLER)) {
                FULL_LOGGER.log(record);
            }
        }
    };

    private KycLoggerFactory() {
    }

    public static IKycLogger getLogger(KycLoggerEnum type) {
        // Any value other than SAMPLED_LOGGER, null included, gets the full logger.
        return type == KycLoggerEnum.SAMPLED_LOGGER ? SAMPLED_LOGGER : FULL_LOGGER;
    }
}
