/*
 * Relays marketplace switch events to the skin config service, whose registered object is cast to
 * MarketplaceChangeListener. When a switch completes, it also rebuilds the bottom-tab navigation
 * group. If the launch intent names a URL, it then pushes a web fragment for that URL onto the
 * current navigation stack. The URL comes from the intent's navigation parameters when they are
 * present, and otherwise from its web view URL extra.
 */
package com.amazon.mShop.bottomTabs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Keep;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.web.MShopWebFragmentGenerator;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.constants.WebConstants;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.listener.MarketplaceChangeListener;

import java.util.Locale;

import javax.annotation.Nonnull;

@Keep
public class ChromeMarketplaceEventCoordinator implements MarketplaceChangeListener {
  private static final String TAG = ChromeMarketplaceEventCoordinator.class.getSimpleName();

  /**
   * Only forwards the event; the cast throws ClassCastException if the skin config service object
   * does not implement MarketplaceChangeListener.
   */
  @Override
  public void onMarketplaceSwitching(
      Marketplace oldMarketplace,
      Locale oldLocale,
      Marketplace newMarketplace,
      Locale newLocale,
      Intent intent) {
    ((MarketplaceChangeListener) ShopKitProvider.getService(SkinConfigService.class))
        .onMarketplaceSwitching(oldMarketplace, oldLocale, newMarketplace, newLocale, intent);
  }

  @Override
  public void onMarketplaceSwitched(
      Marketplace oldMarketplace,
      Locale oldLocale,
      Marketplace newMarketplace,
      Locale newLocale,
      Intent intent) {
    ((MarketplaceChangeListener) ShopKitProvider.getService(SkinConfigService.class))
        .onMarketplaceSwitched(oldMarketplace, oldLocale, newMarketplace, newLocale, intent);
    Log.v(TAG, "Marketplace switched, recreating navigation group...");
    // The skin service is told first, then the group is reset, then the push below runs, so the
    // launch page is pushed only after the group has been rebuilt.
    NavigationGroupCreator.resetNavigationGroup();

    // Navigate to the URL carried by the launch intent, if any.
    String launchUrl = getLaunchUrlFromLaunchIntent(intent);
    if (launchUrl != null) {
      ShopKitProvider.getService(NavigationService.class)
          .push(
              new MShopWebFragmentGenerator(NavigationParameters.get(launchUrl)),
              NavigationStackInfo.CURRENT,
              new NavigationOrigin(this.getClass()),
              null);
    }
  }

  /**
   * Returns null when the bundle holds no parcelable under this key.
   */
  private static NavigationParameters getNavigationParameters(@Nonnull Bundle bundle) {
    return bundle.getParcelable("NavigationParameters");
  }

  public static String getUrlParameter(@Nonnull Bundle bundle) {
    return bundle.getString(WebConstants.getWebViewUrlKey());
  }

  // Get the URL the launch intent directs to, either from its navigation parameters or its
  // web view URL extra.
  private String getLaunchUrlFromLaunchIntent(Intent intent) {
    if (intent != null) {
      Bundle extras = intent.getExtras();
      if (extras != null) {
        NavigationParameters navigationParams = getNavigationParameters(extras);
        if (navigationParams == null) {
          return getUrlParameter(extras);
        }

        // Parameters that are present but carry a null target URI yield null here; the web view
        // URL extra is not consulted in that case.
        Uri navigationTargetUri = navigationParams.getTargetUri();
        if (navigationTargetUri != null) {
          return navigationTargetUri.toString();
        }
      }
    }
    // A null intent, missing extras or no usable URL all end here, and then nothing is pushed.
    return null;
  }
}
