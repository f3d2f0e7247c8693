/*
 * Dagger factory that makes SubnavAppBarProvider with its no-argument constructor, then runs the
 * stored members injector on it to fill the @Inject field mSubnavService before returning it; each
 * get() yields a new instance, and create() wraps the given injector.
 */
package com.amazon.mShop.chrome.appbar.providers;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class SubnavAppBarProvider_Factory implements Factory<SubnavAppBarProvider> {
  private final MembersInjector<SubnavAppBarProvider> subnavAppBarProviderMembersInjector;

  public SubnavAppBarProvider_Factory(
      MembersInjector<SubnavAppBarProvider> subnavAppBarProviderMembersInjector) {  
    // Checked only when JVM assertions are enabled.
    assert subnavAppBarProviderMembersInjector != null;
    this.subnavAppBarProviderMembersInjector = subnavAppBarProviderMembersInjector;
  }

  @Override
  public SubnavAppBarProvider get() {  
    return MembersInjectors.injectMembers(
        subnavAppBarProviderMembersInjector, new SubnavAppBarProvider());
  }

  public static Factory<SubnavAppBarProvider> create(
      MembersInjector<SubnavAppBarProvider> subnavAppBarProviderMembersInjector) {  
    return new SubnavAppBarProvider_Factory(subnavAppBarProviderMembersInjector);
  }
}
