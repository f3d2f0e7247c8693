/*
 * Dagger member injector for SearchEntryImpl. It keeps one provider per injected field, and
 * injectMembers pulls a value from each provider and assigns it to the matching package-private
 * field; the static create method builds the same injector as the constructor.
 */
package com.amazon.mShop.searchentry.impl.display;

import com.amazon.mShop.iss.api.SearchSuggestionsService;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.vsearch.v2.iss.ISSCameraIngressServiceImpl;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchEntryImpl_MembersInjector implements MembersInjector<SearchEntryImpl> {
  private final Provider<SearchSuggestionsService> searchSuggestionsServiceProvider;

  private final Provider<SkinConfigService> skinConfigServiceProvider;

  private final Provider<ISSCameraIngressServiceImpl> issCameraIngressServiceProvider;

  public SearchEntryImpl_MembersInjector(
      Provider<SearchSuggestionsService> searchSuggestionsServiceProvider,
      Provider<SkinConfigService> skinConfigServiceProvider,
      Provider<ISSCameraIngressServiceImpl> issCameraIngressServiceProvider) {
    this.searchSuggestionsServiceProvider = searchSuggestionsServiceProvider;
    this.skinConfigServiceProvider = skinConfigServiceProvider;
    this.issCameraIngressServiceProvider = issCameraIngressServiceProvider;
  }

  public static MembersInjector<SearchEntryImpl> create(
      Provider<SearchSuggestionsService> searchSuggestionsServiceProvider,
      Provider<SkinConfigService> skinConfigServiceProvider,
      Provider<ISSCameraIngressServiceImpl> issCameraIngressServiceProvider) {
    return new SearchEntryImpl_MembersInjector(
        searchSuggestionsServiceProvider, skinConfigServiceProvider, issCameraIngressServiceProvider);
  }

  @Override
  public void injectMembers(SearchEntryImpl instance) {
    // A null target fails with NullPointerException before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is queried at injection time, and the three assignments do not depend on each
    // other, so their order does not matter.
    instance.searchSuggestionsService = searchSuggestionsServiceProvider.get();
    instance.skinConfigService = skinConfigServiceProvider.get();
    instance.issCameraIngressService = issCameraIngressServiceProvider.get();
  }
}
