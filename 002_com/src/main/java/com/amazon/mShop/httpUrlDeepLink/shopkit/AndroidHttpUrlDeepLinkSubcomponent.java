package com.amazon.mShop.httpUrlDeepLink.shopkit;

import com.amazon.mShop.httpUrlDeepLink.HttpUrlDeepLinkingActivity;
import com.amazon.mShop.httpUrlDeepLink.HttpUrlDeeplinkingImpl;

import dagger.Subcomponent;

import javax.inject.Singleton;

@Singleton
@Subcomponent(
    modules = AndroidHttpUrlDeepLinkSubcomponentShopKitDaggerModule.class
)
public interface AndroidHttpUrlDeepLinkSubcomponent {
  /**
   * Inject the root-most module associated with this PackageComponent
   * @param module The module to inject
   */
  void inject(AndroidHttpUrlDeepLinkModule module);

  /**
   * Each of these types must call its inject method itself to receive bindings from this
   * subcomponent.
   */
  void inject(HttpUrlDeeplinkingImpl httpUrlDeeplinking);
  void inject(HttpUrlDeepLinkingActivity httpUrlDeepLinkingActivity);
}
