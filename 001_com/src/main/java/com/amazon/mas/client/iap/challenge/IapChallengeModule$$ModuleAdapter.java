/*
 * Registers this module's two provider bindings with the injection graph and builds their objects
 * on request. For each one, the graph first calls attach to look up dependency bindings by key,
 * then getDependencies to report them, and only after that get. get resolves each dependency and
 * passes it to the matching IapChallengeModule method. The helper binding asks for the
 * configuration key that this same adapter contributes, so that dependency is met inside the
 * module itself.
 */
package com.amazon.mas.client.iap.challenge;

import android.content.Context;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.iap.IapClientModule;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.deviceservice.MasDsClientModule;
import com.amazon.mas.client.featureconfig.FeatureConfigLocator;
import com.amazon.mas.client.featureconfig.FeatureConfigModule;
import com.amazon.mas.client.parentalcontrols.ParentalControlsHelper;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mas.client.settings.UserPreferencesModule;
import com.amazon.mcc.resources.DynamicResourceModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manager of modules and partial {@linkplain Binding binding} graphs, responsible for
 * install-time configuration of JIT bindings and static injections.
 *
 * {@linkplain #injectStaticMembers static class injections} are enacted immediately as the
 * ModuleAdapter is loaded.
 *
 * {@linkplain #plugInto module linking} and {@linkplain #getBindings() binding contribution} is
 * performed on a {@linkplain #newModule fresh instance} of each module when a new graph is linked.
 */
public final class IapChallengeModule$$ModuleAdapter extends ModuleAdapter<IapChallengeModule> {
  /**
   * Member-injection keys, each prefixed with members/, for the dialogs, activities, receiver and
   * provider named in the module's injects attribute; they let the graph inject fields of those
   * classes as entry points.
   */
  private static final String[] INJECTS = { "members/com.amazon.mas.client.parentalcontrols.dialogs.PasswordChallengeDialog", "members/com.amazon.mas.client.parentalcontrols.dialogs.FirstPasswordChallengeDialog", "members/com.amazon.mas.client.parentalcontrols.PasswordChallengeActivity", "members/com.amazon.mas.client.parentalcontrols.settings.IapChallengeBroadcastReceiver", "members/com.amazon.mas.client.iap.challenge.IapChallengeProviderImpl", "members/com.amazon.mas.client.parentalcontrols.PinChangeActivity", "members/com.amazon.mas.client.parentalcontrols.PinChallengeActivity", "members/com.amazon.mas.client.parentalcontrols.dialogs.ParentalControlsEnabledDialog" };
  /**
   * Empty, so loading this adapter performs no static field injection.
   */
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
  /**
   * Mirrors the includes attribute, so the bindings of these seven modules join the same graph.
   */
  private static final Class<?>[] INCLUDES = new Class<?>[] { FeatureConfigModule.class, DeviceInformationModule.class, DynamicResourceModule.class, UserPreferencesModule.class, MasDsClientModule.class, IapClientModule.class, ContextModule.class };

  public IapChallengeModule$$ModuleAdapter() {
    // The three boolean arguments match the annotation: not overriding, complete set to false, and
    // not a library module.
    super(IapChallengeModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override
  public IapChallengeModule newModule() {
    // A fresh module is created each time a graph is linked; it has no fields, so the adapters use
    // it only to call its provides methods.
    return new IapChallengeModule();
  }

  @Override
  @SuppressWarnings("unchecked")
  public void getBindings(BindingsGroup map, IapChallengeModule module) {
    // Keyed by the fully qualified class name; the helper adapter requests this exact string in
    // attach, so the two keys must stay identical.
    map.contributeProvidesBinding("com.amazon.mas.client.iap.challenge.IapChallengeConfiguration", new GetIapChallengeConfigurationProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.parentalcontrols.ParentalControlsHelper", new GetParentalControlsHelperProvidesAdapter(module));
  }

  /**
   * A {@link ProvidesBinding @Provides} method for an injectable {@link IapChallengeConfiguration}.
   *
   * @see IapChallengeModule#getIapChallengeConfiguration(FeatureConfigLocator)
   * provided by IapChallengeModule
   */
  public static final class GetIapChallengeConfigurationProvidesAdapter extends ProvidesBinding<IapChallengeConfiguration> implements Provider<IapChallengeConfiguration> {
    /**
     * Module instance whose getIapChallengeConfiguration is called on every get.
     */
    private final IapChallengeModule module;
    /**
     * Null until attach runs; get dereferences it, so calling get before linking throws
     * NullPointerException.
     */
    private Binding<FeatureConfigLocator> featureConfigLocator;

    public GetIapChallengeConfigurationProvidesAdapter(IapChallengeModule module) {
      // NOT_SINGLETON: get runs for every injection, so each requester receives its own
      // configuration object.
      super("com.amazon.mas.client.iap.challenge.IapChallengeConfiguration", NOT_SINGLETON, "com.amazon.mas.client.iap.challenge.IapChallengeModule", "getIapChallengeConfiguration");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // IapChallengeModule is passed as the requiring class, which the linker uses when it reports
      // a key it cannot resolve.
      featureConfigLocator = (Binding<FeatureConfigLocator>)linker.requestBinding("com.amazon.mas.client.featureconfig.FeatureConfigLocator", IapChallengeModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reported only as a provision dependency; the configuration needs no member injection, so
      // the second set is left untouched.
      getBindings.add(featureConfigLocator);
    }

    @Override
    public IapChallengeConfiguration get() {
      // The configuration is built around the locator rather than a snapshot, so each of its
      // accessors reads the purchaseChallenge feature config when it is called.
      IapChallengeConfiguration result = module.getIapChallengeConfiguration(featureConfigLocator.get());
      return result;
    }
  }

  /**
   * A {@link ProvidesBinding @Provides} method for an injectable {@link ParentalControlsHelper}.
   *
   * @see IapChallengeModule#getParentalControlsHelper(Context, SoftwareEvaluator, UserPreferences, DeviceInspector, IapChallengeConfiguration)
   * provided by IapChallengeModule
   */
  public static final class GetParentalControlsHelperProvidesAdapter extends ProvidesBinding<ParentalControlsHelper> implements Provider<ParentalControlsHelper> {
    private final IapChallengeModule module;
    /**
     * These five bindings are all filled by attach and are passed to getParentalControlsHelper in
     * this same order.
     */
    private Binding<Context> context;
    private Binding<SoftwareEvaluator> softwareEvaluator;
    private Binding<UserPreferences> prefs;
    private Binding<DeviceInspector> deviceInspector;
    private Binding<IapChallengeConfiguration> config;

    public GetParentalControlsHelperProvidesAdapter(IapChallengeModule module) {
      // Also not a singleton, so every injection yields a new BasicParentalControlsHelper, which
      // is also handed a newly built configuration.
      super("com.amazon.mas.client.parentalcontrols.ParentalControlsHelper", NOT_SINGLETON, "com.amazon.mas.client.iap.challenge.IapChallengeModule", "getParentalControlsHelper");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      context = (Binding<Context>)linker.requestBinding("android.content.Context", IapChallengeModule.class, getClass().getClassLoader());
      softwareEvaluator = (Binding<SoftwareEvaluator>)linker.requestBinding("com.amazon.mas.client.device.software.SoftwareEvaluator", IapChallengeModule.class, getClass().getClassLoader());
      prefs = (Binding<UserPreferences>)linker.requestBinding("com.amazon.mas.client.settings.UserPreferences", IapChallengeModule.class, getClass().getClassLoader());
      deviceInspector = (Binding<DeviceInspector>)linker.requestBinding("com.amazon.mas.client.device.DeviceInspector", IapChallengeModule.class, getClass().getClassLoader());
      // Met by the binding this adapter contributes in getBindings under the same key string.
      config = (Binding<IapChallengeConfiguration>)linker.requestBinding("com.amazon.mas.client.iap.challenge.IapChallengeConfiguration", IapChallengeModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(softwareEvaluator);
      getBindings.add(prefs);
      getBindings.add(deviceInspector);
      // Lists the same five keys that attach requested, so graph validation checks each of them.
      getBindings.add(config);
    }

    @Override
    public ParentalControlsHelper get() {
      // The argument order must match the provides method signature: context, evaluator,
      // preferences, inspector, then configuration.
      ParentalControlsHelper result = module.getParentalControlsHelper(context.get(), softwareEvaluator.get(), prefs.get(), deviceInspector.get(), config.get());
      return result;
    }
  }
}
