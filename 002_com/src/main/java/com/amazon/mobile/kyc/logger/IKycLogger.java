package com.amazon.mobile.kyc.logger;

import com.amazon.mobile.kyc.entity.KycRecord;

/**
 * Logs calls between parts of the app.
 */
public interface IKycLogger {
    void log(KycRecord record);
}
