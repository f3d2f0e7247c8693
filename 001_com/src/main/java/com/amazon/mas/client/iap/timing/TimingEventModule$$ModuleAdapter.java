/*
 * Registers TimingEventModule with the injector. The module declares no injects, static injections
 * or includes, and contributes one binding, for TimingEventRecorder. That binding's attach looks
 * up TimingEventRecorderImpl, and get passes the instance to the module's getTimingEventRecorder,
 * so the interface resolves to the implementation.
 */
package com.amazon.mas.client.iap.timing;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * This code is generated using dagger-compiler.  Do not modify by hand.
 */
public final class TimingEventModule$$ModuleAdapter extends ModuleAdapter<TimingEventModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public TimingEventModule$$ModuleAdapter() {
    // false is the overrides flag; the two trues mark the module as complete and as a library,
    // matching @Module(library = true).
    super(TimingEventModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public TimingEventModule newModule() {
    return new TimingEventModule();
  }

  @Override
  public void getBindings(BindingsGroup map, TimingEventModule module) {
    map.contributeProvidesBinding("com.amazon.mas.client.iap.timing.TimingEventRecorder", new GetTimingEventRecorderProvidesAdapter(module));
  }

  public static final class GetTimingEventRecorderProvidesAdapter extends ProvidesBinding<TimingEventRecorder> implements Provider<TimingEventRecorder> {
    private final TimingEventModule module;
    private Binding<TimingEventRecorderImpl> recorder;

    public GetTimingEventRecorderProvidesAdapter(TimingEventModule module) {
      // true makes the binding a singleton, matching @Singleton on the provider method, so the
      // injector keeps one recorder; the last two strings name the module and the method.
      super("com.amazon.mas.client.iap.timing.TimingEventRecorder", true, "com.amazon.mas.client.iap.timing.TimingEventModule", "getTimingEventRecorder");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      recorder = (Binding<TimingEventRecorderImpl>) linker.requestBinding("com.amazon.mas.client.iap.timing.TimingEventRecorderImpl", TimingEventModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Goes into getBindings because the value is passed as a method argument, not injected into
      // fields.
      getBindings.add(recorder);
    }

    @Override
    public TimingEventRecorder get() {
      return module.getTimingEventRecorder(recorder.get());
    }
  }
}
