package com.amazon.mShop.minerva;

import com.amazon.minerva.client.thirdparty.compliance.ChildProfileVerifier;

/**
 * Reports a teen account as a child profile, so that no metric is recorded for it.
 */
public class MShopChildProfileVerifier implements ChildProfileVerifier {
    private final MinervaWrapperMAPClient mMAPClient;

    public MShopChildProfileVerifier(final MinervaWrapperMAPClient mapClient) {
        mMAPClient = mapClient;
    }

    /**
     * False while the teen status is not known yet.
     */
    @Override
    public boolean isChildProfile() {
        return Boolean.TRUE.equals(mMAPClient.getIsTeen());
    }
}
