/*
 * Supplies a Dagger provider binding that builds InstallerFactory through its constructor. attach
 * requests the SoftwareEvaluator binding and two bindings keyed by the full generic Lazy type
 * strings. getDependencies marks all three as needed for construction. get passes their resolved
 * values to the constructor. Because both installers are requested as Lazy, the factory receives
 * deferred handles, and neither installer is built until the factory calls get on one.
 */
package com.amazon.mas.client.install;

import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.install.background.BackgroundInstaller;
import com.amazon.mas.client.install.foreground.ForegroundInstaller;

import dagger.Lazy;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class InstallerFactory$$InjectAdapter extends Binding<InstallerFactory> implements Provider<InstallerFactory> {
  private Binding<SoftwareEvaluator> software;
  private Binding<Lazy<BackgroundInstaller>> bgInstaller;
  private Binding<Lazy<ForegroundInstaller>> activityInstaller;

  public InstallerFactory$$InjectAdapter() {
    super("com.amazon.mas.client.install.InstallerFactory", "members/com.amazon.mas.client.install.InstallerFactory", false, InstallerFactory.class);
  }

  @Override
  public void attach(Linker linker) {
    software = (Binding<SoftwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.software.SoftwareEvaluator", InstallerFactory.class, getClass().getClassLoader());
    // The key includes the Lazy wrapper, so the Linker resolves a Lazy binding rather than the
    // installer binding itself.
    bgInstaller = (Binding<Lazy<BackgroundInstaller>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.install.background.BackgroundInstaller>", InstallerFactory.class, getClass().getClassLoader());
    activityInstaller = (Binding<Lazy<ForegroundInstaller>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.install.foreground.ForegroundInstaller>", InstallerFactory.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(software);
    getBindings.add(bgInstaller);
    getBindings.add(activityInstaller);
  }

  @Override
  public InstallerFactory get() {
    InstallerFactory result = new InstallerFactory(software.get(), bgInstaller.get(), activityInstaller.get());
    return result;
  }
}
