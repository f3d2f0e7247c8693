package com.amazon.identity.auth.device.metric.minerva.client;

import com.amazon.minerva.client.thirdparty.compliance.ChildProfileVerifier;

/**
 * Implementation of {@link ChildProfileVerifier} which always reports
 * that Minerva is not running under a child profile.
 */
class MinervaChildProfileVerifier implements ChildProfileVerifier {
    /**
     * Always false, whatever profile the device is running.
     */
    @Override
    public boolean isChildProfile() throws Exception {
        return false;
    }
}
