/*
 * Dagger adapter that builds MASLoggerAvailabilitySdk instances and fills in their injected field.
 * attach must run first to look up the three bindings by key. getDependencies then reports the
 * constructor bindings separately from the field binding, and get constructs the object from the
 * context and identity provider before calling injectMembers to set dtAnnotator.
 */
package com.amazon.mas.client.metrics.availabilitysdk;

import android.content.Context;

import com.amazon.mas.client.metrics.metadata.AmazonDeviceTypeAnnotator;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding for {@link MASLoggerAvailabilitySdk}.
 */
public final class MASLoggerAvailabilitySdk$$InjectAdapter extends Binding<MASLoggerAvailabilitySdk> implements MembersInjector<MASLoggerAvailabilitySdk>, Provider<MASLoggerAvailabilitySdk> {
  private Binding<Context> parameter_context;
  private Binding<MASLoggerAvailabilitySdk.IdentityProvider> parameter_provider;
  private Binding<AmazonDeviceTypeAnnotator> field_dtAnnotator;

  public MASLoggerAvailabilitySdk$$InjectAdapter() {
    // The false flag marks the binding as not a singleton, so each get call builds a new instance.
    super("com.amazon.mas.client.metrics.availabilitysdk.MASLoggerAvailabilitySdk", "members/com.amazon.mas.client.metrics.availabilitysdk.MASLoggerAvailabilitySdk", false, MASLoggerAvailabilitySdk.class);
  }

  @Override
  public void attach(Linker linker) {
    // Keys are fully qualified type names, and a nested type uses the dollar form, as in the
    // IdentityProvider key below.
    parameter_context = (Binding<Context>) linker.requestBinding("android.content.Context", MASLoggerAvailabilitySdk.class, getClass().getClassLoader());
    parameter_provider = (Binding<MASLoggerAvailabilitySdk.IdentityProvider>) linker.requestBinding("com.amazon.mas.client.metrics.availabilitysdk.MASLoggerAvailabilitySdk$IdentityProvider", MASLoggerAvailabilitySdk.class, getClass().getClassLoader());
    field_dtAnnotator = (Binding<AmazonDeviceTypeAnnotator>) linker.requestBinding("com.amazon.mas.client.metrics.metadata.AmazonDeviceTypeAnnotator", MASLoggerAvailabilitySdk.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(parameter_context);
    getBindings.add(parameter_provider);
    // dtAnnotator is listed as a members-injection dependency because it is assigned after
    // construction rather than passed to the constructor.
    injectMembersBindings.add(field_dtAnnotator);
  }

  @Override
  public MASLoggerAvailabilitySdk get() {
    MASLoggerAvailabilitySdk result = new MASLoggerAvailabilitySdk(parameter_context.get(), parameter_provider.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MASLoggerAvailabilitySdk object) {
    // Writes the package-visible field directly, so this adapter must stay in the same package as
    // the logger.
    object.dtAnnotator = field_dtAnnotator.get();
  }

}
