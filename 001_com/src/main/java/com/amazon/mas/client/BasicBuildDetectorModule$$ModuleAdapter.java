/*
 * Registers BasicBuildDetectorModule's provider with Dagger. getBindings contributes, under the
 * BuildDetector key, a provides-binding that looks up the BasicBuildDetector binding during attach
 * and, on get, passes that instance through the module's provideBasicBuildDetector method.
 * ContextModule is listed in INCLUDES, matching the module annotation's includes.
 */
package com.amazon.mas.client;

import com.amazon.android.dagger.application.ContextModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger adapter for {@link BasicBuildDetectorModule}.
 */
public final class BasicBuildDetectorModule$$ModuleAdapter extends ModuleAdapter<BasicBuildDetectorModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {
      ContextModule.class,
  };

  public BasicBuildDetectorModule$$ModuleAdapter() {
    // The flags mirror the module annotation: overrides off, complete and library on, with no
    // injects or static injections declared.
    super(BasicBuildDetectorModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override public BasicBuildDetectorModule newModule() {
    return new BasicBuildDetectorModule();
  }

  @Override public void getBindings(BindingsGroup map, BasicBuildDetectorModule module) {
    map.contributeProvidesBinding("com.amazon.mas.client.BuildDetector", new ProvideBasicBuildDetectorProvidesAdapter(module));
  }

  /**
   * A {@code Binding<BuildDetector>} which implements {@link javax.inject.Provider}.
   */
  public static final class ProvideBasicBuildDetectorProvidesAdapter extends ProvidesBinding<BuildDetector> implements Provider<BuildDetector> {
    private final BasicBuildDetectorModule module;
    private Binding<BasicBuildDetector> impl;

    public ProvideBasicBuildDetectorProvidesAdapter(BasicBuildDetectorModule module) {
      super("com.amazon.mas.client.BuildDetector", false, "com.amazon.mas.client.BasicBuildDetectorModule", "provideBasicBuildDetector");
      this.module = module;
      // Marks the binding as library so Dagger does not report it as unused.
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      impl = (Binding<BasicBuildDetector>) linker.requestBinding("com.amazon.mas.client.BasicBuildDetector", BasicBuildDetectorModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(impl);
    }

    @Override public BuildDetector get() {
      // The module returns the same BasicBuildDetector instance it is given, typed as
      // BuildDetector.
      return module.provideBasicBuildDetector(impl.get());
    }
  }

}
