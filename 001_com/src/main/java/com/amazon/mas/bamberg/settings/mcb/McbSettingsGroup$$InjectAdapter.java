/*
 * Builds McbSettingsGroup instances for the injector. attach looks up bindings for the
 * constructor's McbSettings and ResourceCache and for the members of BasicSettingsGroup, and
 * getDependencies reports them to the linker. get constructs an instance and then hands it to the
 * parent's member injection. attach must run before get or injectMembers, because the binding
 * fields stay null until then.
 */
package com.amazon.mas.bamberg.settings.mcb;

import com.amazon.mas.bamberg.mcb.McbSettings;
import com.amazon.mas.bamberg.settings.BasicSettingsGroup;
import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dependency injection fodder for {@link McbSettingsGroup}
 */
public final class McbSettingsGroup$$InjectAdapter extends Binding<McbSettingsGroup> implements MembersInjector<McbSettingsGroup>, Provider<McbSettingsGroup> {
  private Binding<McbSettings> settings;
  private Binding<ResourceCache> cache;
  private Binding<BasicSettingsGroup> supertype;

  public McbSettingsGroup$$InjectAdapter() {
    // The false flag marks the binding as not a singleton, so every get call builds a new group.
    super("com.amazon.mas.bamberg.settings.mcb.McbSettingsGroup", "members/com.amazon.mas.bamberg.settings.mcb.McbSettingsGroup", false, McbSettingsGroup.class);
  }

  @Override
  public void attach(Linker linker) {
    settings = (Binding<McbSettings>) linker.requestBinding("com.amazon.mas.bamberg.mcb.McbSettings", McbSettingsGroup.class, getClass().getClassLoader());
    cache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", McbSettingsGroup.class, getClass().getClassLoader());
    // Requests the parent's members key rather than a provider, because only the inherited fields
    // are filled; no BasicSettingsGroup is built.
    supertype = (Binding<BasicSettingsGroup>) linker.requestBinding("members/com.amazon.mas.bamberg.settings.BasicSettingsGroup", McbSettingsGroup.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(settings);
    getBindings.add(cache);
    injectMembersBindings.add(supertype);
  }

  @Override
  public McbSettingsGroup get() {
    McbSettingsGroup result = new McbSettingsGroup(settings.get(), cache.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(McbSettingsGroup object) {
    supertype.injectMembers(object);
  }
}
