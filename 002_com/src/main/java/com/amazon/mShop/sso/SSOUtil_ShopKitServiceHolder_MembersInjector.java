/*
 * Fills the two localization fields of SSOUtil.ShopKitServiceHolder, mLocalization and
 * mLocalizationPreferenceManager, each from its own Provider. Both providers are stored at
 * construction. injectMembers checks the target for null and assigns both fields in turn. The two
 * static inject methods each set one field from a caller-supplied provider, without that check.
 */
package com.amazon.mShop.sso;

import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.util.LocalizationPreferenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SSOUtil_ShopKitServiceHolder_MembersInjector implements MembersInjector<SSOUtil.ShopKitServiceHolder> {
  private final Provider<Localization> mLocalizationProvider;

  private final Provider<LocalizationPreferenceManager> mLocalizationPreferenceManagerProvider;

  public SSOUtil_ShopKitServiceHolder_MembersInjector(Provider<Localization> mLocalizationProvider, Provider<LocalizationPreferenceManager> mLocalizationPreferenceManagerProvider) {  
    // Both asserts only run with assertions enabled, so otherwise either provider may be stored as
    // null.
    assert mLocalizationProvider != null;
    this.mLocalizationProvider = mLocalizationProvider;
    assert mLocalizationPreferenceManagerProvider != null;
    this.mLocalizationPreferenceManagerProvider = mLocalizationPreferenceManagerProvider;
  }

  public static MembersInjector<SSOUtil.ShopKitServiceHolder> create(Provider<Localization> mLocalizationProvider, Provider<LocalizationPreferenceManager> mLocalizationPreferenceManagerProvider) {  
    return new SSOUtil_ShopKitServiceHolder_MembersInjector(mLocalizationProvider, mLocalizationPreferenceManagerProvider);
 }

  @Override
  public void injectMembers(SSOUtil.ShopKitServiceHolder instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Localization is fetched and set first; if its provider throws,
    // mLocalizationPreferenceManager is left untouched.
    instance.mLocalization = mLocalizationProvider.get();
    instance.mLocalizationPreferenceManager = mLocalizationPreferenceManagerProvider.get();
  }

  public static void injectMLocalization(SSOUtil.ShopKitServiceHolder instance, Provider<Localization> mLocalizationProvider) {  
    instance.mLocalization = mLocalizationProvider.get();
  }

  /**
   * Sets only the preference manager, leaving mLocalization as it was.
   */
  public static void injectMLocalizationPreferenceManager(SSOUtil.ShopKitServiceHolder instance, Provider<LocalizationPreferenceManager> mLocalizationPreferenceManagerProvider) {  
    instance.mLocalizationPreferenceManager = mLocalizationPreferenceManagerProvider.get();
  }
}
