/*
 * Dagger members-injection binding that fills the seven @Inject fields of
 * IapChallengeProviderImpl. The linker calls attach first, which looks up one binding for each
 * field's type by its fully qualified class name. getDependencies then reports those bindings so
 * the graph can check and link them. Finally injectMembers takes an instance from each binding and
 * assigns it to the matching package-private field, which this class can reach because it shares
 * the package. attach must run before injectMembers, because the binding fields stay null until
 * then.
 */
package com.amazon.mas.client.iap.challenge;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.parentalcontrols.ParentalControlsHelper;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@code com.amazon.mas.client.iap.challenge.IapChallengeProviderImpl}'s
 * members.
 */
public final class IapChallengeProviderImpl$$InjectAdapter
    extends Binding<IapChallengeProviderImpl> implements MembersInjector<IapChallengeProviderImpl> {
  /**
   * One binding for each injected field of IapChallengeProviderImpl, set by attach and read by
   * injectMembers.
   */
  private Binding<IapChallengeConfiguration> config;
  private Binding<UserPreferences> prefs;
  private Binding<MasDsClient> masDsClient;
  private Binding<ParentalControlsHelper> parentalControls;
  private Binding<DeviceInspector> deviceInspector;
  private Binding<ResourceCache> resourceCache;
  private Binding<AccountSummaryProvider> accountSummaryProvider;

  public IapChallengeProviderImpl$$InjectAdapter() {
    // A null provide key and a "members/" key make this binding usable only for injecting fields
    // into an existing instance, not for constructing one; false marks it as not a singleton.
    super(null, "members/com.amazon.mas.client.iap.challenge.IapChallengeProviderImpl", false,
        IapChallengeProviderImpl.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each lookup passes IapChallengeProviderImpl.class as the requester and this class's loader,
    // so the linker can resolve the binding and report which class needed it.
    config = (Binding<IapChallengeConfiguration>) linker.requestBinding("com.amazon.mas.client.iap.challenge.IapChallengeConfiguration",
        IapChallengeProviderImpl.class, getClass().getClassLoader());
    prefs = (Binding<UserPreferences>) linker.requestBinding(
        "com.amazon.mas.client.settings.UserPreferences", IapChallengeProviderImpl.class,
        getClass().getClassLoader());
    masDsClient = (Binding<MasDsClient>) linker.requestBinding(
        "com.amazon.mas.client.deviceservice.MasDsClient", IapChallengeProviderImpl.class,
        getClass().getClassLoader());
    parentalControls = (Binding<ParentalControlsHelper>) linker.requestBinding(
        "com.amazon.mas.client.parentalcontrols.ParentalControlsHelper",
        IapChallengeProviderImpl.class, getClass().getClassLoader());
    deviceInspector = (Binding<DeviceInspector>) linker.requestBinding(
        "com.amazon.mas.client.device.DeviceInspector", IapChallengeProviderImpl.class,
        getClass().getClassLoader());
    resourceCache = (Binding<ResourceCache>) linker.requestBinding(
        "com.amazon.mcc.resources.ResourceCache", IapChallengeProviderImpl.class,
        getClass().getClassLoader());
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding(
        "com.amazon.mas.client.account.summary.AccountSummaryProvider",
        IapChallengeProviderImpl.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All seven bindings go into the members-injection set and none into getBindings, because they
    // are needed only to fill fields, not to construct the class.
    injectMembersBindings.add(config);
    injectMembersBindings.add(prefs);
    injectMembersBindings.add(masDsClient);
    injectMembersBindings.add(parentalControls);
    injectMembersBindings.add(deviceInspector);
    injectMembersBindings.add(resourceCache);
    injectMembersBindings.add(accountSummaryProvider);
  }

  @Override
  public void injectMembers(IapChallengeProviderImpl object) {
    // Each get() is called on every injection, so the field receives whatever instance its binding
    // supplies at that moment.
    object.config = config.get();
    object.prefs = prefs.get();
    object.masDsClient = masDsClient.get();
    object.parentalControls = parentalControls.get();
    object.deviceInspector = deviceInspector.get();
    object.resourceCache = resourceCache.get();
    object.accountSummaryProvider = accountSummaryProvider.get();
  }
}
