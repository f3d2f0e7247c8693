package com.amazon.mas.client.iap.challenge;

import com.amazon.mas.client.featureconfig.FeatureConfigLocator;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code InjectAdapter} for the {@link IapChallengeConfiguration } class.
 * <p>
 * This class is public, and can be referenced
 * directly if necessary, but it is preferred to use the respective {@link Module}.
 */
public final class IapChallengeConfiguration$$InjectAdapter extends Binding<IapChallengeConfiguration> implements Provider<IapChallengeConfiguration> {
  private Binding<FeatureConfigLocator> featureConfigLocator;

  @SuppressWarnings("unchecked")
  public IapChallengeConfiguration$$InjectAdapter() {
    // NOT_SINGLETON: every get() builds a new configuration. The key strings must stay equal to
    // the fully qualified class name, or the binding is not found.
    super("com.amazon.mas.client.iap.challenge.IapChallengeConfiguration", "members/com.amazon.mas.client.iap.challenge.IapChallengeConfiguration", NOT_SINGLETON, IapChallengeConfiguration.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The locator is looked up by its class name string, and get() must not run before this attach
    // has linked it.
    featureConfigLocator = (Binding<FeatureConfigLocator>)linker.requestBinding("com.amazon.mas.client.featureconfig.FeatureConfigLocator", IapChallengeConfiguration.class, getClass().getClassLoader());
  }

  /**
   * Used internally to retrieve bindings associated with
   * dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(featureConfigLocator);
  }

  /**
   * Used internally to inject dependencies.
   */
  @Override
  public IapChallengeConfiguration get() {
    // Uses the injected constructor, so the result reads live feature config rather than a
    // snapshot.
    IapChallengeConfiguration result = new IapChallengeConfiguration(featureConfigLocator.get());
    return result;
  }
}
