/*
 * Dagger binding that both creates and injects IapChallengeBroadcastReceiver, through its Provider
 * and MembersInjector roles. attach resolves the single UserPreferences binding, getDependencies
 * reports it, and get builds a receiver with new and passes it to injectMembers to set prefs.
 * attach must run before get or injectMembers, since prefs is null until then.
 */
package com.amazon.mas.client.parentalcontrols.settings;

import com.amazon.mas.client.settings.UserPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class IapChallengeBroadcastReceiver$$InjectAdapter extends Binding<IapChallengeBroadcastReceiver> implements MembersInjector<IapChallengeBroadcastReceiver>, Provider<IapChallengeBroadcastReceiver> {
  private Binding<UserPreferences> prefs;

  public IapChallengeBroadcastReceiver$$InjectAdapter() {
    // A non-null provide key, unlike a members-only adapter, lets this binding hand out new
    // receiver instances; false means it is not a singleton.
    super("com.amazon.mas.client.parentalcontrols.settings.IapChallengeBroadcastReceiver", "members/com.amazon.mas.client.parentalcontrols.settings.IapChallengeBroadcastReceiver", false, IapChallengeBroadcastReceiver.class);
  }

  @Override
  public void attach(Linker linker) {
    prefs = (Binding<UserPreferences>) linker.requestBinding("com.amazon.mas.client.settings.UserPreferences", IapChallengeBroadcastReceiver.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(prefs);
  }

  @Override
  public IapChallengeBroadcastReceiver get() {
    // Each call returns a fresh receiver, so every instance gets prefs from the binding at that
    // moment.
    IapChallengeBroadcastReceiver result = new IapChallengeBroadcastReceiver();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(IapChallengeBroadcastReceiver object) {
    object.prefs = prefs.get();
  }
}
