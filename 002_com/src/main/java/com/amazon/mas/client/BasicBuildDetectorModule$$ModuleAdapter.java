/*
 * Registers the one provides method of BasicBuildDetectorModule with the injector, so a request
 * for BuildDetector is met by resolving BasicBuildDetector and passing it through the module. The
 * adapter builds the module and contributes one binding keyed by the BuildDetector name. That
 * binding's attach must run before get, since attach fills in the BasicBuildDetector binding that
 * get reads.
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
 * A manifest of {@code @Provides} methods for BasicBuildDetectorModule.
 *
 * <p>Note: This class was generated. We strongly advise against modifying or
 * introspecting upon this source code in your application.
 */
public final class BasicBuildDetectorModule$$ModuleAdapter extends ModuleAdapter<BasicBuildDetectorModule> {
  private static final String[] INJECTS = {

  };

  private static final Class<?>[] STATIC_INJECTIONS = {

  };

  /**
   * Mirrors includes = ContextModule.class on the module annotation.
   */
  private static final Class<?>[] INCLUDES = {
    ContextModule.class,
  };

  public BasicBuildDetectorModule$$ModuleAdapter() {
    // The trailing true, true mark the module complete and a library, matching library = true on
    // the annotation; INJECTS is empty, so it adds no entry points.
    super(BasicBuildDetectorModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public BasicBuildDetectorModule newModule() {
    return new BasicBuildDetectorModule();
  }

  @Override
  public void getBindings(BindingsGroup bindings, BasicBuildDetectorModule module) {
    bindings.contributeProvidesBinding("com.amazon.mas.client.BuildDetector", new ProvideBasicBuildDetectorProvidesAdapter(module));
  }

  public static final class ProvideBasicBuildDetectorProvidesAdapter extends ProvidesBinding<BuildDetector> implements Provider<BuildDetector> {
    private final BasicBuildDetectorModule module;
    private Binding<BasicBuildDetector> impl;

    public ProvideBasicBuildDetectorProvidesAdapter(BasicBuildDetectorModule module) {
      // The false marks this binding as unscoped, so each get calls the provides method again; the
      // instance comes from the BasicBuildDetector binding.
      super("com.amazon.mas.client.BuildDetector", false, "com.amazon.mas.client.BasicBuildDetectorModule", "provideBasicBuildDetector");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      impl = (Binding<BasicBuildDetector>) linker.requestBinding("com.amazon.mas.client.BasicBuildDetector", BasicBuildDetectorModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(impl);
    }

    @Override
    public BuildDetector get() {
      return module.provideBasicBuildDetector(impl.get());
    }
  }
}
