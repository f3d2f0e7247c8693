/*
 * Builds the resolver's object graph by hand from one EEResolverModule and injects it into
 * EEResolverStartup. Each binding is wrapped in DoubleCheck, so the module method behind it runs
 * at most once per component, on the first get, and later gets return the same object. The handler
 * providers draw on the context and intent providers, and the receiver and listener providers draw
 * on the handlers, so the first request for a listener builds its whole chain.
 */
package com.amazon.aee.resolver.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.aee.resolver.EventHandler;
import com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

/**
 * {@link EEResolverComponent} in the form that Dagger generates: each binding of the module is
 * a singleton of the component.
 */
public final class DaggerEEResolverComponent implements EEResolverComponent {
  private final Provider<Context> contextProvider;

  private final Provider<Intent> intentProvider;

  private final Provider<EventHandler<BroadcastReceiver>> addressChangeHandlerProvider;

  private final Provider<EventHandler<MarketplaceSwitchListener>> marketplaceWillChangeHandlerProvider;

  private final Provider<BroadcastReceiver> broadcastReceiverProvider;

  private final Provider<MarketplaceSwitchListener> marketplaceSwitchListenerProvider;

  /**
   * Only the providers are set up here; no module method runs until some provider's get is first
   * called, which inject triggers.
   */
  private DaggerEEResolverComponent(final EEResolverModule module) {
    this.contextProvider = DoubleCheck.provider(new Provider<Context>() {
      @Override
      public Context get() {
        return module.getContext();
      }
    });
    this.intentProvider = DoubleCheck.provider(new Provider<Intent>() {
      @Override
      public Intent get() {
        return module.getDexPackardUpdateAisContextNotificationIntent();
      }
    });
    this.addressChangeHandlerProvider = DoubleCheck.provider(new Provider<EventHandler<BroadcastReceiver>>() {
      @Override
      public EventHandler<BroadcastReceiver> get() {
        // Both handlers receive the same context and intent instances, because those providers are
        // DoubleCheck singletons.
        return module.getAddressChangeHandler(contextProvider.get(), intentProvider.get());
      }
    });
    this.marketplaceWillChangeHandlerProvider = DoubleCheck.provider(new Provider<EventHandler<MarketplaceSwitchListener>>() {
      @Override
      public EventHandler<MarketplaceSwitchListener> get() {
        return module.getMarketplaceWillChangeHandler(contextProvider.get(), intentProvider.get());
      }
    });
    this.broadcastReceiverProvider = DoubleCheck.provider(new Provider<BroadcastReceiver>() {
      @Override
      public BroadcastReceiver get() {
        // The receiver is built from the same address change handler object that inject puts into
        // the startup, so the startup registers that handler with a receiver tied to it.
        return module.getBroadcastReceiver(addressChangeHandlerProvider.get());
      }
    });
    this.marketplaceSwitchListenerProvider = DoubleCheck.provider(new Provider<MarketplaceSwitchListener>() {
      @Override
      public MarketplaceSwitchListener get() {
        return module.getMarketplaceSwitchListener(marketplaceWillChangeHandlerProvider.get());
      }
    });
  }

  /**
   * Each call makes a new module and component with their own singletons, so two calls yield
   * separate handler and listener instances.
   */
  public static EEResolverComponent create() {
    return new DaggerEEResolverComponent(new EEResolverModule());
  }

  @Override
  public void inject(EEResolverStartup startup) {
    // Fills the startup's five injected fields from the providers; repeated injects on the same
    // component reuse the objects built the first time.
    EEResolverStartup_MembersInjector.create(addressChangeHandlerProvider, marketplaceWillChangeHandlerProvider,
        broadcastReceiverProvider, marketplaceSwitchListenerProvider, contextProvider).injectMembers(startup);
  }
}
