/*
 * Sets PeekabooFilterWidget's userInteractionListener from a Provider, calling get() on each
 * injection.
 */
package com.amazon.retailsearch.android.ui.results.layout.widget;

import com.amazon.retailsearch.interaction.UserInteractionListener;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PeekabooFilterWidget_MembersInjector implements MembersInjector<PeekabooFilterWidget> {
  private final Provider<UserInteractionListener> userInteractionListenerProvider;

  public PeekabooFilterWidget_MembersInjector(Provider<UserInteractionListener> userInteractionListenerProvider) {
    // Checked only when JVM assertions are enabled; otherwise a null provider is stored and fails
    // later in injectMembers.
    assert userInteractionListenerProvider != null;
    this.userInteractionListenerProvider = userInteractionListenerProvider;
  }

  public static MembersInjector<PeekabooFilterWidget> create(Provider<UserInteractionListener> userInteractionListenerProvider) {
    return new PeekabooFilterWidget_MembersInjector(userInteractionListenerProvider);
  }

  @Override
  public void injectMembers(PeekabooFilterWidget instance) {
    // Rejects a null target with an explicit message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userInteractionListener = userInteractionListenerProvider.get();
  }

  /**
   * Static form with no null check, so a null instance throws NullPointerException on the field
   * write.
   */
  public static void injectUserInteractionListener(PeekabooFilterWidget instance, Provider<UserInteractionListener> userInteractionListenerProvider) {
    instance.userInteractionListener = userInteractionListenerProvider.get();
  }
}
