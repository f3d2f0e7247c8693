/*
 * Fills the five injectable fields of an EEResolverStartup from providers. create builds the
 * injector from those providers. injectMembers first rejects a null target with a
 * NullPointerException, then takes one value from each provider and assigns the fields in a fixed
 * order. Whether repeated calls yield the same objects depends on the scope of the bindings behind
 * the providers.
 */
package com.amazon.aee.resolver.impl;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.amazon.aee.resolver.EventHandler;
import com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

public final class EEResolverStartup_MembersInjector implements MembersInjector<EEResolverStartup> {
  /**
   * One provider per injected field; the field types match the bindings declared in
   * EEResolverModule.
   */
  private final Provider<EventHandler<BroadcastReceiver>> mAddressChangeHandlerProvider;

  private final Provider<EventHandler<MarketplaceSwitchListener>> mMarketplaceChangeHandlerProvider;

  private final Provider<BroadcastReceiver> mBroadcastReceiverProvider;

  private final Provider<MarketplaceSwitchListener> mMarketplaceSwitchListenerProvider;

  private final Provider<Context> contextProvider;

  public EEResolverStartup_MembersInjector(
      Provider<EventHandler<BroadcastReceiver>> mAddressChangeHandlerProvider,
      Provider<EventHandler<MarketplaceSwitchListener>> mMarketplaceChangeHandlerProvider,
      Provider<BroadcastReceiver> mBroadcastReceiverProvider,
      Provider<MarketplaceSwitchListener> mMarketplaceSwitchListenerProvider,
      Provider<Context> contextProvider) {
    this.mAddressChangeHandlerProvider = mAddressChangeHandlerProvider;
    this.mMarketplaceChangeHandlerProvider = mMarketplaceChangeHandlerProvider;
    this.mBroadcastReceiverProvider = mBroadcastReceiverProvider;
    this.mMarketplaceSwitchListenerProvider = mMarketplaceSwitchListenerProvider;
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<EEResolverStartup> create(
      Provider<EventHandler<BroadcastReceiver>> mAddressChangeHandlerProvider,
      Provider<EventHandler<MarketplaceSwitchListener>> mMarketplaceChangeHandlerProvider,
      Provider<BroadcastReceiver> mBroadcastReceiverProvider,
      Provider<MarketplaceSwitchListener> mMarketplaceSwitchListenerProvider,
      Provider<Context> contextProvider) {
    return new EEResolverStartup_MembersInjector(mAddressChangeHandlerProvider, mMarketplaceChangeHandlerProvider, mBroadcastReceiverProvider, mMarketplaceSwitchListenerProvider, contextProvider);
  }

  @Override
  public void injectMembers(EEResolverStartup instance) {
    // A null target fails here with this message, before any provider is queried.
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    // Each provider's get() is called exactly once per injectMembers call.
    instance.mAddressChangeHandler = mAddressChangeHandlerProvider.get();
    instance.mMarketplaceChangeHandler = mMarketplaceChangeHandlerProvider.get();
    instance.mBroadcastReceiver = mBroadcastReceiverProvider.get();
    instance.mMarketplaceSwitchListener = mMarketplaceSwitchListenerProvider.get();
    instance.context = contextProvider.get();
  }
}
