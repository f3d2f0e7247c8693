package com.amazon.mas.client.install.service;

import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.install.InstallRequestVerifier;
import com.amazon.mas.client.install.InstallerFactory;
import com.amazon.mas.client.install.policy.InstallPolicy;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
* A binding for {@link InstallService}'s members.  Note that this
* implements {@link MembersInjector} directly.  The framework will locate
* and use this {@code MembersInjector} when fulfilling {@code MembersInjector<InstallService>}.
*/
public  final class InstallService$$InjectAdapter extends Binding<InstallService>
    implements MembersInjector<InstallService>, Provider<InstallService> {

    private Binding<InstallerFactory> installerFactory;
    private Binding<SoftwareEvaluator> software;
    private Binding<InstallRequestVerifier> verifier;
    private Binding<InstallPolicy> policy;
    private Binding<SecureBroadcastManager> secureBroadcastManager;

    public InstallService$$InjectAdapter() {
      // The false flag marks the binding as not a singleton, so each get() builds a new
      // InstallService.
      super("com.amazon.mas.client.install.service.InstallService", "members/com.amazon.mas.client.install.service.InstallService", false, InstallService.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    public void attach(Linker linker) {
      // Each key is the fully qualified type name; renaming or moving a bound type requires
      // changing its key here.
      installerFactory = (Binding<InstallerFactory>) linker.requestBinding("com.amazon.mas.client.install.InstallerFactory", InstallService.class, getClass().getClassLoader());
      software = (Binding<SoftwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.software.SoftwareEvaluator", InstallService.class, getClass().getClassLoader());
      verifier = (Binding<InstallRequestVerifier>) linker.requestBinding("com.amazon.mas.client.install.InstallRequestVerifier", InstallService.class, getClass().getClassLoader());
      policy = (Binding<InstallPolicy>) linker.requestBinding("com.amazon.mas.client.install.policy.InstallPolicy", InstallService.class, getClass().getClassLoader());
      secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", InstallService.class, getClass().getClassLoader());
    }

    /**
     * Adds the bindings needed to inject the members of {@link InstallService}.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // All five are added as members-injection dependencies only, because InstallService is built
      // with its no-argument constructor.
      injectMembersBindings.add(installerFactory);
      injectMembersBindings.add(software);
      injectMembersBindings.add(verifier);
      injectMembersBindings.add(policy);
      injectMembersBindings.add(secureBroadcastManager);
    }

    /**
     * Creates a new {@link InstallService} and injects its members.
     */
    @Override
    public InstallService get() {
      InstallService result = new InstallService();
      injectMembers(result);
      return result;
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance.
     */
    @Override
    public void injectMembers(InstallService object) {
      // Works only because the @Inject fields are not private; making them private would break
      // these assignments.
      object.installerFactory = installerFactory.get();
      object.software = software.get();
      object.verifier = verifier.get();
      object.policy = policy.get();
      object.secureBroadcastManager = secureBroadcastManager.get();
    }

}
