package com.amazon.identity.auth.device.metric.minerva.client;

import com.amazon.minerva.client.thirdparty.compliance.UserControlVerifier;

/**
 * Implementation of {@link UserControlVerifier} which always reports
 * usage collection as enabled.
 */
class MinervaUserControlVerifier implements UserControlVerifier {
    /**
     * Always true, so usage collection is never reported as turned off.
     */
    @Override
    public boolean isUsageCollectionEnabled() throws Exception {
        return true;
    }
}
