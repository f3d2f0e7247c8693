/*
 * Dagger binding that builds VersionSettingsFragment and fills its five injected fields. attach
 * asks the linker for one binding per field by key. getDependencies reports all five as
 * members-injection dependencies. get() and injectMembers() then read from those bindings, so
 * attach must run first; before that, every binding field is still null.
 */
package com.amazon.mas.bamberg.settings.version;

import android.content.SharedPreferences;

import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.featureconfig.FeatureConfigLocator;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for members of {@link VersionSettingsFragment VersionSettingsFragment}.
 *
 */
public final class VersionSettingsFragment$$InjectAdapter extends Binding<VersionSettingsFragment> implements MembersInjector<VersionSettingsFragment> , Provider<VersionSettingsFragment> {
  private Binding<ResourceCache> resourceCache;
  private Binding<UserPreferences> userPreferences;
  private Binding<SoftwareEvaluator> softwareEvaluator;
  private Binding<FeatureConfigLocator> featureConfigLocator;
  private Binding<SharedPreferences> sharedPreferences;

  public VersionSettingsFragment$$InjectAdapter() {
    // The first key is for providing instances and the second is for members injection. The false
    // flag marks the binding as non-singleton, so each get() builds a new fragment.
    super("com.amazon.mas.bamberg.settings.version.VersionSettingsFragment", "members/com.amazon.mas.bamberg.settings.version.VersionSettingsFragment", false, VersionSettingsFragment.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", VersionSettingsFragment.class, getClass().getClassLoader());
    userPreferences = (Binding<UserPreferences>) linker.requestBinding("com.amazon.mas.client.settings.UserPreferences", VersionSettingsFragment.class, getClass().getClassLoader());
    softwareEvaluator = (Binding<SoftwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.software.SoftwareEvaluator", VersionSettingsFragment.class, getClass().getClassLoader());
    featureConfigLocator = (Binding<FeatureConfigLocator>) linker.requestBinding("com.amazon.mas.client.featureconfig.FeatureConfigLocator", VersionSettingsFragment.class, getClass().getClassLoader());
    // The key carries the Named("encrypted") qualifier, matching the annotated field. An
    // unqualified SharedPreferences binding is therefore not used here.
    sharedPreferences = (Binding<SharedPreferences>) linker.requestBinding("@javax.inject.Named(value=encrypted)/android.content.SharedPreferences", VersionSettingsFragment.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // None of these go into getBindings because the fragment is built with its no-argument
    // constructor. Every dependency is needed only for field injection.
    injectMembersBindings.add(resourceCache);
    injectMembersBindings.add(userPreferences);
    injectMembersBindings.add(softwareEvaluator);
    injectMembersBindings.add(featureConfigLocator);
    injectMembersBindings.add(sharedPreferences);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public VersionSettingsFragment get() {
    // This builds the instance first and then assigns its fields, so the fields are unset while
    // the constructor runs.
    VersionSettingsFragment result = new VersionSettingsFragment();
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void injectMembers(VersionSettingsFragment object) {
    // Each field receives whatever its binding's get() returns. That may be a shared or a new
    // object, depending on how the binding was provided.
    object.resourceCache = resourceCache.get();
    object.userPreferences = userPreferences.get();
    object.softwareEvaluator = softwareEvaluator.get();
    object.featureConfigLocator = featureConfigLocator.get();
    object.sharedPreferences = sharedPreferences.get();
  }
}
