/*
 * Supplies a Dagger provider binding that constructs InstallRequestVerifier through its injected
 * constructor. attach resolves bindings for Context and PackageManager by their type names.
 * getDependencies lists both as get dependencies because they are needed for construction, not for
 * field injection. get passes their current values to the constructor each time it is called.
 */
package com.amazon.mas.client.install;

import android.content.Context;
import android.content.pm.PackageManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class InstallRequestVerifier$$InjectAdapter extends Binding<InstallRequestVerifier> implements Provider<InstallRequestVerifier> {
  private Binding<Context> context;
  private Binding<PackageManager> packageManager;

  public InstallRequestVerifier$$InjectAdapter() {
    // Registered under both a provider key and a members key, so the graph can construct the type
    // as well as identify its members binding.
    super("com.amazon.mas.client.install.InstallRequestVerifier", "members/com.amazon.mas.client.install.InstallRequestVerifier", false, InstallRequestVerifier.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", InstallRequestVerifier.class, getClass().getClassLoader());
    packageManager = (Binding<PackageManager>) linker.requestBinding("android.content.pm.PackageManager", InstallRequestVerifier.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(packageManager);
  }

  @Override
  public InstallRequestVerifier get() {
    InstallRequestVerifier result = new InstallRequestVerifier(context.get(), packageManager.get());
    return result;
  }
}
