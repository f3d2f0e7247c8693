/*
 * Injects the package manager field of an already-constructed VersionUpgradeVerificationInstaller
 * for Dagger. attach resolves the binding, getDependencies lists it as a members-injection
 * dependency, and injectMembers assigns its value, so attach must run first.
 */
package com.amazon.mas.client.install;

import android.content.pm.PackageManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger members injector for {@link VersionUpgradeVerificationInstaller}.
 */
public final class VersionUpgradeVerificationInstaller$$InjectAdapter extends Binding<VersionUpgradeVerificationInstaller>
    implements MembersInjector<VersionUpgradeVerificationInstaller>
{
  private Binding<android.content.pm.PackageManager> packageManager;

  public VersionUpgradeVerificationInstaller$$InjectAdapter()
  {
    // A null provide key with a members key means this binding only fills fields of existing
    // instances and never constructs one; it is not a singleton.
    super(null, "members/com.amazon.mas.client.install.VersionUpgradeVerificationInstaller", false, com.amazon.mas.client.install.VersionUpgradeVerificationInstaller.class);
  }

  @Override
  public void attach(Linker linker)
  {
    packageManager = (Binding<android.content.pm.PackageManager>)linker.requestBinding("android.content.pm.PackageManager", VersionUpgradeVerificationInstaller.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
  {
    injectMembersBindings.add(packageManager);
  }

  @Override
  public void injectMembers(com.amazon.mas.client.install.VersionUpgradeVerificationInstaller object)
  {
    object.packageManager = packageManager.get();
  }

}
