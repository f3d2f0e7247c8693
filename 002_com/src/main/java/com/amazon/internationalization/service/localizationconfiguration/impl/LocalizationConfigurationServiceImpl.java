/*
 * Builds the full marketplace set and the suggestion rules once at construction, then serves
 * filtered views of them on demand. The constructor picks a flavor-specific provider, trims
 * marketplaces and suggestion rules through AuthPoolMarketplaceFilter when isFiretablet is true,
 * and registers each beta marketplace's weblab. getSupportedMarketplaces applies the enabled
 * filter, plus a debug transform in debug apps, on every call, and both getMarketplaceById
 * overloads search that result, so lookups see the same enablement as the supported set.
 */
package com.amazon.internationalization.service.localizationconfiguration.impl;

import android.app.Application;
import android.text.TextUtils;

import com.amazon.internationalization.service.localizationconfiguration.LocalizationConfigurationService;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationconfiguration.exception.MarketplaceNotFoundException;
import com.amazon.internationalization.service.localizationconfiguration.impl.locale.DebugLocaleFilter;
import com.amazon.internationalization.service.localizationconfiguration.impl.locale.LocaleFilterFactoryImpl;
import com.amazon.internationalization.service.localizationconfiguration.impl.marketplace.DebugMarketplaceTransform;
import com.amazon.internationalization.service.localizationconfiguration.impl.marketplace.EnabledMarketplacesFilter;
import com.amazon.internationalization.service.localizationconfiguration.impl.marketplace.MarketplacesProvider;
import com.amazon.internationalization.service.localizationconfiguration.impl.suggestion.GeneratedSuggestionsProvider;
import com.amazon.internationalization.service.localizationconfiguration.impl.suggestion.SuggestionRulesCollectionImpl;
import com.amazon.internationalization.service.localizationconfiguration.impl.weblab.WeblabManager;
import com.amazon.internationalization.service.localizationconfiguration.impl.weblab.WeblabSharedPreferencesUtils;
import com.amazon.internationalization.service.localizationconfiguration.suggestion.SuggestionRulesCollection;
import com.amazon.mShop.mozart.MozartDebugPreferences;
import com.amazon.mShop.weblab.RedstoneWeblabController;
import com.google.common.collect.FluentIterable;

import java.util.Set;

import javax.inject.Inject;

/**
 * Read localization configuration.
 */
public class LocalizationConfigurationServiceImpl implements LocalizationConfigurationService {

  /**
   * Applied on every getSupportedMarketplaces call rather than once at construction, so its result
   * is re-evaluated per call.
   */
  private final EnabledMarketplacesFilter mEnabledMarketplacesFilter;
  /**
   * Null outside debug apps; getSupportedMarketplaces checks for null before applying it.
   */
  private final DebugMarketplaceTransform mDebugMarketplaceTransform;
  private SuggestionRulesCollection mSuggestionRuleCollection;
  /**
   * Full set from the flavor provider, already reduced by auth pool when isFiretablet is true, and
   * never filtered by enablement.
   */
  private Set<Marketplace> mAllMarketplaces;

