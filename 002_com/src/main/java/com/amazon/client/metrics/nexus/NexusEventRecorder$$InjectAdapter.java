/*
 * Fills the injected fields of an already constructed NexusEventRecorder. attach resolves bindings
 * for the storage factory, the Avro utility and the metric helper, getDependencies lists them as
 * members-injection dependencies, and injectMembers assigns them to the recorder's package-visible
 * fields.
 */
package com.amazon.client.metrics.nexus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A Binding representing Dagger's Injection-based Dependency Injection Mechanism
 */
public final class NexusEventRecorder$$InjectAdapter extends Binding<NexusEventRecorder> implements MembersInjector<NexusEventRecorder> {
  private Binding<NexusEventStorageDAL.Factory> mEventStorageFactory;
  private Binding<AvroUtil> mAvroUtil;
  private Binding<NexusMetricHelper> mNexusMetricHelper;

  public NexusEventRecorder$$InjectAdapter() {
    // The null provide key means this binding cannot construct a recorder; it only injects into
    // one, which fits the recorder's private constructor that injects itself.
    super(null, "members/com.amazon.client.metrics.nexus.NexusEventRecorder", false, NexusEventRecorder.class);
  }

  @Override
  public void attach(Linker linker) {
    // The nested Factory type is requested by its binary name, with $ separating outer and inner
    // class.
    mEventStorageFactory = (Binding<NexusEventStorageDAL.Factory>) linker.requestBinding("com.amazon.client.metrics.nexus.NexusEventStorageDAL$Factory", NexusEventRecorder.class, getClass().getClassLoader());
    mAvroUtil = (Binding<AvroUtil>) linker.requestBinding("com.amazon.client.metrics.nexus.AvroUtil", NexusEventRecorder.class, getClass().getClassLoader());
    mNexusMetricHelper = (Binding<NexusMetricHelper>) linker.requestBinding("com.amazon.client.metrics.nexus.NexusMetricHelper", NexusEventRecorder.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Added to the members set rather than the get set because these feed field injection, not a
    // constructor.
    injectMembersBindings.add(mEventStorageFactory);
    injectMembersBindings.add(mAvroUtil);
    injectMembersBindings.add(mNexusMetricHelper);
  }

  @Override
  public void injectMembers(NexusEventRecorder object) {
    // The recorder's constructor reads mEventStorageFactory right after injection, so this
    // assignment must happen first.
    object.mEventStorageFactory = mEventStorageFactory.get();
    object.mAvroUtil = mAvroUtil.get();
    object.mNexusMetricHelper = mNexusMetricHelper.get();
  }

}
