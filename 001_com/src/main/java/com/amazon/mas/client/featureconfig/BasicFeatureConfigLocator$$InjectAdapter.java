/*
 * Wires BasicFeatureConfigLocator into the dependency graph. attach looks up the named preferences
 * binding and the members binding of FeatureConfigLocator. get builds the locator through its
 * constructor and then runs member injection, and injectMembers hands the object on to the
 * FeatureConfigLocator members binding. attach must run before get or injectMembers, since both
 * read the fields it fills.
 */
package com.amazon.mas.client.featureconfig;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<BasicFeatureConfigLocator>} used to inject members on instances of
 * {@link BasicFeatureConfigLocator}.
 */
public final class BasicFeatureConfigLocator$$InjectAdapter extends Binding<BasicFeatureConfigLocator>
    implements MembersInjector<BasicFeatureConfigLocator>, Provider<BasicFeatureConfigLocator> {

  private Binding<SharedPreferences> sharedPreferences;
  private Binding<FeatureConfigLocator> supertype;

  public BasicFeatureConfigLocator$$InjectAdapter() {
    // The true argument marks this binding as a singleton, matching the Singleton annotation on
    // BasicFeatureConfigLocator.
    super("com.amazon.mas.client.featureconfig.BasicFeatureConfigLocator", "members/com.amazon.mas.client.featureconfig.BasicFeatureConfigLocator", true, BasicFeatureConfigLocator.class);
  }

  @Override
  public void attach(Linker linker) {
    // This key string must match the one FeatureConfigModule's adapter registers for the
    // preferences named featureConfigSharedPreferences.
    sharedPreferences = (Binding<SharedPreferences>) linker.requestBinding("@javax.inject.Named(value=featureConfigSharedPreferences)/android.content.SharedPreferences", BasicFeatureConfigLocator.class, getClass().getClassLoader());
    supertype = (Binding<FeatureConfigLocator>) linker.requestBinding(
        "members/com.amazon.mas.client.featureconfig.FeatureConfigLocator", BasicFeatureConfigLocator.class,
        getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(sharedPreferences);
    injectMembersBindings.add(supertype);
  }

  @Override
  public BasicFeatureConfigLocator get() {
    BasicFeatureConfigLocator result = new BasicFeatureConfigLocator(sharedPreferences.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BasicFeatureConfigLocator object) {
    supertype.injectMembers(object);
  }

}
