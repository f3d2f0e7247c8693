/*
 * Dagger factory for ListAppBarProvider: each get call creates an instance with the no-argument
 * constructor and then passes it to the members injector, which sets the @Inject fields.
 */
package com.amazon.mShop.chrome.appbar.providers;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class ListAppBarProvider_Factory implements Factory<ListAppBarProvider> {
  private final MembersInjector<ListAppBarProvider> listAppBarProviderMembersInjector;

  public ListAppBarProvider_Factory(
      MembersInjector<ListAppBarProvider> listAppBarProviderMembersInjector) {
    this.listAppBarProviderMembersInjector = listAppBarProviderMembersInjector;
  }

  @Override
  public ListAppBarProvider get() {
    // Construction comes first, so anything the constructor does runs while the injected fields
    // are still null.
    return MembersInjectors.injectMembers(
        listAppBarProviderMembersInjector, new ListAppBarProvider());
  }

  public static Factory<ListAppBarProvider> create(
      MembersInjector<ListAppBarProvider> listAppBarProviderMembersInjector) {
    return new ListAppBarProvider_Factory(listAppBarProviderMembersInjector);
  }
}
