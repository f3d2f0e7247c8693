/*
 * Dagger binding that supplies InstallEnqueuedDelegate: no dependencies are linked because the
 * constructor takes none.
 */
package com.amazon.mas.client.pdiservice.install;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A Provider<InstallEnqueuedDelegate>Holds<InstallEnqueuedDelegate>:InjectAdapter for {@code com.amazon.mas.client.pdiservice.install.InstallEnqueuedDelegate}.
 * This injection class is for Dagger to use only.
 */
public final  class InstallEnqueuedDelegate$$InjectAdapter extends Binding<InstallEnqueuedDelegate> implements Provider<InstallEnqueuedDelegate> {

  public InstallEnqueuedDelegate$$InjectAdapter() {
    // The singleton flag is false, so each get() call builds a new delegate.
    super("com.amazon.mas.client.pdiservice.install.InstallEnqueuedDelegate", "members/com.amazon.mas.client.pdiservice.install.InstallEnqueuedDelegate", false, InstallEnqueuedDelegate.class);
  }

  @Override
  public InstallEnqueuedDelegate get() {
    InstallEnqueuedDelegate result = new InstallEnqueuedDelegate();
    return result;
  }

}
