/*
 * Tells Dagger 1 at run time what InstallModule declares, so no reflection is needed: the classes
 * it injects, the modules it includes and one binding for InstallPolicy. The constructor passes
 * those arrays to ModuleAdapter, and newModule makes the module instance. getBindings then
 * registers a ProvidesBinding that calls the module's provider method each time a policy is
 * requested.
 */
package com.amazon.mas.client.install.inject;

import com.amazon.mas.client.install.policy.InstallPolicy;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for {@link InstallModule}, written as Dagger 1's code
 * generation would.
 */
public final class InstallModule$$ModuleAdapter extends ModuleAdapter<InstallModule> {
  /**
   * Keys in the "members/" form name classes whose members are injected; this list has to match
   * the module's injects attribute.
   */
  private static final String[] INJECTS = { "members/com.amazon.mas.client.install.service.InstallService",
      "members/com.amazon.mas.client.install.background.BackgroundInstaller",
      "members/com.amazon.mas.client.install.foreground.ForegroundInstaller",
      "members/com.amazon.mas.client.install.SignatureVerificationInstaller",
      "members/com.amazon.mas.client.install.VersionUpgradeVerificationInstaller" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { com.amazon.android.dagger.application.ContextModule.class,
      com.amazon.mas.client.device.inject.DeviceInformationModule.class };

  public InstallModule$$ModuleAdapter() {
    // The three flags, in order, are not overriding, not complete and not a library, which matches
    // complete = false on the module.
    super(InstallModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override
  public InstallModule newModule() {
    return new InstallModule();
  }

  @Override
  public void getBindings(BindingsGroup map, InstallModule module) {
    map.contributeProvidesBinding("com.amazon.mas.client.install.policy.InstallPolicy",
        new ProvideInstallPolicyProvidesAdapter(module));
  }

  /**
   * A {@code Binding<InstallPolicy>} which implements {@link InstallModule#provideInstallPolicy()}.
   */
  public static final class ProvideInstallPolicyProvidesAdapter extends ProvidesBinding<InstallPolicy>
      implements Provider<InstallPolicy> {
    private final InstallModule module;

    public ProvideInstallPolicyProvidesAdapter(InstallModule module) {
      // The binding is keyed by the policy's full class name, is not a singleton, and names the
      // module class and method it stands for.
      super("com.amazon.mas.client.install.policy.InstallPolicy", false,
          "com.amazon.mas.client.install.inject.InstallModule", "provideInstallPolicy");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public InstallPolicy get() {
      // There are no dependencies to attach, so get just calls the module; since it is not a
      // singleton, each injection gets a new DefaultInstallPolicy.
      return module.provideInstallPolicy();
    }
  }
}
