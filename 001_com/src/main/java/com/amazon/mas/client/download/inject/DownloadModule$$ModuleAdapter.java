/*
 * Registers DownloadModule with Dagger's runtime. It names DownloadService and DownloadTask as
 * members-injection targets, pulls in the context, device-information and metrics modules, and
 * contributes one provides binding. That binding maps WebHttpClient qualified with
 * @Named("nonconsuming") onto the module's pass-through method, so a request for the named client
 * receives whatever the plain WebHttpClient binding yields. The linker calls attach to resolve the
 * plain binding before get is used; get then hands that client to the module method on every call.
 */
package com.amazon.mas.client.download.inject;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.metrics.inject.MetricsModule;

import com.amazon.mas.client.http.WebHttpClient;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class DownloadModule$$ModuleAdapter extends ModuleAdapter<DownloadModule> {
  private static final String[] INJECTS = { "members/com.amazon.mas.client.download.service.DownloadService", "members/com.amazon.mas.client.download.service.DownloadTask" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { ContextModule.class, DeviceInformationModule.class, MetricsModule.class };

  public DownloadModule$$ModuleAdapter() {
    super(DownloadModule.class, INJECTS, STATIC_INJECTIONS,
        false /*overrides */,
        INCLUDES,
        false /*complete*/,
        false /*library*/);
  }


  @Override public DownloadModule newModule() {
    return new DownloadModule();
  }

  @Override
  public void getBindings(BindingsGroup map, DownloadModule module) {
    map.contributeProvidesBinding("@javax.inject.Named(value=nonconsuming)/com.amazon.mas.client.http.WebHttpClient",
        new ProvideNonConsumingHttpClientProvidesAdapter(module));
  }

  /**
   * A {@code Binding<WebHttpClient>} which implements
   * {@link DownloadModule#provideNonConsumingHttpClient(WebHttpClient)}.
   */
  public static final class ProvideNonConsumingHttpClientProvidesAdapter extends ProvidesBinding<WebHttpClient>
      implements Provider<WebHttpClient> {
    private final DownloadModule module;
    private Binding<WebHttpClient> client;

    public ProvideNonConsumingHttpClientProvidesAdapter(DownloadModule module) {
      // The arguments are the provided key, false for not singleton, and the declaring module and
      // method names; with no singleton scope, each get call goes back through the module method.
      super("@javax.inject.Named(value=nonconsuming)/com.amazon.mas.client.http.WebHttpClient", false,
          "com.amazon.mas.client.download.inject.DownloadModule", "provideNonConsumingHttpClient");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      client = (Binding<WebHttpClient>) linker.requestBinding("com.amazon.mas.client.http.WebHttpClient",
          DownloadModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting the plain client binding as a dependency lets the linker check and link it
      // before this binding is asked for a value.
      getBindings.add(client);
    }

    @Override
    public WebHttpClient get() {
      return module.provideNonConsumingHttpClient(client.get());
    }
  }
}
