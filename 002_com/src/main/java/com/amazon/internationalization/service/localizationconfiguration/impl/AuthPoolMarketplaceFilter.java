package com.amazon.internationalization.service.localizationconfiguration.impl;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationconfiguration.impl.suggestion.SuggestionConditionImpl;
import com.amazon.internationalization.service.localizationconfiguration.impl.suggestion.SuggestionImpl;
import com.amazon.internationalization.service.localizationconfiguration.suggestion.SuggestionRule;
import com.amazon.internationalization.service.localizationconfiguration.suggestion.SuggestionRuleType;
import com.amazon.internationalization.service.localizationconfiguration.suggestion.SuggestionRulesCollection;
import com.amazon.mShop.sso.SSOUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Narrows the marketplaces to those allowed for the signed-in account's auth pool, and strips
 * suggestion rules that point at the marketplaces it drops.
 */
public class AuthPoolMarketplaceFilter {


  /**
   * List of all supported Auth pools which have private marketplaces mapped to them
   */
  Map<String, String> mPrivateAuthPoolMap;

  private final SSOUtility mSSOUtil;

  public AuthPoolMarketplaceFilter(SSOUtility ssoUtility) {
    mSSOUtil = ssoUtility;
  }

  private Set<String> mPrivateAuthPoolMarketplaces;

  /**
   * Builds the map of private auth pools to their corresponding marketplace ids
   */
  private void initPrivatePoolInfo() {
    // Rebuilt on every reduce call. The map must be filled before the set below is derived from
    // its values.
    mPrivateAuthPoolMap =
        new HashMap<String, String>();

    mPrivateAuthPoolMap.put(mSSOUtil.authPoolIdentifier(SSOUtil.AuthPool.AmazonCN), "AAHKV2X7AFYLW");
    mPrivateAuthPoolMap.put(mSSOUtil.authPoolIdentifier(SSOUtil.AuthPool.AmazonJP), "A1VC38T7YXB528");

    // Holds only the values, so an ID mapped from two pools is stored once.
    mPrivateAuthPoolMarketplaces = new HashSet<String>();
    for (String marketplaceId : mPrivateAuthPoolMap.values()) {
      mPrivateAuthPoolMarketplaces.add(marketplaceId);
    }
  }

  /**
   * Reduce supported marketplaces to those allowed for the auth pool of the current account
   *
   * @param allMarketplaces all configured marketplaces
   * @param suggestionRulesCollection suggestion rules to clean up
   * @return the allowed marketplaces
   */
  public Set<Marketplace> reduce(Set<Marketplace> allMarketplaces,
                                   SuggestionRulesCollection suggestionRulesCollection) {

    // Must run before the lookup below, because both fields stay null until it does.
    initPrivatePoolInfo();

    String authPoolFromAccount = mSSOUtil.peekAuthPoolFromAccount();
    // Null when the account's pool is not a private pool, including when the peek itself returns
    // null.
    String privateMarketplaceObfuscatedId = mPrivateAuthPoolMap.get(authPoolFromAccount);

    Set<Marketplace> supportedMarketplaces = new HashSet<Marketplace>();
    Set<String> marketplaceIdsToRemoveFromSuggestions = new HashSet<String>();

    for (Marketplace marketplace : allMarketplaces) {

      boolean isAllowed = false;

      if (privateMarketplaceObfuscatedId != null) {

        // if logged into a CN/JP Account, add only that associated marketplace
        isAllowed = marketplace.getObfuscatedId().equals(privateMarketplaceObfuscatedId);
      } else {

        // otherwise exclude any private marketplaces
        isAllowed = !mPrivateAuthPoolMarketplaces.contains(marketplace.getObfuscatedId());
      }

      if (isAllowed) {
        supportedMarketplaces.add(marketplace);
      } else {

        // Every rejected ID is collected so the suggestion rules can drop it as well.
        marketplaceIdsToRemoveFromSuggestions.add(marketplace.getObfuscatedId());
      }
    }

    // Runs after the loop because it needs the final supported set. It edits the passed rules
    // collection in place.
    reduceSuggestionRulesForLSS(suggestionRulesCollection, marketplaceIdsToRemoveFromSuggestions, supportedMarketplaces);
    return supportedMarketplaces;
  }

  /**
   * This removes traces of any suggestions that may lead to marketplaces that we don't support
   */
  private void reduceSuggestionRulesForLSS(SuggestionRulesCollection suggestionRulesCollection,
                                           Set<String> marketplaceIdsToRemoveFromSuggestions,
                                           Set<Marketplace> supportedMarketplaces) {

    // When nothing was removed, the rules are left untouched and no wildcard is inserted.
    if (marketplaceIdsToRemoveFromSuggestions.size() > 0) {
      SuggestionRule countrySuggestionRules = suggestionRulesCollection.getSuggestionRule(SuggestionRuleType.COUNTRY);
      SuggestionRule languageSuggestionRules = suggestionRulesCollection.getSuggestionRule(SuggestionRuleType.LANGUAGE);
      SuggestionRule overrideSuggestionRules = suggestionRulesCollection.getSuggestionRule(SuggestionRuleType.OVERRIDE);

      countrySuggestionRules.removeSuggestionMappingsForMarketplaces(marketplaceIdsToRemoveFromSuggestions);
      languageSuggestionRules.removeSuggestionMappingsForMarketplaces(marketplaceIdsToRemoveFromSuggestions);
      overrideSuggestionRules.removeSuggestionMappingsForMarketplaces(marketplaceIdsToRemoveFromSuggestions);


      // Example: a JP-pool account with five configured marketplaces keeps one and removes four.
      // The pool check below still guards against a lone survivor that is not private.
      if (supportedMarketplaces.size() == 1) {

        String supportedMarketplaceId = supportedMarketplaces.iterator().next().getObfuscatedId();

        if (isSupportedMarketplaceInPrivateAuthPool(supportedMarketplaceId)) {
          insertWildcardSuggestionConditionForMarketplace(supportedMarketplaceId, overrideSuggestionRules);
        }
      }
    }
  }

  private boolean isSupportedMarketplaceInPrivateAuthPool(String supportedMarketplaceId) {
    return mPrivateAuthPoolMap.containsValue(supportedMarketplaceId);
  }

  /**
   * This inserts a wildcard suggestion condition to ensure private marketplace customers always get
   * a private marketplace suggestion
   */
  private void insertWildcardSuggestionConditionForMarketplace(String supportedMarketplaceId,
                                                               SuggestionRule overrideSuggestionRules) {

    // Both parts of the condition are "*", so the override mapping points every request at the
    // private marketplace.
    SuggestionConditionImpl wildcardCondition = new SuggestionConditionImpl("*", "*");
    overrideSuggestionRules.getConfiguredSuggestionMapping().put(wildcardCondition, new SuggestionImpl(supportedMarketplaceId));
  }
}
