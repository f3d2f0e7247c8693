/*
 * At app start, logs a ref marker on a cold boot when an Amazon account exists. Then, on devices
 * that are not Fire devices, it decides whether to show the SSO splash screen. A set
 * "CheckedSSOInterstitial" flag is consumed and suppresses the screen for this run. Otherwise, the
 * per-marketplace "ignoreOptOutFirstLaunch_" flag decides. When neither is set and SSO finds a
 * matched account, the per-marketplace flag is written true and the screen is launched on the UI
 * thread, after any pending deep link has completed.
 */
package com.amazon.mShop.startup.stagedTask;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Keep;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.httpUrlDeepLink.api.HttpUrlDeeplinking;
import com.amazon.mShop.httpUrlDeepLink.api.LaunchType;
import com.amazon.mShop.httpUrlDeepLink.utils.HttpUrlDeeplinkingProviderUtil;
import com.amazon.mShop.metrics.dcm.RefMarkerMetricsRecorder;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.sso.SSOSplashScreenFragmentGenerator;
import com.amazon.mShop.sso.SSOSplashScreenMigrationActivity;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.startup.sequence.api.StartupSequenceProvider;
import com.amazon.mShop.util.Util;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.util.useraction.LaunchTypeProvider;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.rio.j2me.client.persistence.DataStore;
import com.google.common.base.Optional;

@Keep
public class SSOWelcomeStagedTask extends StagedTask {
	private static final String WINDOWSHOP_CHECKED_SSO_INTERSTITIAL = "CheckedSSOInterstitial";

	public SSOWelcomeStagedTask() {
	}

	@Override
	protected void apply(StagedTaskContext stagedTaskContext) {
		DataStore dataStore = Platform.Factory.getInstance().getDataStore();
		if (StartupSequenceProvider.getModeManager().isColdBoot() && SSOUtil.hasAmazonAccount()) {
			RefMarkerMetricsRecorder.getInstance().logRefMarker("fs_with_account");
		}
		// On a Fire device the whole welcome flow is skipped, and the per-marketplace flag is
		// neither read nor written.
		if(!StartupSequenceProvider.getSequenceExecutor().isFireDevice()) {
			String marketplaceId = SSOUtil.getAuthPoolForCurrentMarketplace();
			boolean hasCheckedSSOInterstitial = dataStore.getBoolean(WINDOWSHOP_CHECKED_SSO_INTERSTITIAL);
			if(hasCheckedSSOInterstitial) {
				// Removing the one-shot flag means it suppresses the screen only once; the next
				// run falls back to the per-marketplace key.
				dataStore.remove(WINDOWSHOP_CHECKED_SSO_INTERSTITIAL);
			} else {
				hasCheckedSSOInterstitial = dataStore
						.getBoolean("ignoreOptOutFirstLaunch_" + marketplaceId, false, false);
			}
      // The screen is offered only if no flag suppressed it and SSO matched an account.
      if (!hasCheckedSSOInterstitial && !Util.isEmpty(SSOUtil.selectMatchedAccount())) {
        // The flag is set before launching, and PrimeUpsellStagedTask reads this same key to
        // decide whether it may try the upsell.
        dataStore.putBoolean("ignoreOptOutFirstLaunch_" + marketplaceId, true, false);
        startActivity();
      }
    }
  }

  private void startActivity() {
    Runnable launchTask;
    Activity currentActivity =
        StartupSequenceProvider.getSequenceExecutor().getCurrentTopActivity();
    // Only if the top activity reports a deep-link launch does the task block here until the HTTP
    // URL deep link completes, so the splash screen is shown after the deep link is handled; the
    // wait is on the thread running apply.
    if (currentActivity instanceof LaunchTypeProvider) {
      final String launchType = ((LaunchTypeProvider) currentActivity).getLaunchType();
      if (LaunchType.DEEPLINK.toString().equals(launchType)) {
        Optional<HttpUrlDeeplinking> deeplinkingOptional = HttpUrlDeeplinkingProviderUtil.getOptionalHttpUrlDeeplinkingInstance();
        if (deeplinkingOptional.isPresent()) {
          final Optional<HttpUrlDeeplinking> instance = deeplinkingOptional;
          try {
            // An interrupt simply ends the wait, and the launch goes ahead anyway.
            instance.get().awaitDeepLinkCompletion();
          } catch (InterruptedException e) {
          }
        }
      }
    }
    launchTask = new Runnable() {
      @Override
      public void run() {
        // The top activity is read again inside the runnable, because it may have changed during
        // the deep-link wait or before the UI thread runs this.
        Activity currentActivity =
            StartupSequenceProvider.getSequenceExecutor().getCurrentTopActivity();
        final Intent intent = SSOSplashScreenMigrationActivity.createIntent(currentActivity);
        // REORDER_TO_FRONT brings an existing instance of the target activity forward instead of
        // starting a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        final SSOSplashScreenFragmentGenerator switchUserFragmentProvider =
            new SSOSplashScreenFragmentGenerator();
        ShopKitProvider.getService(NavigationService.class)
            .navigate(currentActivity, intent, switchUserFragmentProvider);
      }
    };
    // Navigation is posted to the UI thread, since starting activities and showing fragments is UI
    // work.
    Platform.Factory.getInstance().runOnUiThread(launchTask);
  }

  @Override
  protected boolean isLatencyTracked() {
    return false;
  }

  @Override
  protected String getTaskID() {
      return "SSOWelcomeScreen.show";
  }
}
