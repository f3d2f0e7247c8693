/*
 * Builds BasicDeviceInspector objects for a Dagger 1 object graph by looking up its five
 * constructor inputs as bindings. The linker calls attach first so that each key resolves to a
 * binding. getDependencies then reports those bindings so the graph can check and link them. Only
 * after that does get read each binding and pass the values to the constructor. The two Integer
 * keys carry the @Named qualifier, so they match only bindings registered under exactly those
 * qualified keys.
 */
package com.amazon.mas.client.device;

import android.content.Context;

import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.mas.client.device.software.SoftwareEvaluator;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BasicDeviceInspector$$InjectAdapter extends Binding<BasicDeviceInspector> implements Provider<BasicDeviceInspector> {
  private Binding<HardwareEvaluator> hardware;
  private Binding<SoftwareEvaluator> software;
  private Binding<Context> context;
  private Binding<Integer> kiwiCompatibleVersion;
  private Binding<Integer> banjoCapabilityVersion;

  public BasicDeviceInspector$$InjectAdapter() {
    // The true flag makes this binding a singleton, matching @Singleton on the class, so the graph
    // keeps one inspector.
    super("com.amazon.mas.client.device.BasicDeviceInspector", "members/com.amazon.mas.client.device.BasicDeviceInspector", true, BasicDeviceInspector.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each key string must equal the one a module registers, or linking fails for that input.
    hardware = (Binding<HardwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.hardware.HardwareEvaluator", BasicDeviceInspector.class, getClass().getClassLoader());
    software = (Binding<SoftwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.software.SoftwareEvaluator", BasicDeviceInspector.class, getClass().getClassLoader());
    context = (Binding<Context>) linker.requestBinding("android.content.Context", BasicDeviceInspector.class, getClass().getClassLoader());
    kiwiCompatibleVersion = (Binding<Integer>) linker.requestBinding("@javax.inject.Named(value=kiwiCompatibleVersion)/java.lang.Integer", BasicDeviceInspector.class, getClass().getClassLoader());
    banjoCapabilityVersion = (Binding<Integer>) linker.requestBinding("@javax.inject.Named(value=banjoCapabilityVersion)/java.lang.Integer", BasicDeviceInspector.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only constructor inputs are listed because the class has no injected fields, so the members
    // set is left empty.
    getBindings.add(hardware);
    getBindings.add(software);
    getBindings.add(context);
    getBindings.add(kiwiCompatibleVersion);
    getBindings.add(banjoCapabilityVersion);
  }

  @Override
  public BasicDeviceInspector get() {
    // Arguments must follow the constructor's parameter order, and each get may build its own
    // dependency first.
    BasicDeviceInspector result = new BasicDeviceInspector(hardware.get(), software.get(), context.get(), kiwiCompatibleVersion.get(), banjoCapabilityVersion.get());
    return result;
  }

}
