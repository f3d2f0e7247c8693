/*
 * Dagger binding that builds AppManagerAndroidPackageDelegate by constructor injection. The linker
 * must call attach first to resolve the SecureBroadcastManager binding. getDependencies reports
 * that binding as its one dependency, and get then asks it for an instance to pass to the
 * constructor.
 */
package com.amazon.mas.client.locker.service.appmgr;

import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AppManagerAndroidPackageDelegate$$InjectAdapter extends Binding<AppManagerAndroidPackageDelegate>
  implements Provider<AppManagerAndroidPackageDelegate> {
  private Binding<SecureBroadcastManager> secureBroadcastManager;

  public AppManagerAndroidPackageDelegate$$InjectAdapter() {
    super("com.amazon.mas.client.locker.service.appmgr.AppManagerAndroidPackageDelegate", "members/com.amazon.mas.client.locker.service.appmgr.AppManagerAndroidPackageDelegate", false, AppManagerAndroidPackageDelegate.class);
  }

  public void attach(Linker linker) {
    // The key string must equal the provide key under which SecureBroadcastManager is bound, or
    // linking fails.
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", AppManagerAndroidPackageDelegate.class, getClass().getClassLoader());
  }

  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(secureBroadcastManager);
  }

  @Override
  public AppManagerAndroidPackageDelegate get() {
    // Each call builds a new delegate; before attach the field is null, so get throws a
    // NullPointerException.
    AppManagerAndroidPackageDelegate result = new AppManagerAndroidPackageDelegate(secureBroadcastManager.get());
    return result;
  }

}
