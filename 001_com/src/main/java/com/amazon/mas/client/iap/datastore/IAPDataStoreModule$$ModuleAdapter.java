package com.amazon.mas.client.iap.datastore;

import android.content.Context;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.util.encryption.Obfuscator;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for {@link IAPDataStoreModule}.
 */
public final class IAPDataStoreModule$$ModuleAdapter extends ModuleAdapter<IAPDataStoreModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * ContextModule is included to supply the Context binding.
   */
  private static final Class<?>[] INCLUDES = { ContextModule.class, };

  public IAPDataStoreModule$$ModuleAdapter() {
    super(IAPDataStoreModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override
  public IAPDataStoreModule newModule() {
    return new IAPDataStoreModule();
  }

  @Override
  public void getBindings(BindingsGroup map, IAPDataStoreModule module) {
    // The key is the interface's full name, which must match the key that injection sites ask for.
    map.contributeProvidesBinding("com.amazon.mas.client.iap.datastore.IAPDataStore", new GetIAPDataStoreProvidesAdapter(module));
  }

  /**
   * A provides-binding for {@link IAPDataStoreModule#getIAPDataStore(Context, Obfuscator)}.
   */
  public static final class GetIAPDataStoreProvidesAdapter extends ProvidesBinding<IAPDataStore>
      implements Provider<IAPDataStore> {
    private final IAPDataStoreModule module;
    private Binding<Context> context;
    private Binding<Obfuscator> obfuscator;

    public GetIAPDataStoreProvidesAdapter(IAPDataStoreModule module) {
      super("com.amazon.mas.client.iap.datastore.IAPDataStore", IS_SINGLETON, "com.amazon.mas.client.iap.datastore.IAPDataStoreModule", "getIAPDataStore");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Runs before get; until then both fields are null.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", IAPDataStoreModule.class, getClass().getClassLoader());
      obfuscator = (Binding<Obfuscator>) linker.requestBinding("com.amazon.mas.client.util.encryption.Obfuscator", IAPDataStoreModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(obfuscator);
    }

    @Override
    public IAPDataStore get() {
      return module.getIAPDataStore(context.get(), obfuscator.get());
    }
  }
}
