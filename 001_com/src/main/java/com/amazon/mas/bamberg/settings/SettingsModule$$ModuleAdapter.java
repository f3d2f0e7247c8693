/*
 * Connects SettingsModule to Dagger 1's runtime object graph. The adapter declares which classes
 * the graph may inject and which modules come in with this one, creates the module instance, and
 * registers nine bindings that each add one SettingsGroup to a shared Set<SettingsGroup>. Every
 * nested adapter follows the same lifecycle: the linker calls attach to resolve the binding for
 * one concrete group type, getDependencies reports that binding so the graph can link and validate
 * it, and get builds an instance through that binding and passes it through the module's matching
 * provide method. All nine adapters share the one SettingsModule instance given to getBindings.
 * attach must run before get or getDependencies, because the dependency field stays null until
 * then.
 */
package com.amazon.mas.bamberg.settings;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.bamberg.settings.autoupdates.AutoUpdatesSettingsGroup;
import com.amazon.mas.bamberg.settings.iap.IapSettingsGroup;
import com.amazon.mas.bamberg.settings.mcb.McbSettingsGroup;
import com.amazon.mas.bamberg.settings.myaccount.AccountSettingsGroup;
import com.amazon.mas.bamberg.settings.notifications.NotificationsSettingsGroup;
import com.amazon.mas.bamberg.settings.parentalcontrols.ParentalControlsSettingsGroup;
import com.amazon.mas.bamberg.settings.personalization.PersonalizationSettingsGroup;
import com.amazon.mas.bamberg.settings.version.VersionSettingsGroup;
import com.amazon.mas.bamberg.settings.wifi.WifiSettingsGroup;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;
import com.amazon.mas.client.selfupdate.SelfUpdateModule;
import com.amazon.mas.client.settings.UserPreferencesModule;
import com.amazon.mcc.resources.DynamicResourceModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;
import dagger.internal.SetBinding;

import java.util.Set;

import javax.inject.Provider;

public final class SettingsModule$$ModuleAdapter extends ModuleAdapter<SettingsModule> {
  /**
   * Each "members/" key names a class whose injected fields the graph may fill when asked to
   * inject an instance of it, for example a fragment after Android creates it. A class not listed
   * here cannot be used as an injection entry point of this module.
   */
  private static final String[] INJECTS = { "members/com.amazon.mas.bamberg.settings.BlockedSettingFragment", "members/com.amazon.mas.bamberg.settings.SettingsFragment", "members/com.amazon.mas.bamberg.settings.util.Helpers", "members/com.amazon.mas.bamberg.settings.version.VersionSettingsFragment", "members/com.amazon.mas.bamberg.settings.notifications.NotificationSettings", "members/com.amazon.mas.bamberg.settings.personalization.PersonalizationSettings", "members/com.amazon.mas.bamberg.settings.parentalcontrols.ParentalControlSettings", "members/com.amazon.mas.bamberg.settings.parentalcontrols.ParentalControlsSettingsGroup", "members/com.amazon.mas.bamberg.settings.parentalcontrols.ParentalControlsDetailSettingsFragment", "members/com.amazon.mas.bamberg.settings.giftcard.GiftCardSettingsFragment", "members/com.amazon.mas.bamberg.settings.wifi.WifiSettings", "members/com.amazon.mas.bamberg.settings.wifi.WiFiSettingsDetailFragment", "members/com.amazon.mas.bamberg.settings.notifications.NotificationsDetailFragment", "members/com.amazon.mas.bamberg.settings.personalization.PersonalizationSettingsGroup", "members/com.amazon.mas.bamberg.settings.personalization.PersonalizationSettingsFragment", "members/com.amazon.mas.bamberg.settings.version.VersionSettingsGroup", "members/com.amazon.mas.bamberg.settings.version.VersionSettingsFragment", "members/com.amazon.mas.bamberg.settings.util.AppstoreDialogFragment", "members/com.amazon.mas.bamberg.settings.notifications.NotificationsSettingsGroup", "members/com.amazon.mas.bamberg.settings.myaccount.AccountSettingsGroup", "members/com.amazon.mas.bamberg.settings.iap.IapSettings", "members/com.amazon.mas.bamberg.settings.iap.IapSettingsFragment", "members/com.amazon.mas.bamberg.settings.selfupdate.SelfUpdateManager", "members/com.amazon.mas.bamberg.settings.selfupdate.SelfUpdateAvailableReceiver", "members/com.amazon.mas.bamberg.settings.selfupdate.SelfUpdateReceiver", "members/com.amazon.mas.bamberg.settings.autoupdates.AutoUpdatesSettingsFragment", "members/com.amazon.mas.bamberg.mcb.McbSettings", "members/com.amazon.mas.bamberg.mcb.McbSettingsFragment" };

