/*
 * Decides at app start whether to try the Prime upsell on the current activity, gated by a
 * per-marketplace flag read from the platform data store. Only when that flag is true does it go
 * on. If PrimeUpsellHelper says the Prime flag status should be checked, it asks for customer info
 * to refresh on app ready and then tries the upsell. Otherwise it tries the upsell and records a
 * metric only if it was actually shown.
 */
package com.amazon.mShop.startup.stagedTask;

import android.app.Activity;

import androidx.annotation.Keep;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.primeupsell.PrimeUpsellHelper;
import com.amazon.mShop.sso.CustomerInfo;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.rio.j2me.client.persistence.DataStore;

@Keep
public class PrimeUpsellStagedTask extends StagedTask {
  private static final String ID = "taskPrimeUpsell";

  public PrimeUpsellStagedTask() {
  }

  @Override
  protected void apply(StagedTaskContext stagedTaskContext) {
    String marketplaceId = SSOUtil.getAuthPoolForCurrentMarketplace();
    DataStore dataStore = Platform.Factory.getInstance().getDataStore();
    // This is the same "ignoreOptOutFirstLaunch_" plus auth-pool key that SSOWelcomeStagedTask
    // sets to true before showing its welcome screen, and it defaults to false when unset.
    boolean hasCheckedSSOInterstitial =
        dataStore.getBoolean("ignoreOptOutFirstLaunch_" + marketplaceId, false, false);
    // With no current activity, null is what gets passed on to showPrimeUpsell.
    Activity currentActivity = stagedTaskContext.getCurrentActivity().orElse(null);
    if (hasCheckedSSOInterstitial) {
      if (PrimeUpsellHelper.shouldCheckPrimeFlagStatus()) {
        CustomerInfo.setRefreshOnAppReady(true);
        showUpsell(currentActivity);
      } else {
        if (showUpsell(currentActivity)) {
          PrimeUpsellHelper.recordMetric("RaceConditionAndShown");
        }
      }
    }
  }

  private boolean showUpsell(Activity currentActivity) {
    // Returns whether the upsell was shown, using the "prime_start" source and this task's ID.
    return PrimeUpsellHelper.showPrimeUpsell(currentActivity, null, "prime_start", ID);
  }

  @Override
  protected boolean isLatencyTracked() {
    return false;
  }

  @Override
  protected String getTaskID() {
      return "PrimeUpsell.show";
  }
}
