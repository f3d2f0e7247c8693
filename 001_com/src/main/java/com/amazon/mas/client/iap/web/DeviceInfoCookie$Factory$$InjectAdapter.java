/*
 * Dagger binding that fills the five @Inject fields of DeviceInfoCookie.Factory. The linker calls
 * attach first, which resolves each dependency's binding by its class-name key. getDependencies
 * then reports those bindings as members-injection dependencies. injectMembers copies each
 * binding's instance into the matching package-private field. All three methods must cover the
 * same fields; a Factory field that is not requested in attach and assigned in injectMembers is
 * not filled by this adapter.
 */
package com.amazon.mas.client.iap.web;

import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.serviceconfig.ServiceConfigLocator;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<Factory>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the {@link MembersInjector} interface.
 * <li>Linking the dependencies of this {@code MembersBinding<Factory>}.
 * </ul>
 * <p>
 * This file is a generated class file. Static analyzers might give incorrect
 * warnings for invalid generated code.
 */
public final class DeviceInfoCookie$Factory$$InjectAdapter extends Binding<DeviceInfoCookie.Factory>
    implements MembersInjector<DeviceInfoCookie.Factory>
{
  /**
   * All five are null until attach runs, so calling injectMembers before attach throws
   * NullPointerException.
   */
  private Binding<HardwareEvaluator> hardware;
  private Binding<SoftwareEvaluator> software;
  private Binding<DeviceInspector> deviceInspector;
  private Binding<ServiceConfigLocator> serviceConfigLocator;
  private Binding<IAPClientPreferences> iapClientPreferences;

  public DeviceInfoCookie$Factory$$InjectAdapter()
  {
    // null means there is no provides key, the string is the members-injection key of the nested
    // Factory class, and false marks the binding as not a singleton.
    super(null,
        "members/com.amazon.mas.client.iap.web.DeviceInfoCookie$Factory",
        false, DeviceInfoCookie.Factory.class);
  }

  public void attach(Linker linker)
  {
    // Each key is a fully qualified class name; Factory.class is passed as the type that requires
    // the binding, and the adapter's class loader is given for looking the binding up.
    hardware = (Binding<HardwareEvaluator>) linker
        .requestBinding("com.amazon.mas.client.device.hardware.HardwareEvaluator",
            DeviceInfoCookie.Factory.class, getClass().getClassLoader());
    software = (Binding<SoftwareEvaluator>) linker
        .requestBinding("com.amazon.mas.client.device.software.SoftwareEvaluator",
            DeviceInfoCookie.Factory.class, getClass().getClassLoader());
    deviceInspector = (Binding<DeviceInspector>) linker
        .requestBinding("com.amazon.mas.client.device.DeviceInspector",
            DeviceInfoCookie.Factory.class, getClass().getClassLoader());
    serviceConfigLocator = (Binding<ServiceConfigLocator>) linker
        .requestBinding("com.amazon.mas.client.serviceconfig.ServiceConfigLocator",
            DeviceInfoCookie.Factory.class, getClass().getClassLoader());
    iapClientPreferences = (Binding<IAPClientPreferences>) linker
        .requestBinding("com.amazon.mas.client.iap.util.IAPClientPreferences",
            DeviceInfoCookie.Factory.class, getClass().getClassLoader());
  }

  /**
   * This binding only injects members, so getBindings stays empty and all five bindings go into
   * injectMembersBindings.
   */
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings)
  {
    injectMembersBindings.add(hardware);
    injectMembersBindings.add(software);
    injectMembersBindings.add(deviceInspector);
    injectMembersBindings.add(serviceConfigLocator);
    injectMembersBindings.add(iapClientPreferences);
  }

  @Override
  public void injectMembers(DeviceInfoCookie.Factory object)
  {
    // Each get() takes an instance from the linked binding at injection time; whether that
    // instance is shared depends on that binding's own scope.
    object.hardware = hardware.get();
    object.software = software.get();
    object.deviceInspector = deviceInspector.get();
    object.serviceConfigLocator = serviceConfigLocator.get();
    object.iapClientPreferences = iapClientPreferences.get();
  }

}
