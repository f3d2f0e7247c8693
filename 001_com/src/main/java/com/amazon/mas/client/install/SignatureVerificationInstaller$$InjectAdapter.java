/*
 * Injects the package manager and secure broadcast manager fields of an already-constructed
 * SignatureVerificationInstaller for Dagger. The linker calls attach first to resolve one binding
 * per field, so both bindings stay null until then. getDependencies then reports both as
 * members-injection dependencies, and injectMembers copies each binding's current value into the
 * target.
 */
package com.amazon.mas.client.install;

import android.content.pm.PackageManager;

import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger members injector for {@link SignatureVerificationInstaller}.
 */
public final class SignatureVerificationInstaller$$InjectAdapter extends Binding<SignatureVerificationInstaller>
    implements MembersInjector<SignatureVerificationInstaller>
{
  private Binding<android.content.pm.PackageManager> packageManager;
  private Binding<com.amazon.mas.client.security.broadcast.SecureBroadcastManager> secureBroadcastManager;

  public SignatureVerificationInstaller$$InjectAdapter()
  {
    // Only a members key is given, with no provide key, so this binding fills the fields of an
    // existing instance and never constructs one; false marks it as not a singleton.
    super(null, "members/com.amazon.mas.client.install.SignatureVerificationInstaller", false, com.amazon.mas.client.install.SignatureVerificationInstaller.class);
  }

  @Override
  public void attach(Linker linker)
  {
    packageManager = (Binding<android.content.pm.PackageManager>)linker.requestBinding("android.content.pm.PackageManager", SignatureVerificationInstaller.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<com.amazon.mas.client.security.broadcast.SecureBroadcastManager>)linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", com.amazon.mas.client.install.SignatureVerificationInstaller.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
  {
    injectMembersBindings.add(packageManager);
    injectMembersBindings.add(secureBroadcastManager);
  }

  @Override
  public void injectMembers(com.amazon.mas.client.install.SignatureVerificationInstaller object)
  {
    // Both target fields have no access modifier, so this adapter in the same package can assign
    // them directly.
    object.packageManager = packageManager.get();
    object.secureBroadcastManager = secureBroadcastManager.get();
  }

}
