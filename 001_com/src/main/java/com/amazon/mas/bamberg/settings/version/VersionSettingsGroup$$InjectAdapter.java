/*
 * Dagger binding that builds VersionSettingsGroup through its constructor with a Context and a
 * ResourceCache. It then applies the superclass's members injection to the result. attach resolves
 * the three bindings, and getDependencies splits them into constructor needs and members needs.
 * get() and injectMembers() depend on attach having run.
 */
package com.amazon.mas.bamberg.settings.version;

import android.content.Context;

import com.amazon.mas.bamberg.settings.DelayedSettingsGroup;
import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link VersionSettingsGroup VersionSettingsGroup}.
 *
 */
public final class VersionSettingsGroup$$InjectAdapter extends Binding<VersionSettingsGroup> implements MembersInjector<VersionSettingsGroup> , Provider<VersionSettingsGroup> {
  private Binding<Context> context;
  private Binding<ResourceCache> resourceCache;
  private Binding<DelayedSettingsGroup> supertype;

  public VersionSettingsGroup$$InjectAdapter() {
    super("com.amazon.mas.bamberg.settings.version.VersionSettingsGroup", "members/com.amazon.mas.bamberg.settings.version.VersionSettingsGroup", false, VersionSettingsGroup.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", VersionSettingsGroup.class, getClass().getClassLoader());
    resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", VersionSettingsGroup.class, getClass().getClassLoader());
    // The "members/" key asks only for DelayedSettingsGroup's field injection, not for a way to
    // construct it. The extra false and true flags are passed to the linker along with this
    // request.
    supertype = (Binding<DelayedSettingsGroup>)linker.requestBinding("members/com.amazon.mas.bamberg.settings.DelayedSettingsGroup", VersionSettingsGroup.class, getClass().getClassLoader(), false, true);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Context and ResourceCache are constructor arguments, so they count as get dependencies. The
    // superclass binding is used only for members injection.
    getBindings.add(context);
    getBindings.add(resourceCache);
    injectMembersBindings.add(supertype);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public VersionSettingsGroup get() {
    // The constructor arguments are resolved first, and then members injection runs on the new
    // object.
    VersionSettingsGroup result = new VersionSettingsGroup(context.get(), resourceCache.get());
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void injectMembers(VersionSettingsGroup object) {
    // VersionSettingsGroup declares no @Inject fields of its own. Members injection is therefore
    // only the superclass's.
    supertype.injectMembers(object);
  }
}
