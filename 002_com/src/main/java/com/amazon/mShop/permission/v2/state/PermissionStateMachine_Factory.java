/*
 * Dagger factory for the state machine. Each get call takes the renderer and the event logger from
 * their providers and constructs a new PermissionStateMachine. The factory keeps no instance of
 * its own.
 */
package com.amazon.mShop.permission.v2.state;

import com.amazon.mShop.permission.metrics.EventLogger;
import com.amazon.mShop.permission.v2.util.MShopPermissionSsnapUIRenderer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PermissionStateMachine_Factory implements Factory<PermissionStateMachine> {
  private final Provider<MShopPermissionSsnapUIRenderer> ssnapUIRendererProvider;

  private final Provider<EventLogger> eventLoggerProvider;

  public PermissionStateMachine_Factory(Provider<MShopPermissionSsnapUIRenderer> ssnapUIRendererProvider, Provider<EventLogger> eventLoggerProvider) {
    this.ssnapUIRendererProvider = ssnapUIRendererProvider;
    this.eventLoggerProvider = eventLoggerProvider;
  }

  @Override
  public PermissionStateMachine get() {
    return new PermissionStateMachine(ssnapUIRendererProvider.get(), eventLoggerProvider.get());
  }

  /**
   * Only wraps the two providers. Nothing is fetched from them until get is called.
   */
  public static Factory<PermissionStateMachine> create(Provider<MShopPermissionSsnapUIRenderer> ssnapUIRendererProvider, Provider<EventLogger> eventLoggerProvider) {
    return new PermissionStateMachine_Factory(ssnapUIRendererProvider, eventLoggerProvider);
  }
}
