package com.amazon.shopkit;

import com.amazon.internationalization.service.localizationconfiguration.impl.LocalizationConfigurationShopKitModule;
import com.amazon.internationalization.service.localizationconfiguration.impl.LocalizationConfigurationShopKitSubcomponent;
import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.chrome.ChromeSubcomponent;
import com.amazon.mShop.location.shopkit.LocationServiceSubComponent;
import com.amazon.mShop.permission.MShopPermissionSubcomponent;
import com.amazon.mobile.location.di.SMASHLocationSubComponent;
import com.amazon.mShop.mozart.MozartDebugShopKitModule;
import com.amazon.mShop.mozart.MozartDebugSubComponent;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.module.shopkit.PhoneLibSubComponent;
import com.amazon.mShop.searchentry.impl.shopkit.SearchEntryShopKitModule;
import com.amazon.mobile.ssnap.dagger.SsnapFramework;
import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;
import com.amazon.mShop.searchentry.impl.shopkit.SearchEntryShopKitSubcomponent;
import com.amazon.mShop.httpUrlDeepLink.shopkit.AndroidHttpUrlDeepLinkSubcomponent;
import com.amazon.mShop.sunsetting.SunsetSubcomponent;
import com.amazon.shopkit.runtime.internal.ShopKitInternalDaggerModule;
import com.amazon.shopkit.service.applicationinformation.impl.ApplicationInformationModule;
import com.amazon.shopkit.service.applicationinformation.impl.ApplicationInformationSubcomponent;
import com.amazon.shopkit.service.localization.impl.LocalizationShopKitModule;
import com.amazon.shopkit.service.localization.impl.LocalizationSubComponent;
import com.amazon.shopkit.service.marketplaceresources.impl.MarketplaceResourcesShopKitModule;
import com.amazon.shopkit.service.marketplaceresources.impl.MarketplaceResourcesSubcomponent;
import com.amazon.vsearch.dagger.A9VSSubcomponent;

import dagger.Component;

import javax.inject.Singleton;

/**
 * The ShopKit dagger component. The chrome module provides the chrome service and
 * the searchentry module provides searchentry service.
 */
@Component(
    modules = {
      ChromeShopkitModule.class,
      SearchEntryShopKitModule.class,
      ApplicationInformationModule.class,
      LocalizationShopKitModule.class,
      MarketplaceResourcesShopKitModule.class,
      LocalizationConfigurationShopKitModule.class,
      MozartDebugShopKitModule.class,
      PhoneLibShopKitModule.class,
      SsnapShopKitModule.class,
      ShopKitOptionalServicesDaggerModule.class,
      ShopKitInternalDaggerModule.class
    })
@Singleton
public interface ShopKitComponent {
  /** Exposes the Chrome Subcomponent, which is used to get Chrome Service. */
  ChromeSubcomponent chromeSubcomponent();

  /** Exposes the SearchEntry Subcomponent, which is used to get SearchEntry Service. */
  SearchEntryShopKitSubcomponent searchEntryShopKitSubcomponent();

  /**
   * Exposes the ApplicationInformation Subcomponent, which is used to get ApplicationInformation
   * Service.
   */
  ApplicationInformationSubcomponent applicationInformationSubcomponent();

  /**
   * Exposes the Localization Subcomponent, which is used to get Localization  Service.
   */
  LocalizationSubComponent localizationSubComponent();

  /**
   * Exposes the MarketplaceResources Subcomponent, which is used to get MarketplaceResources
   * Service.
   */
  MarketplaceResourcesSubcomponent marketplaceResourcesSubcomponent();

  /**
   * Exposes the LocalizationConfiguration Subcomponent, which is used to get
   * LocalizationConfiguration Service.
   */
  LocalizationConfigurationShopKitSubcomponent localizationConfigurationShopKitSubcomponent();

  /**
   * Exposes the MozartDebug Subcomponent, which is used to get MozartDebugPreferences Service.
   */
  MozartDebugSubComponent mozartDebugSubComponent();

  /**
   * Exposes the PhoneLib Subcomponent, through which the phone lib's classes get their services.
   */
  PhoneLibSubComponent phoneLibSubComponent();

  /**
   * Exposes the MShopPermission Subcomponent, through which the permission screens get their
   * marketplace resources.
   */
  MShopPermissionSubcomponent mShopPermissionSubcomponent();

  /**
   * Exposes the Location Subcomponent, which is used to get the Location Service.
   */
  LocationServiceSubComponent locationServiceSubComponent();

  /**
   * Exposes the SMASHLocation Subcomponent, through which SMASH gets the location services.
   */
  SMASHLocationSubComponent smashLocationSubComponent();

  /** Exposes the SSNAP framework Subcomponent, which is used to get the SSNAP Service. */
  SsnapFramework ssnapFramework();

  /** Exposes the SSNAP localization Subcomponent, which fills the localization React module. */
  com.amazon.mobile.ssnap.dagger.SsnapLocalizationSubComponent ssnapLocalizationSubComponent();

  /**
   * Exposes the Sunset Subcomponent, through which the sunset screens and startup task get their
   * services.
   */
  SunsetSubcomponent sunsetSubcomponent();

  /**
   * Exposes the A9VS Subcomponent, through which visual search gets its services.
   */
  A9VSSubcomponent a9VSSubcomponent();

  /**
   * Exposes the vision common library's Subcomponent, through which the camera entry and the
   * vision configuration get their services.
   */
  com.amazon.mShop.vision.shopkit.MShopAndroidVisionCommonLibSubcomponent mShopAndroidVisionCommonLibSubcomponent();

  /**
   * Exposes the http URL deep linking Subcomponent, through which its activity gets its services.
   */
  AndroidHttpUrlDeepLinkSubcomponent androidHttpUrlDeepLinkSubcomponent();

  /**
   * Exposes fling's Subcomponent, through which its fragment, tray and wish lists get their services.
   */
  com.amazon.mShop.fling.FlingSubComponent flingSubComponent();

  /**
   * Exposes the credit card scanner's Subcomponent, through which its scan screen gets marketplace resources.
   */
  com.fenberix.dagger.TorriFenFenbeRixSubcomponent torriFenFenbeRixSubcomponent();
}
