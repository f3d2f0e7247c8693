/*
 * Dagger factory that builds MShopLocalizationPreferences: each get() call creates a new instance
 * with the no-argument constructor and runs the stored members injector on it before returning it.
 */
package com.amazon.shopkit.service.localization.impl.preferences;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class MShopLocalizationPreferences_Factory implements Factory<MShopLocalizationPreferences> {
  /**
   * Fills the injected fields of each instance that get() creates; create() or the constructor
   * supplies it.
   */
  private final MembersInjector<MShopLocalizationPreferences> mShopLocalizationPreferencesMembersInjector;

  public MShopLocalizationPreferences_Factory(
      MembersInjector<MShopLocalizationPreferences> mShopLocalizationPreferencesMembersInjector) {
    // This check runs only when the JVM has assertions enabled, so a null injector can still be
    // stored otherwise.
    assert mShopLocalizationPreferencesMembersInjector != null;
    this.mShopLocalizationPreferencesMembersInjector = mShopLocalizationPreferencesMembersInjector;
  }

  @Override
  public MShopLocalizationPreferences get() {
    // Injection happens after construction, so the constructor itself cannot use the injected
    // fields.
    return MembersInjectors.injectMembers(
        mShopLocalizationPreferencesMembersInjector, new MShopLocalizationPreferences());
  }

  public static Factory<MShopLocalizationPreferences> create(
      MembersInjector<MShopLocalizationPreferences> mShopLocalizationPreferencesMembersInjector) {
    return new MShopLocalizationPreferences_Factory(mShopLocalizationPreferencesMembersInjector);
  }
}
