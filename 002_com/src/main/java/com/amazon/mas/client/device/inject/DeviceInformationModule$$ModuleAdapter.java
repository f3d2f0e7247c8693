/*
 * Registers the five provider methods of DeviceInformationModule with a Dagger 1 object graph.
 * getBindings adds one binding per key, and each binding wraps the module instance passed in and
 * calls the matching module method in get. The three interface bindings resolve their concrete
 * class binding in attach and report it from getDependencies, so the graph builds the concrete
 * object before the module receives it. The two Integer bindings take no inputs. Only the
 * DeviceInspector binding is marked as a singleton.
 */
package com.amazon.mas.client.device.inject;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.device.BasicDeviceInspector;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.device.hardware.BasicHardwareEvaluator;
import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.mas.client.device.software.BasicSoftwareEvaluator;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.device.software.opengl.OpenGlModule;
import com.amazon.mas.client.util.persistence.PersistenceModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class DeviceInformationModule$$ModuleAdapter extends ModuleAdapter<DeviceInformationModule> {
  /**
   * No entry-point types and no static injections are declared, so the module only contributes
   * bindings.
   */
  private static final String[] INJECTS = new String[] {
  };

  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
  };

  /**
   * The bindings of these modules join the same graph whenever this module is loaded.
   */
  private static final Class<?>[] INCLUDES = new Class<?>[] {
      ContextModule.class, PersistenceModule.class, OpenGlModule.class,
  };

  public DeviceInformationModule$$ModuleAdapter() {
    // The flags mean, in order: the module does not override other bindings, it is complete, and
    // it is a library, which matches library = true on the module.
    super(DeviceInformationModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public DeviceInformationModule newModule() {
    return new DeviceInformationModule();
  }

  @Override
  public void getBindings(BindingsGroup map, DeviceInformationModule module) {
    // Each key must match the string that consumers request, including the @Named form, or the
    // linker cannot pair them.
    map.contributeProvidesBinding("com.amazon.mas.client.device.DeviceInspector", new ProvideInspectorProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.device.software.SoftwareEvaluator", new ProvideSoftwareProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.device.hardware.HardwareEvaluator", new ProvideHardwareProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=kiwiCompatibleVersion)/java.lang.Integer", new ProvideKiwiCompatibleVersionProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=banjoCapabilityVersion)/java.lang.Integer", new ProvideBanjoCapabilityVersionProvidesAdapter(module));
  }

  public static final class ProvideInspectorProvidesAdapter extends ProvidesBinding<DeviceInspector> implements Provider<DeviceInspector> {
    private final DeviceInformationModule module;
    private Binding<BasicDeviceInspector> inspector;

    public ProvideInspectorProvidesAdapter(DeviceInformationModule module) {
      // true makes this a singleton, matching @Singleton on provideInspector. The last two
      // arguments name the module class and method, which appear in binding errors. setLibrary
      // lets the binding go unused without failing validation.
      super("com.amazon.mas.client.device.DeviceInspector", true, "com.amazon.mas.client.device.inject.DeviceInformationModule", "provideInspector");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      inspector = (Binding<BasicDeviceInspector>) linker.requestBinding("com.amazon.mas.client.device.BasicDeviceInspector", DeviceInformationModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(inspector);
    }

    @Override
    public DeviceInspector get() {
      // BasicDeviceInspector is a singleton itself, so the DeviceInspector key and the concrete
      // key reach the same object.
      return module.provideInspector(inspector.get());
    }
  }

  public static final class ProvideSoftwareProvidesAdapter extends ProvidesBinding<SoftwareEvaluator> implements Provider<SoftwareEvaluator> {
    private final DeviceInformationModule module;
    private Binding<BasicSoftwareEvaluator> evaluator;

    public ProvideSoftwareProvidesAdapter(DeviceInformationModule module) {
      // Unscoped: each get asks the BasicSoftwareEvaluator binding again, and that binding alone
      // decides whether an instance is reused.
      super("com.amazon.mas.client.device.software.SoftwareEvaluator", false, "com.amazon.mas.client.device.inject.DeviceInformationModule", "provideSoftware");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      evaluator = (Binding<BasicSoftwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.software.BasicSoftwareEvaluator", DeviceInformationModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(evaluator);
    }

    @Override
    public SoftwareEvaluator get() {
      return module.provideSoftware(evaluator.get());
    }
  }

  public static final class ProvideHardwareProvidesAdapter extends ProvidesBinding<HardwareEvaluator> implements Provider<HardwareEvaluator> {
    private final DeviceInformationModule module;
    private Binding<BasicHardwareEvaluator> evaluator;

    public ProvideHardwareProvidesAdapter(DeviceInformationModule module) {
      // Unscoped, and the BasicHardwareEvaluator binding is unscoped too, so each request builds a
      // new evaluator. Inside the singleton inspector this happens only once.
      super("com.amazon.mas.client.device.hardware.HardwareEvaluator", false, "com.amazon.mas.client.device.inject.DeviceInformationModule", "provideHardware");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      evaluator = (Binding<BasicHardwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.hardware.BasicHardwareEvaluator", DeviceInformationModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(evaluator);
    }

    @Override
    public HardwareEvaluator get() {
      return module.provideHardware(evaluator.get());
    }
  }

  /**
   * Needs no attach or getDependencies override because it has no inputs. get boxes the module's
   * int, which is 1.
   */
  public static final class ProvideKiwiCompatibleVersionProvidesAdapter extends ProvidesBinding<Integer> implements Provider<Integer> {
    private final DeviceInformationModule module;

    public ProvideKiwiCompatibleVersionProvidesAdapter(DeviceInformationModule module) {
      super("@javax.inject.Named(value=kiwiCompatibleVersion)/java.lang.Integer", false, "com.amazon.mas.client.device.inject.DeviceInformationModule", "provideKiwiCompatibleVersion");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Integer get() {
      return module.provideKiwiCompatibleVersion();
    }
  }

  /**
   * Like the kiwi binding, it has no inputs and boxes the module's value, which is 0.
   */
  public static final class ProvideBanjoCapabilityVersionProvidesAdapter extends ProvidesBinding<Integer> implements Provider<Integer> {
    private final DeviceInformationModule module;

    public ProvideBanjoCapabilityVersionProvidesAdapter(DeviceInformationModule module) {
      super("@javax.inject.Named(value=banjoCapabilityVersion)/java.lang.Integer", false, "com.amazon.mas.client.device.inject.DeviceInformationModule", "provideBanjoCapabilityVersion");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Integer get() {
      return module.provideBanjoCapabilityVersion();
    }
  }
}
