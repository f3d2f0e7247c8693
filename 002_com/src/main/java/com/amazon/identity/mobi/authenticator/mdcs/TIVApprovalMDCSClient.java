package com.amazon.identity.mobi.authenticator.mdcs;

import com.amazon.mShop.mdcs.api.MDCSClient;
import com.amazon.mShop.mdcs.model.ClientTopicData;

/**
 * Stand-in for the sign-in service's sign-in approval client, which takes approval requests pushed
 * over MDCS. The sign-in service is not part of this program, so no approval request is ever
 * waiting here: topic data is not consumed, and connection events change nothing.
 */
public class TIVApprovalMDCSClient implements MDCSClient {

    @Override
    public boolean onTopicData(ClientTopicData topicData) {
        return false;
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onError() {
    }
}
