/*
 * Creates TimingEventRecorderImpl through its @Inject constructor. It has no injected fields or
 * dependencies, so neither attach nor injectMembers is overridden, and get only calls the
 * constructor.
 */
package com.amazon.mas.client.iap.timing;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * This code is generated using dagger-compiler.  Do not modify by hand.
 */
public final class TimingEventRecorderImpl$$InjectAdapter extends Binding<TimingEventRecorderImpl> implements Provider<TimingEventRecorderImpl> {

  public TimingEventRecorderImpl$$InjectAdapter() {
    super("com.amazon.mas.client.iap.timing.TimingEventRecorderImpl", "members/com.amazon.mas.client.iap.timing.TimingEventRecorderImpl", false, TimingEventRecorderImpl.class);
  }

  @Override
  public TimingEventRecorderImpl get() {
    TimingEventRecorderImpl result = new TimingEventRecorderImpl();
    return result;
  }

}
