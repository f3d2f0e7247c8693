/*
 * Dagger adapter that creates IapConfig by passing the resolved FeatureConfigLocator to its
 * constructor; attach must run before get.
 */
package com.amazon.mas.client.iap.util;

import com.amazon.mas.client.featureconfig.FeatureConfigLocator;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link IapConfig} using constructor injection.
 *
 */
public final class IapConfig$$InjectAdapter extends Binding<IapConfig> implements Provider<IapConfig> {
  private Binding<FeatureConfigLocator> featureConfigLocator;

  public IapConfig$$InjectAdapter() {
    super("com.amazon.mas.client.iap.util.IapConfig", "members/com.amazon.mas.client.iap.util.IapConfig", false, IapConfig.class);
  }

  @Override public void attach(Linker linker) {
    featureConfigLocator = (Binding<FeatureConfigLocator>) linker.requestBinding("com.amazon.mas.client.featureconfig.FeatureConfigLocator", IapConfig.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The locator goes in getBindings, not injectMembersBindings, because it is needed to
    // construct the object rather than to fill fields afterward.
    getBindings.add(featureConfigLocator);
  }

  @Override public IapConfig get() {
    // Each call builds a new IapConfig; no instance is kept here.
    IapConfig result = new IapConfig(featureConfigLocator.get());
    return result;
  }

}
