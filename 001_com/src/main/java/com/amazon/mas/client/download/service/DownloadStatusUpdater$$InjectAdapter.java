/*
 * Dagger adapter that builds DownloadStatusUpdater by constructor injection. The linker must call
 * attach before get, since get reads the Context and SecureBroadcastManager bindings that attach
 * stores. getDependencies reports those bindings so they are linked too.
 */
package com.amazon.mas.client.download.service;

import android.content.Context;

import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DownloadStatusUpdater$$InjectAdapter extends Binding<DownloadStatusUpdater> implements Provider<DownloadStatusUpdater> {
  private Binding<Context> context;
  private Binding<SecureBroadcastManager> secureBroadcastManager;

  public DownloadStatusUpdater$$InjectAdapter() {
    // The third argument marks this binding as a singleton.
    super("com.amazon.mas.client.download.service.DownloadStatusUpdater", "members/com.amazon.mas.client.download.service.DownloadStatusUpdater", true, DownloadStatusUpdater.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", DownloadStatusUpdater.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", DownloadStatusUpdater.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings go only into getBindings because they feed the constructor; no field injection
    // follows.
    getBindings.add(context);
    getBindings.add(secureBroadcastManager);
  }

  @Override
  public DownloadStatusUpdater get() {
    // A null binding field here means attach has not run yet.
    DownloadStatusUpdater result = new DownloadStatusUpdater(context.get(), secureBroadcastManager.get());
    return result;
  }
}
