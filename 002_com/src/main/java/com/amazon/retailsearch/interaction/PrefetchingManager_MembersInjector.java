/*
 * Sets the searchDataSource field of a PrefetchingManager from a Provider. create wraps the
 * constructor, and both injectMembers and the static injectSearchDataSource call the provider's
 * get once per injection, so each instance receives whatever the provider returns at that moment.
 */
package com.amazon.retailsearch.interaction;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PrefetchingManager_MembersInjector implements MembersInjector<PrefetchingManager> {
  private final Provider<SearchDataSource> searchDataSourceProvider;

  public PrefetchingManager_MembersInjector(Provider<SearchDataSource> searchDataSourceProvider) {  
    assert searchDataSourceProvider != null;
    this.searchDataSourceProvider = searchDataSourceProvider;
  }

  public static MembersInjector<PrefetchingManager> create(Provider<SearchDataSource> searchDataSourceProvider) {  
      return new PrefetchingManager_MembersInjector(searchDataSourceProvider);
  }

  @Override
  public void injectMembers(PrefetchingManager instance) {  
    // Fails early with a clear message instead of a bare field-access error on the assignment
    // below.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.searchDataSource = searchDataSourceProvider.get();
  }

  public static void injectSearchDataSource(PrefetchingManager instance, Provider<SearchDataSource> searchDataSourceProvider) {
    instance.searchDataSource = searchDataSourceProvider.get();
  }
}
