/*
 * Injects the featureConfigLocator field of FeatureConfigResetReceiver. attach requests the
 * FeatureConfigLocator binding, get creates a receiver and fills it, and injectMembers assigns the
 * field from that binding.
 */
package com.amazon.mas.client.featureconfig;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<FeatureConfigResetReceiver>} used to inject members on instances of
 * {@link FeatureConfigResetReceiver}.
 */
public final class FeatureConfigResetReceiver$$InjectAdapter extends Binding<FeatureConfigResetReceiver>
    implements MembersInjector<FeatureConfigResetReceiver>, Provider<FeatureConfigResetReceiver> {

  private Binding<FeatureConfigLocator> featureConfigLocator;

  public FeatureConfigResetReceiver$$InjectAdapter() {
    // The false argument makes this binding non-singleton, so each get returns a new receiver.
    super("com.amazon.mas.client.featureconfig.FeatureConfigResetReceiver", "members/com.amazon.mas.client.featureconfig.FeatureConfigResetReceiver", false, FeatureConfigResetReceiver.class);
  }

  @Override
  public void attach(Linker linker) {
    featureConfigLocator = (Binding<FeatureConfigLocator>) linker.requestBinding("com.amazon.mas.client.featureconfig.FeatureConfigLocator", FeatureConfigResetReceiver.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed as a members-injection dependency because the locator reaches the receiver through a
    // field rather than the constructor.
    injectMembersBindings.add(featureConfigLocator);
  }

  @Override
  public FeatureConfigResetReceiver get() {
    FeatureConfigResetReceiver result = new FeatureConfigResetReceiver();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FeatureConfigResetReceiver object) {
    // Requires attach to have run; the locator binding is a singleton, so every receiver gets the
    // same locator.
    object.featureConfigLocator = featureConfigLocator.get();
  }

}