  /**
   * Empty, so the graph fills no static fields for this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = { };

  /**
   * The same seven modules as the includes list on SettingsModule. Whenever this module joins a
   * graph, these join too and supply the bindings that the groups and injected classes depend on.
   */
  private static final Class<?>[] INCLUDES = { AuthenticationModule.class, ContextModule.class, DynamicResourceModule.class, MasDsClientModule.class, UserPreferencesModule.class, DeviceInformationModule.class, SelfUpdateModule.class };

  public SettingsModule$$ModuleAdapter() {
    // Arguments after the includes are complete=true and library=false, and overrides is false.
    // With complete=true, graph validation expects every dependency to resolve within this module
    // and its includes. With library=false, bindings nobody uses are reported. With
    // overrides=false, these bindings cannot replace same-keyed bindings from other modules.
    super(SettingsModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public SettingsModule newModule() {
    return new SettingsModule();
  }

  @Override
  public void getBindings(BindingsGroup map, SettingsModule module) {
    SetBinding.add(map, "java.util.Set<com.amazon.mas.bamberg.settings.SettingsGroup>", new ProvideWifiSettingsGroupProvidesAdapter(module));
    SetBinding.add(map, "java.util.Set<com.amazon.mas.bamberg.settings.SettingsGroup>", new ProvideParentalControlsSettingsGroupProvidesAdapter(module));
    SetBinding.add(map, "java.util.Set<com.amazon.mas.bamberg.settings.SettingsGroup>", new ProvideNotificationsSettingsGroupProvidesAdapter(module));
    SetBinding.add(map, "java.util.Set<com.amazon.mas.bamberg.settings.SettingsGroup>", new ProvideVersionSettingsGroupProvidesAdapter(module));
    SetBinding.add(map, "java.util.Set<com.amazon.mas.bamberg.settings.SettingsGroup>", new ProvideAccountSettingsGroupProvidesAdapter(module));
    SetBinding.add(map, "java.util.Set<com.amazon.mas.bamberg.settings.SettingsGroup>", new ProvidePersonalizationSettingsGroupProvidesAdapter(module));
    SetBinding.add(map, "java.util.Set<com.amazon.mas.bamberg.settings.SettingsGroup>", new ProvideIAPSettingsGroupProvidesAdapter(module));
    SetBinding.add(map, "java.util.Set<com.amazon.mas.bamberg.settings.SettingsGroup>", new ProvideAutoUpdateSettingsGroupProvidesAdapter(module));
    SetBinding.add(map, "java.util.Set<com.amazon.mas.bamberg.settings.SettingsGroup>", new ProvideCBSettingsGroupProvidesAdapter(module));
  }

  /**
   * Contributes the Wi-Fi group: resolves WifiSettingsGroup and hands the instance to
   * provideWifiSettingsGroup, which returns it typed as SettingsGroup.
   */
  public static final class ProvideWifiSettingsGroupProvidesAdapter extends ProvidesBinding<SettingsGroup> implements Provider<SettingsGroup> {
    /**
     * Shared module instance; get calls the provide method on it rather than building the group
     * itself.
     */
    private final SettingsModule module;
    /**
     * Null until attach; the linker fills it with the binding for the concrete group type.
     */
    private Binding<WifiSettingsGroup> wifiSettingsGroup;

    public ProvideWifiSettingsGroupProvidesAdapter(SettingsModule module) {
      // The provide key is SettingsGroup and singleton is false, so each get calls the provide
      // method again. Whether the same group object comes back then depends only on the group's
      // own binding. The module class name and method name are used in error messages about this
      // binding.
      super("com.amazon.mas.bamberg.settings.SettingsGroup", false, "com.amazon.mas.bamberg.settings.SettingsModule", "provideWifiSettingsGroup");
      this.module = module;
      // Marks the binding as not a library binding, matching the module-level flag, so it counts
      // in unused-binding checks.
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      // Requests the binding by the concrete class's key. SettingsModule.class is recorded as the
      // requester for error reports, and this class's loader is used to find the binding's
      // adapter. The cast is unchecked; it holds because the key names WifiSettingsGroup.
      wifiSettingsGroup = (Binding<WifiSettingsGroup>) linker.requestBinding("com.amazon.mas.bamberg.settings.wifi.WifiSettingsGroup", SettingsModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Added to getBindings rather than injectMembersBindings because the group is obtained
      // through get, not by filling fields of an existing object.
      getBindings.add(wifiSettingsGroup);
    }

    @Override public SettingsGroup get() {
      // Asks the linked binding for a WifiSettingsGroup and returns the module's result. A failure
      // in building the group propagates out of this call and so out of building the whole set.
      return module.provideWifiSettingsGroup(wifiSettingsGroup.get());
    }
  }

  /**
   * Same lifecycle as the Wi-Fi adapter, resolving ParentalControlsSettingsGroup and routing it
   * through provideParentalControlsSettingsGroup.
   */
  public static final class ProvideParentalControlsSettingsGroupProvidesAdapter extends ProvidesBinding<SettingsGroup> implements Provider<SettingsGroup> {
    private final SettingsModule module;
    private Binding<ParentalControlsSettingsGroup> parentalControlsSettingsGroup;

    public ProvideParentalControlsSettingsGroupProvidesAdapter(SettingsModule module) {
      super("com.amazon.mas.bamberg.settings.SettingsGroup", false, "com.amazon.mas.bamberg.settings.SettingsModule", "provideParentalControlsSettingsGroup");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      parentalControlsSettingsGroup = (Binding<ParentalControlsSettingsGroup>) linker.requestBinding("com.amazon.mas.bamberg.settings.parentalcontrols.ParentalControlsSettingsGroup", SettingsModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(parentalControlsSettingsGroup);
    }

    @Override public SettingsGroup get() {
      // ParentalControlsSettingsGroup is also in INJECTS, so it can be reached both as a set
      // element and as an injection entry point.
      return module.provideParentalControlsSettingsGroup(parentalControlsSettingsGroup.get());
    }
  }

  /**
   * Contributes the notifications group by resolving NotificationsSettingsGroup and passing it to
   * provideNotificationsSettingsGroup.
   */
  public static final class ProvideNotificationsSettingsGroupProvidesAdapter extends ProvidesBinding<SettingsGroup> implements Provider<SettingsGroup> {
    private final SettingsModule module;
    private Binding<NotificationsSettingsGroup> notificationsSettingsGroup;

    public ProvideNotificationsSettingsGroupProvidesAdapter(SettingsModule module) {
      super("com.amazon.mas.bamberg.settings.SettingsGroup", false, "com.amazon.mas.bamberg.settings.SettingsModule", "provideNotificationsSettingsGroup");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      notificationsSettingsGroup = (Binding<NotificationsSettingsGroup>) linker.requestBinding("com.amazon.mas.bamberg.settings.notifications.NotificationsSettingsGroup", SettingsModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(notificationsSettingsGroup);
    }

    @Override public SettingsGroup get() {
      // The returned value is one element of the Set<SettingsGroup>, not a standalone
      // SettingsGroup binding.
      return module.provideNotificationsSettingsGroup(notificationsSettingsGroup.get());
    }
  }

  /**
   * Contributes the version group; the binding requested in attach is keyed by
   * VersionSettingsGroup's full class name.
   */
  public static final class ProvideVersionSettingsGroupProvidesAdapter extends ProvidesBinding<SettingsGroup> implements Provider<SettingsGroup> {
    private final SettingsModule module;
    private Binding<VersionSettingsGroup> versionSettingsGroup;

    public ProvideVersionSettingsGroupProvidesAdapter(SettingsModule module) {
      super("com.amazon.mas.bamberg.settings.SettingsGroup", false, "com.amazon.mas.bamberg.settings.SettingsModule", "provideVersionSettingsGroup");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      versionSettingsGroup = (Binding<VersionSettingsGroup>) linker.requestBinding("com.amazon.mas.bamberg.settings.version.VersionSettingsGroup", SettingsModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(versionSettingsGroup);
    }

    @Override public SettingsGroup get() {
      // Builds the version group through its own binding on each call, since this adapter is not a
      // singleton.
      return module.provideVersionSettingsGroup(versionSettingsGroup.get());
    }
  }

  /**
   * Contributes the account group by resolving AccountSettingsGroup and passing it to
   * provideAccountSettingsGroup.
   */
  public static final class ProvideAccountSettingsGroupProvidesAdapter extends ProvidesBinding<SettingsGroup> implements Provider<SettingsGroup> {
    private final SettingsModule module;
    private Binding<AccountSettingsGroup> accountSettingsGroup;

    public ProvideAccountSettingsGroupProvidesAdapter(SettingsModule module) {
      super("com.amazon.mas.bamberg.settings.SettingsGroup", false, "com.amazon.mas.bamberg.settings.SettingsModule", "provideAccountSettingsGroup");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      accountSettingsGroup = (Binding<AccountSettingsGroup>) linker.requestBinding("com.amazon.mas.bamberg.settings.myaccount.AccountSettingsGroup", SettingsModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(accountSettingsGroup);
    }

    @Override public SettingsGroup get() {
      // Returns the account group unchanged, typed as SettingsGroup, through the shared module
      // instance.
      return module.provideAccountSettingsGroup(accountSettingsGroup.get());
    }
  }

  /**
   * Contributes the personalization group; its dependency key is PersonalizationSettingsGroup.
   */
  public static final class ProvidePersonalizationSettingsGroupProvidesAdapter extends ProvidesBinding<SettingsGroup> implements Provider<SettingsGroup> {
    private final SettingsModule module;
    private Binding<PersonalizationSettingsGroup> personalizationSettingsGroup;

    public ProvidePersonalizationSettingsGroupProvidesAdapter(SettingsModule module) {
      super("com.amazon.mas.bamberg.settings.SettingsGroup", false, "com.amazon.mas.bamberg.settings.SettingsModule", "providePersonalizationSettingsGroup");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      personalizationSettingsGroup = (Binding<PersonalizationSettingsGroup>) linker.requestBinding("com.amazon.mas.bamberg.settings.personalization.PersonalizationSettingsGroup", SettingsModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(personalizationSettingsGroup);
    }

    @Override public SettingsGroup get() {
      // Passes the resolved group through providePersonalizationSettingsGroup, whose result the
      // set binding collects.
      return module.providePersonalizationSettingsGroup(personalizationSettingsGroup.get());
    }
  }

  /**
   * Contributes the in-app purchase group by resolving IapSettingsGroup and passing it to
   * provideIAPSettingsGroup.
   */
  public static final class ProvideIAPSettingsGroupProvidesAdapter extends ProvidesBinding<SettingsGroup> implements Provider<SettingsGroup> {
    private final SettingsModule module;
    private Binding<IapSettingsGroup> iapSettingsGroup;

    public ProvideIAPSettingsGroupProvidesAdapter(SettingsModule module) {
      super("com.amazon.mas.bamberg.settings.SettingsGroup", false, "com.amazon.mas.bamberg.settings.SettingsModule", "provideIAPSettingsGroup");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      iapSettingsGroup = (Binding<IapSettingsGroup>) linker.requestBinding("com.amazon.mas.bamberg.settings.iap.IapSettingsGroup", SettingsModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(iapSettingsGroup);
    }

    @Override public SettingsGroup get() {
      // Uses the shared module instance, as the other adapters do.
      return module.provideIAPSettingsGroup(iapSettingsGroup.get());
    }
  }

  /**
   * Contributes the auto-update group; the requested key is AutoUpdatesSettingsGroup.
   */
  public static final class ProvideAutoUpdateSettingsGroupProvidesAdapter extends ProvidesBinding<SettingsGroup> implements Provider<SettingsGroup> {
    private final SettingsModule module;
    private Binding<AutoUpdatesSettingsGroup> autoUpdatesSettingsGroup;

    public ProvideAutoUpdateSettingsGroupProvidesAdapter(SettingsModule module) {
      super("com.amazon.mas.bamberg.settings.SettingsGroup", false, "com.amazon.mas.bamberg.settings.SettingsModule", "provideAutoUpdateSettingsGroup");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      autoUpdatesSettingsGroup = (Binding<AutoUpdatesSettingsGroup>) linker.requestBinding("com.amazon.mas.bamberg.settings.autoupdates.AutoUpdatesSettingsGroup", SettingsModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(autoUpdatesSettingsGroup);
    }

    @Override public SettingsGroup get() {
      // Delegates to provideAutoUpdateSettingsGroup with the resolved group.
      return module.provideAutoUpdateSettingsGroup(autoUpdatesSettingsGroup.get());
    }
  }

  /**
   * The ninth and final contribution, resolving McbSettingsGroup and routing it through
   * provideCBSettingsGroup.
   */
  public static final class ProvideCBSettingsGroupProvidesAdapter extends ProvidesBinding<SettingsGroup> implements Provider<SettingsGroup> {
    private final SettingsModule module;
    private Binding<McbSettingsGroup> mcbSettingsGroup;

    public ProvideCBSettingsGroupProvidesAdapter(SettingsModule module) {
      super("com.amazon.mas.bamberg.settings.SettingsGroup", false, "com.amazon.mas.bamberg.settings.SettingsModule", "provideCBSettingsGroup");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      mcbSettingsGroup = (Binding<McbSettingsGroup>) linker.requestBinding("com.amazon.mas.bamberg.settings.mcb.McbSettingsGroup", SettingsModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(mcbSettingsGroup);
    }

    @Override public SettingsGroup get() {
      // Like the other eight, hands back the group its binding built, so the set's element is that
      // object.
      return module.provideCBSettingsGroup(mcbSettingsGroup.get());
    }
  }
}
