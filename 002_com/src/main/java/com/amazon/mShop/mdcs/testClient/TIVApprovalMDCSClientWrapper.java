package com.amazon.mShop.mdcs.testClient;

import androidx.annotation.Keep;
import androidx.annotation.VisibleForTesting;

import com.amazon.identity.mobi.authenticator.mdcs.TIVApprovalMDCSClient;
import com.amazon.mShop.mdcs.api.MDCSClient;
import com.amazon.mShop.mdcs.model.ClientTopicData;
import com.amazon.mShop.mdcs.utils.MDCSEmergencyLever;

/**
 * TIVApprovalMDCSClientWrapper is a wrapper of TIVApprovalMDCSClient.
 *
 * Calls are only forwarded to the wrapped client while MDCSEmergencyLever
 * allows notifying TIVApprovalMDCSClient.
 */
@Keep
public class TIVApprovalMDCSClientWrapper implements MDCSClient {
    private TIVApprovalMDCSClient mTivApprovalMDCSClient;

    /**
     * The wrapped client is created only if the lever allows it at construction. If the lever is
     * off then, the field stays null for this instance's lifetime.
     */
    public TIVApprovalMDCSClientWrapper() {
        if (MDCSEmergencyLever.getInstance().shouldNotifyTIVApprovalMDCSClient()) {
            mTivApprovalMDCSClient = new TIVApprovalMDCSClient();
        }
    }

    @VisibleForTesting
    TIVApprovalMDCSClientWrapper(TIVApprovalMDCSClient tivApprovalMDCSClient) {
        mTivApprovalMDCSClient = tivApprovalMDCSClient;
    }

    @Override
    public boolean onTopicData(ClientTopicData clientTopicData) {
        // We should not do TIVApprovalMDCSClient.onTopicData if MDCS should be disabled.
        if (MDCSEmergencyLever.getInstance().shouldNotifyTIVApprovalMDCSClient()) {
            // The lever is checked again on every call, so turning it off later stops forwarding.
            // When nothing is forwarded, true is returned, the same result as a handled message.
            return (mTivApprovalMDCSClient != null)
                    ? mTivApprovalMDCSClient.onTopicData(clientTopicData)
                    : true;
        }

        return true;
    }

    @Override
    public void onConnected() {
        // We should not do TIVApprovalMDCSClient.onConnected if MDCS should be disabled.
        if (MDCSEmergencyLever.getInstance().shouldNotifyTIVApprovalMDCSClient()) {
            // Null when the lever was off at construction, even if it is on now.
            if (mTivApprovalMDCSClient != null) {
                mTivApprovalMDCSClient.onConnected();
            }
        }
    }

    @Override
    public void onError() {
        // We should not do TIVApprovalMDCSClient.onError if MDCS should be disabled.
        if (MDCSEmergencyLever.getInstance().shouldNotifyTIVApprovalMDCSClient()) {
            if (mTivApprovalMDCSClient != null) {
                mTivApprovalMDCSClient.onError();
            }
        }
    }
}
