/*
 * Registers PfmCorModule with the Dagger graph. It lists the services the module may inject and
 * the modules it pulls in, and it contributes one binding that turns an injected Context into the
 * SharedPreferences named pfmCorSharedPreferences. The graph creates the module through newModule
 * and then calls getBindings. The nested adapter resolves Context in attach before get hands it to
 * the module's provider method.
 */
package com.amazon.mas.client.pfmcor;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class PfmCorModule$$ModuleAdapter extends ModuleAdapter<PfmCorModule> {
  private static final String[] INJECTS = { "members/com.amazon.mas.client.pfmcor.PfmCorService", "members/com.amazon.mas.client.pfmcor.PfmCorScheduleService", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {
      AuthenticationModule.class, 
      DeviceInformationModule.class, 
      MasDsClientModule.class, 
  };

  public PfmCorModule$$ModuleAdapter() {
    // The flags pass overrides as false, complete as true and library as true, matching the
    // @Module annotation on PfmCorModule.
    super(PfmCorModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public PfmCorModule newModule() {
    return new PfmCorModule();
  }

  @Override
  public void getBindings(BindingsGroup map, PfmCorModule module) {
    // The key joins the @Named qualifier with the type, so only injection points that ask for that
    // exact name receive these preferences.
    map.contributeProvidesBinding("@javax.inject.Named(value=pfmCorSharedPreferences)/android.content.SharedPreferences", new ProvidesPrivateSharedPreferencesProvidesAdapter(module));
  }

  public static final class ProvidesPrivateSharedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences> implements Provider<SharedPreferences> {
    private final PfmCorModule module;
    private Binding<Context> ctx;

    public ProvidesPrivateSharedPreferencesProvidesAdapter(PfmCorModule module) {
      super("@javax.inject.Named(value=pfmCorSharedPreferences)/android.content.SharedPreferences", false, "com.amazon.mas.client.pfmcor.PfmCorModule", "providesPrivateSharedPreferences");
      this.module = module;
      // Marks the binding as library, so the graph does not report it as unused when nothing asks
      // for these preferences.
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      ctx = (Binding<Context>) linker.requestBinding("android.content.Context", PfmCorModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(ctx);
    }

    @Override
    public SharedPreferences get() {
      return module.providesPrivateSharedPreferences(ctx.get());
    }
  }
}