  /**
   * Constructor taking all dependencies explicitly.
   *
   * @param weblabManager      weblabManager
   * @param isFiretabletBehind Injectable method returning firetablet property
   * @param authPoolMarketplaceFilter filter applied to marketplaces on Fire tablets
   * @param debugPreferences debug preferences
   * @param flavor product flavor
   */
  LocalizationConfigurationServiceImpl(
      final WeblabManager weblabManager, final DeviceContext isFiretabletBehind,
      final AuthPoolMarketplaceFilter authPoolMarketplaceFilter,
      final MozartDebugPreferences debugPreferences, final String flavor) {

    mEnabledMarketplacesFilter = new EnabledMarketplacesFilter(weblabManager);

    mDebugMarketplaceTransform =  debugPreferences.isDebugApp()
            ? new DebugMarketplaceTransform(debugPreferences, new DebugLocaleFilter(debugPreferences))
            : null;

    GeneratedSuggestionsProvider generatedSuggestionsProvider = new GeneratedSuggestionsProvider();
    // Built before the auth pool filter runs because AuthPoolMarketplaceFilter.reduce edits the
    // rules of this same collection in place.
    mSuggestionRuleCollection = new SuggestionRulesCollectionImpl(generatedSuggestionsProvider.getSuggestionRules());
    GeneratedMarketplacesProviderFactory generatedMarketplacesProviderFactory =
            new GeneratedMarketplacesProviderFactory(new LocaleFilterFactoryImpl(weblabManager, debugPreferences));
    MarketplacesProvider marketplacesProvider = generatedMarketplacesProviderFactory.getProvider(flavor);
    mAllMarketplaces = marketplacesProvider.getSupportedMarketplaces();

    if (isFiretabletBehind.isFiretablet()) {
      // Replaces the set, so marketplaces barred for the account's auth pool are never seen by
      // later methods, and their suggestion mappings are removed.
      mAllMarketplaces = authPoolMarketplaceFilter.reduce(mAllMarketplaces, mSuggestionRuleCollection);
    }

    for (final Marketplace marketplace : mAllMarketplaces) {
      String marketplaceWeblabName = marketplace.getBetaMarketplaceWeblab();
      // Null or empty weblab names are skipped, so only beta marketplaces get registered.
      if (!TextUtils.isEmpty(marketplaceWeblabName)) {
        weblabManager.registerWeblab(marketplaceWeblabName);
      }
    }
  }

  /**
   * Injectable constructor to support ShopKit
   *
   * @param application application context
   */
  @Inject
  LocalizationConfigurationServiceImpl(Application application) {
    // Delegates to the full constructor with production dependencies; the flavor comes from the
    // flavor_name string resource.
    this(new WeblabManager(new WeblabSharedPreferencesUtils(application.getApplicationContext()),
            RedstoneWeblabController.getInstance() ), new DeviceContextImpl(),
            new AuthPoolMarketplaceFilter(
                    new SSOUtilityImpl(application.getApplicationContext())),
            new MozartDebugPreferences(application),
            application.getResources().getString(R.string.flavor_name));
  }


  @Override
  public Set<Marketplace> getSupportedMarketplaces() {
    // FluentIterable is lazy, so the filter and the optional transform run only when toSet builds
    // a new immutable set on each call.
    FluentIterable<Marketplace> marketplaceFluentIterable
      = FluentIterable.from(mAllMarketplaces).filter(mEnabledMarketplacesFilter);

    if (mDebugMarketplaceTransform != null) {
      marketplaceFluentIterable = marketplaceFluentIterable.transform(mDebugMarketplaceTransform);
    }

    return marketplaceFluentIterable.toSet();
  }

  @Override
  public Marketplace getMarketplaceById(final String marketplaceId)
    throws MarketplaceNotFoundException {
    // Defaults to the non-international variant of the marketplace.
    return getMarketplaceById(marketplaceId, false);
  }

  @Override
  public Marketplace getMarketplaceById(
    final String marketplaceId, boolean isInternationalShopping)
      throws MarketplaceNotFoundException {

    Marketplace marketplace = null;

    // A match needs both an equal ID and isInternationalStore equal to the flag, and the loop does
    // not stop early, so with several matches the last one iterated wins; for example ID "X"
    // requested with false skips an "X" entry whose isInternationalStore is true.
    for (final Marketplace thisMarketplace : getSupportedMarketplaces()) {
      if (thisMarketplace.getObfuscatedId().equals(marketplaceId) &&
        thisMarketplace.isInternationalStore().booleanValue() == isInternationalShopping) {
        marketplace = thisMarketplace;
      }
    }
    // Because the search runs over getSupportedMarketplaces, an ID that is configured but not
    // enabled also throws here.
    if (marketplace == null) {
      throw new MarketplaceNotFoundException("Marketplace ID " + marketplaceId
        + "is not found in configuration");
    }

    return marketplace;
  }

  @Override
  public SuggestionRulesCollection getSuggestionRulesCollection() {
    // Returns the shared collection, including any in-place edits made by the auth pool filter
    // during construction.
    return mSuggestionRuleCollection;
  }


}
