/*
 * Lets Dagger 1 create and fill a MyAppsFragment without reflection. attach runs first and asks
 * the Linker for one binding per injected field, keyed by the type's name string. getDependencies
 * reports those five bindings as needed only for member injection, since the fragment is built
 * with its no-argument constructor. get builds a fragment and hands it to injectMembers, which
 * copies each binding's current value into the matching package-private field.
 */
package com.amazon.mas.client.ui.myapps;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.web.NetworkMonitor;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * {@link Binding} for {@link MyAppsFragment}
 */
public final class MyAppsFragment$$InjectAdapter extends Binding<MyAppsFragment> implements MembersInjector<MyAppsFragment>, Provider<MyAppsFragment> {
  private Binding<SoftwareEvaluator> softwareEvaluator;
  private Binding<ResourceCache> resourceCache;
  private Binding<NetworkMonitor> networkMonitor;
  private Binding<MyAppsQueryProvider> myAppsQueryProvider;
  private Binding<Lazy<AccountSummaryProvider>> accountSummaryProviderLazy;

  /**
   * The first key lets the type be provided and the second lets an existing instance have its
   * members injected; false marks the binding as not a singleton, so every get call builds a new
   * fragment.
   */
  public MyAppsFragment$$InjectAdapter() {
    super("com.amazon.mas.client.ui.myapps.MyAppsFragment", "members/com.amazon.mas.client.ui.myapps.MyAppsFragment", false, MyAppsFragment.class);
  }

  /**
   * {@inheritDoc}
   *
   * Associate bindings with unresolved dependencies so they are
   * available when this binding is created.
   * @param linker Linker
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Each request names the fragment class as the requester and uses this adapter's class loader;
    // the Lazy key is its own binding, so the fragment receives a wrapper rather than an
    // AccountSummaryProvider itself.
    softwareEvaluator = (Binding<SoftwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.software.SoftwareEvaluator", MyAppsFragment.class, getClass().getClassLoader());
    resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", MyAppsFragment.class, getClass().getClassLoader());
    networkMonitor = (Binding<NetworkMonitor>) linker.requestBinding("com.amazon.venezia.web.NetworkMonitor", MyAppsFragment.class, getClass().getClassLoader());
    myAppsQueryProvider = (Binding<MyAppsQueryProvider>) linker.requestBinding("com.amazon.mas.client.ui.myapps.MyAppsQueryProvider", MyAppsFragment.class, getClass().getClassLoader());
    accountSummaryProviderLazy = (Binding<Lazy<AccountSummaryProvider>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.account.summary.AccountSummaryProvider>", MyAppsFragment.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   *
   * @param getBindings Set of bindings needed by get.
   * @param injectMembersBindings Set of bindings needed by injectMembers.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(softwareEvaluator);
    injectMembersBindings.add(resourceCache);
    injectMembersBindings.add(networkMonitor);
    injectMembersBindings.add(myAppsQueryProvider);
    injectMembersBindings.add(accountSummaryProviderLazy);
  }

  @Override
  public MyAppsFragment get() {
    MyAppsFragment result = new MyAppsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MyAppsFragment object) {
    // Requires attach to have run first; before that the binding fields are null.
    object.softwareEvaluator = softwareEvaluator.get();
    object.resourceCache = resourceCache.get();
    object.networkMonitor = networkMonitor.get();
    object.myAppsQueryProvider = myAppsQueryProvider.get();
    object.accountSummaryProviderLazy = accountSummaryProviderLazy.get();
  }

}
