package com.amazon.mShop.appStart.readyForUserInteraction;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.minerva.MinervaWrapperMAPClient;

/**
 * Fetches again whether the signed-in account is a teen account, once the app is ready for user
 * interaction, so the stored status follows the account's relationship attribute.
 */
public class AccountRelationshipTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "AccountRelationship.Fetch";
    }

    @Override
    protected boolean isLatencyTracked() {
        return false;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        MinervaWrapperMAPClient.getInstance().fetchAndSetAccountAttributeForTeen();
    }
}
