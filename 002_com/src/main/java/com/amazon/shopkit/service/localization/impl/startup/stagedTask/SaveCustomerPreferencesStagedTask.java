package com.amazon.shopkit.service.localization.impl.startup.stagedTask;

import androidx.annotation.Keep;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

/**
 * Staged task of the startup screen that has the customer's marketplace and language saved to
 * their account once the start's cookies are in.
 */
@Keep
public class SaveCustomerPreferencesStagedTask extends StagedTask {

    public SaveCustomerPreferencesStagedTask() {
    }

    @Override
    protected void apply(final StagedTaskContext context) {
        ShopKitProvider.getService(Localization.class).requestToSaveCustomerPreferences();
    }

    @Override
    protected String getTaskID() {
        return "taskSaveCustomerPreferences";
    }

    @Override
    protected boolean isLatencyTracked() {
        return false;
    }
}
