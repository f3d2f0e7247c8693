/*
 * Wires a FeatureConfigService for Dagger's runtime graph: it looks up one binding for each
 * injected field, reports them as members-injection dependencies, and fills the fields from them.
 * The linker must call attach before get or injectMembers, because the binding fields stay null
 * until then. get builds the service with its no-argument constructor and then runs the same field
 * injection that injectMembers applies to an instance created elsewhere.
 */
package com.amazon.mas.client.featureconfig;

import android.content.SharedPreferences;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.client.serviceconfig.ServiceConfigLocator;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<FeatureConfigService>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Owning the dependencies of FeatureConfigService
 * <li>Being a method of last resort for obtaining instances of FeatureConfigService
 * <li>Being able to inject fields of FeatureConfigService (members injection).
 * </ul>
 * This class does not manage scope, so FeatureConfigService won't be scoped unless
 * it's explicitly annotated.
 */
public final class FeatureConfigService$$InjectAdapter extends Binding<FeatureConfigService>
    implements MembersInjector<FeatureConfigService>, Provider<FeatureConfigService> {
  /**
   * Each field holds the linked binding for the service field of the same name, and injectMembers
   * reads from these bindings.
   */
  private Binding<MasDsClient> dsClient;
  private Binding<FeatureConfigLocator> featureConfigLocator;
  private Binding<SecureBroadcastManager> secureBroadcastManager;
  private Binding<SoftwareEvaluator> swEvaluator;
  private Binding<DeviceInspector> deviceInspector;
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<ServiceConfigLocator> serviceConfigLocator;
  private Binding<SharedPreferences> featureConfigSharedPrefs;

  public FeatureConfigService$$InjectAdapter() {
    // The arguments are the provide key, the members-injection key, a false flag that leaves the
    // binding unscoped, and the class that requires it.
    super("com.amazon.mas.client.featureconfig.FeatureConfigService", "members/com.amazon.mas.client.featureconfig.FeatureConfigService", false, FeatureConfigService.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Each request is keyed by the dependency's fully qualified type name and names
    // FeatureConfigService as the requester, so the linker can resolve the binding in the right
    // class loader.
    dsClient = (Binding<MasDsClient>) linker.requestBinding("com.amazon.mas.client.deviceservice.MasDsClient", FeatureConfigService.class, getClass().getClassLoader());
    featureConfigLocator = (Binding<FeatureConfigLocator>) linker.requestBinding("com.amazon.mas.client.featureconfig.FeatureConfigLocator", FeatureConfigService.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", FeatureConfigService.class, getClass().getClassLoader());
    swEvaluator = (Binding<SoftwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.software.SoftwareEvaluator", FeatureConfigService.class, getClass().getClassLoader());
    deviceInspector = (Binding<DeviceInspector>) linker.requestBinding("com.amazon.mas.client.device.DeviceInspector", FeatureConfigService.class, getClass().getClassLoader());
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", FeatureConfigService.class, getClass().getClassLoader());
    serviceConfigLocator = (Binding<ServiceConfigLocator>) linker.requestBinding("com.amazon.mas.client.serviceconfig.ServiceConfigLocator", FeatureConfigService.class, getClass().getClassLoader());
    // The key carries the @Named qualifier prefix, so only the SharedPreferences bound as
    // "featureConfigSharedPreferences" satisfies it, not an unqualified one.
    featureConfigSharedPrefs = (Binding<SharedPreferences>) linker.requestBinding("@javax.inject.Named(value=featureConfigSharedPreferences)/android.content.SharedPreferences", FeatureConfigService.class, getClass().getClassLoader());
  }

  /**
   * Used internally get the dependencies of the unscoped bindings.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All eight bindings go into the members set and none into getBindings, because construction
    // needs no arguments and every dependency reaches the service through its fields.
    injectMembersBindings.add(dsClient);
    injectMembersBindings.add(featureConfigLocator);
    injectMembersBindings.add(secureBroadcastManager);
    injectMembersBindings.add(swEvaluator);
    injectMembersBindings.add(deviceInspector);
    injectMembersBindings.add(accountSummaryProvider);
    injectMembersBindings.add(serviceConfigLocator);
    injectMembersBindings.add(featureConfigSharedPrefs);
  }

  @Override
  public FeatureConfigService get() {
    // The instance comes from the no-argument constructor and is filled by injectMembers before it
    // is returned.
    FeatureConfigService result = new FeatureConfigService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FeatureConfigService object) {
    // Each get() call resolves through the linked binding, so this throws if attach has not run
    // yet.
    object.dsClient = dsClient.get();
    object.featureConfigLocator = featureConfigLocator.get();
    object.secureBroadcastManager = secureBroadcastManager.get();
    object.swEvaluator = swEvaluator.get();
    object.deviceInspector = deviceInspector.get();
    object.accountSummaryProvider = accountSummaryProvider.get();
    object.serviceConfigLocator = serviceConfigLocator.get();
    object.featureConfigSharedPrefs = featureConfigSharedPrefs.get();
  }
}
