/*
 * Registers the providers of MShopModule_Dagger with a Dagger object graph. The constructor states
 * which types the module injects, which modules it includes and how the graph should validate it.
 * getBindings then adds one adapter per provider method, keyed by type name. Most keys get a
 * single binding, while three adapters all add to the Set<OnAppInitialization> key. Each adapter
 * keeps the module instance it was built with. Its get() calls the matching module method.
 * Adapters that have a parameter first resolve that dependency in attach(), which the linker calls
 * before get().
 */
package com.amazon.avod.di;

import android.content.Context;

import com.amazon.avod.app.OnAppInitialization;
import com.amazon.avod.clickstream.logger.ClickstreamLogger;
import com.amazon.avod.clickstream.logger.event.ClickstreamBatchedEventFactory;
import com.amazon.avod.clickstream.logger.event.ClickstreamEventFactory;
import com.amazon.avod.clickstream.logger.event.ClickstreamEventLogger;
import com.amazon.avod.client.dialog.DialogBuilderFactory;
import com.amazon.avod.cms.ExternalLauncherNotifier;
import com.amazon.avod.core.ItemFactory;
import com.amazon.avod.guice.ApplicationComponentsModule_Dagger;
import com.amazon.avod.guice.ConfigModule_Dagger;
import com.amazon.avod.media.framework.profiling.LoggingMediaProfiler;
import com.amazon.avod.playbackclient.errorhandlers.types.ErrorResourceProvider;
import com.amazon.avod.playbackclient.resume.internal.BookmarkEventModelFactory;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;
import dagger.internal.SetBinding;

import java.util.Set;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for MShopModule_Dagger.
 */
public final class MShopModule_Dagger$$ModuleAdapter extends ModuleAdapter<MShopModule_Dagger> {
  /**
   * Keys that start with "members/" name classes whose fields the graph injects. Plain names are
   * types that can be requested straight from the graph. The entries follow the injects list on
   * MShopModule_Dagger, so a type added there belongs here as well.
   */
  private static final String[] INJECTS = { "members/com.amazon.avod.AmazonInstantVideoDelegate", "com.amazon.avod.clickstream.logger.ClickstreamLogger", "com.amazon.avod.client.dialog.DialogBuilderFactory", "members/com.amazon.avod.contentrestriction.MShopPinEntryActivityDelegate", "members/com.amazon.avod.playbackclient.MShopPlaybackActivityDelegate", "members/com.amazon.avod.playbackclient.MShopBasicPlaybackActivityDelegate", "members/com.amazon.avod.playbackclient.test.BasicTestPlaybackActivity", "members/com.amazon.avod.playbackclient.settings.page.FeedbackFragment", "members/com.amazon.avod.playbackclient.activity.dispatch.playback.VideoDispatchStateMachine", "members/com.amazon.avod.syncservice.MShopSyncServiceDelegate", "members/com.amazon.avod.syncservice.MShopNetworkInfoIntentServiceDelegate", "com.amazon.avod.playbackclient.errorhandlers.types.ErrorResourceProvider" };
  /**
   * Empty, so no static fields are injected for this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * These modules are loaded with this one. The list follows the includes attribute of
   * MShopModule_Dagger.
   */
  private static final Class<?>[] INCLUDES = { ApplicationComponentsModule_Dagger.class, DatabaseModule_Dagger.class, ConfigModule_Dagger.class, PlaybackClientModuleOverrides_Dagger.class, MediaSystemModule_Dagger.class };

  public MShopModule_Dagger$$ModuleAdapter() {
    // overrides=false means these bindings cannot replace bindings with the same key from other
    // modules. complete=false lets validation accept dependencies this module does not provide
    // itself, such as BookmarkEventModelFactory. library=true keeps providers that nothing uses
    // from being reported.
    super(MShopModule_Dagger.class, INJECTS, STATIC_INJECTIONS, false /* overrides */, INCLUDES, false /* complete */, true /* library */);
  }

  @Override
  public void getBindings(BindingsGroup map, MShopModule_Dagger module) {
    map.contributeProvidesBinding("android.content.Context", new ProvidesContextProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.avod.core.ItemFactory", new ProvideItemFactoryProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.avod.media.framework.profiling.LoggingMediaProfiler", new ProvideLoggingMediaProfilerProvidesAdapter(module));
    map.contributeProvidesBinding("java.util.concurrent.ExecutorService", new ProvideExecutorServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.avod.cms.ExternalLauncherNotifier", new ProvideExternalLauncherNotifierProvidesAdapter(module));
    // SetBinding.add collects its contributions under one set key. These three calls, together
    // with the one for adapter 3 below, give an injected Set<OnAppInitialization> the objects from
    // all three provideEventNotification overloads.
    SetBinding.add(map, "java.util.Set<com.amazon.avod.app.OnAppInitialization>", new ProvideEventNotificationProvidesAdapter(module));
    SetBinding.add(map, "java.util.Set<com.amazon.avod.app.OnAppInitialization>", new ProvideEventNotificationProvidesAdapter2(module));
    map.contributeProvidesBinding("com.amazon.avod.client.dialog.DialogBuilderFactory", new ProvideDialogBuilderFactoryProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.avod.clickstream.logger.ClickstreamLogger", new ProvideClickstreamLoggerProvidesAdapter(module));
    SetBinding.add(map, "java.util.Set<com.amazon.avod.app.OnAppInitialization>", new ProvideEventNotificationProvidesAdapter3(module));
    map.contributeProvidesBinding("com.amazon.avod.playbackclient.errorhandlers.types.ErrorResourceProvider", new ProvideErrorResourceProviderProvidesAdapter(module));
  }

  /**
   * Binding that Dagger uses to obtain instances from
   * {@link MShopModule_Dagger#providesContext()}. This will return the value of
   * the method.
   *
   * @see MShopModule_Dagger#providesContext()
   */
  public static final class ProvidesContextProvidesAdapter extends ProvidesBinding<Context>
      implements Provider<Context> {
    /**
     * This is the module whose method get() calls. It is final and set once in the constructor.
     */
    private final MShopModule_Dagger module;

    public ProvidesContextProvidesAdapter(MShopModule_Dagger module) {
      // The arguments are the key, singleton=false, and the class and method name that identify
      // this provider in the graph's messages. Because it is not a singleton, get() calls
      // providesContext each time, and that call returns the same stored Context every time.
      super("android.content.Context", false, "com.amazon.avod.di.MShopModule_Dagger", "providesContext");
      this.module = module;
      // Marks this binding as library, so validation does not report it if nothing injects
      // Context.
      setLibrary(true);
    }

    @Override
    public Context get() {
      return module.providesContext();
    }
  }

  /**
   * Binding that Dagger uses to obtain instances from
   * {@link MShopModule_Dagger#provideItemFactory()}. This will return the value of
   * the method.
   *
   * @see MShopModule_Dagger#provideItemFactory()
   */
  public static final class ProvideItemFactoryProvidesAdapter extends ProvidesBinding<ItemFactory>
      implements Provider<ItemFactory> {
    private final MShopModule_Dagger module;

    public ProvideItemFactoryProvidesAdapter(MShopModule_Dagger module) {
      // singleton=false, so each request builds a new BasicItemFactory through provideItemFactory.
      super("com.amazon.avod.core.ItemFactory", false, "com.amazon.avod.di.MShopModule_Dagger", "provideItemFactory");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ItemFactory get() {
      return module.provideItemFactory();
    }
  }

  /**
   * Binding that Dagger uses to obtain instances from
   * {@link MShopModule_Dagger#provideLoggingMediaProfiler()}. This will return the value of
   * the method.
   *
   * @see MShopModule_Dagger#provideLoggingMediaProfiler()
   */
  public static final class ProvideLoggingMediaProfilerProvidesAdapter extends ProvidesBinding<LoggingMediaProfiler>
      implements Provider<LoggingMediaProfiler> {
    private final MShopModule_Dagger module;

    public ProvideLoggingMediaProfilerProvidesAdapter(MShopModule_Dagger module) {
      // This is not a singleton either, so every injection point receives its own
      // LoggingMediaProfiler.
      super("com.amazon.avod.media.framework.profiling.LoggingMediaProfiler", false, "com.amazon.avod.di.MShopModule_Dagger", "provideLoggingMediaProfiler");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public LoggingMediaProfiler get() {
      return module.provideLoggingMediaProfiler();
    }
  }

  /**
   * Singleton binding that Dagger uses to obtain instances from
   * {@link MShopModule_Dagger#provideExecutorService()}. This will return the value of
   * the method.
   *
   * @see MShopModule_Dagger#provideExecutorService()
   */
  public static final class ProvideExecutorServiceProvidesAdapter extends ProvidesBinding<ExecutorService>
      implements Provider<ExecutorService> {
    private final MShopModule_Dagger module;

    public ProvideExecutorServiceProvidesAdapter(MShopModule_Dagger module) {
      // This is the only adapter here with singleton=true. Dagger caches the first result, so
      // provideExecutorService runs once per graph and every injection point shares the same
      // six-thread pool.
      super("java.util.concurrent.ExecutorService", true, "com.amazon.avod.di.MShopModule_Dagger", "provideExecutorService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ExecutorService get() {
      // With the singleton wrapper, this runs only on the first request. Later requests get the
      // cached pool.
      return module.provideExecutorService();
    }
  }

  /**
   * Binding that Dagger uses to obtain instances from
   * {@link MShopModule_Dagger#provideExternalLauncherNotifier()}. This will return the value of
   * the method.
   *
   * @see MShopModule_Dagger#provideExternalLauncherNotifier()
   */
  public static final class ProvideExternalLauncherNotifierProvidesAdapter extends ProvidesBinding<ExternalLauncherNotifier>
      implements Provider<ExternalLauncherNotifier> {
    private final MShopModule_Dagger module;

    public ProvideExternalLauncherNotifierProvidesAdapter(MShopModule_Dagger module) {
      // A new NullLauncherNotifier comes back on each request, because the binding is not a
      // singleton.
      super("com.amazon.avod.cms.ExternalLauncherNotifier", false, "com.amazon.avod.di.MShopModule_Dagger", "provideExternalLauncherNotifier");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ExternalLauncherNotifier get() {
      return module.provideExternalLauncherNotifier();
    }
  }

  /**
   * Set binding that Dagger uses to obtain instances from
   * {@link MShopModule_Dagger#provideEventNotification(BookmarkEventModelFactory)}. This will return the value of
   * the method with the additional dependency {@link BookmarkEventModelFactory}.
   *
   * @see MShopModule_Dagger#provideEventNotification(BookmarkEventModelFactory)
   */
  public static final class ProvideEventNotificationProvidesAdapter extends ProvidesBinding<OnAppInitialization>
      implements Provider<OnAppInitialization> {
    private final MShopModule_Dagger module;
    /**
     * Stays null until attach() runs. Calling get() before linking would fail on this field.
     */
    private Binding<BookmarkEventModelFactory> factory;

    public ProvideEventNotificationProvidesAdapter(MShopModule_Dagger module) {
      // This key is the element type, not the set type. The three set adapters share the key and
      // the method name and differ only in the type of dependency they resolve.
      super("com.amazon.avod.app.OnAppInitialization", false, "com.amazon.avod.di.MShopModule_Dagger", "provideEventNotification");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // The linker resolves BookmarkEventModelFactory from this module or an included one. The
      // module class is passed as the requester for error reports, and the class loader is used to
      // find that type's binding.
      factory = (Binding<BookmarkEventModelFactory>) linker.requestBinding("com.amazon.avod.playbackclient.resume.internal.BookmarkEventModelFactory", MShopModule_Dagger.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting the dependency lets the graph link and check it before get() is called. The
      // members-injection set stays empty because this adapter injects no fields.
      getBindings.add(factory);
    }

    @Override
    public OnAppInitialization get() {
      // The factory binding supplies the instance, and whether it is shared depends on how that
      // binding is scoped. The module method returns it unchanged as the set element.
      return module.provideEventNotification(factory.get());
    }
  }

  /**
   * Set binding that Dagger uses to obtain instances from
   * {@link MShopModule_Dagger#provideEventNotification(ClickstreamBatchedEventFactory)}. This will return the value of
   * the method with the additional dependency {@link ClickstreamBatchedEventFactory}.
   *
   * @see MShopModule_Dagger#provideEventNotification(ClickstreamBatchedEventFactory)
   */
  public static final class ProvideEventNotificationProvidesAdapter2 extends ProvidesBinding<OnAppInitialization>
      implements Provider<OnAppInitialization> {
    private final MShopModule_Dagger module;
    private Binding<ClickstreamBatchedEventFactory> factory;

    public ProvideEventNotificationProvidesAdapter2(MShopModule_Dagger module) {
      super("com.amazon.avod.app.OnAppInitialization", false, "com.amazon.avod.di.MShopModule_Dagger", "provideEventNotification");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // The same pattern applies, resolving ClickstreamBatchedEventFactory so it can be passed to
      // the matching overload.
      factory = (Binding<ClickstreamBatchedEventFactory>) linker.requestBinding("com.amazon.avod.clickstream.logger.event.ClickstreamBatchedEventFactory", MShopModule_Dagger.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(factory);
    }

    @Override
    public OnAppInitialization get() {
      // The second set element is whatever the ClickstreamBatchedEventFactory binding yields.
      return module.provideEventNotification(factory.get());
    }
  }

  /**
   * Binding that Dagger uses to obtain instances from
   * {@link MShopModule_Dagger#provideDialogBuilderFactory()}. This will return the value of
   * the method.
   *
   * @see MShopModule_Dagger#provideDialogBuilderFactory()
   */
  public static final class ProvideDialogBuilderFactoryProvidesAdapter extends ProvidesBinding<DialogBuilderFactory>
      implements Provider<DialogBuilderFactory> {
    private final MShopModule_Dagger module;

    public ProvideDialogBuilderFactoryProvidesAdapter(MShopModule_Dagger module) {
      // Each request calls ClickstreamDialogBuilderFactory.getInstance through
      // provideDialogBuilderFactory.
      super("com.amazon.avod.client.dialog.DialogBuilderFactory", false, "com.amazon.avod.di.MShopModule_Dagger", "provideDialogBuilderFactory");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public DialogBuilderFactory get() {
      return module.provideDialogBuilderFactory();
    }
  }

  /**
   * Binding that Dagger uses to obtain instances from
   * {@link MShopModule_Dagger#provideClickstreamLogger(ClickstreamEventLogger)}. This will return the value of
   * the method with the additional dependency {@link ClickstreamEventLogger}.
   *
   * @see MShopModule_Dagger#provideClickstreamLogger(ClickstreamEventLogger)
   */
  public static final class ProvideClickstreamLoggerProvidesAdapter extends ProvidesBinding<ClickstreamLogger>
      implements Provider<ClickstreamLogger> {
    private final MShopModule_Dagger module;
    /**
     * Holds the binding for ClickstreamEventLogger despite the field's name. It is filled in by
     * attach().
     */
    private Binding<ClickstreamEventLogger> ret;

    public ProvideClickstreamLoggerProvidesAdapter(MShopModule_Dagger module) {
      super("com.amazon.avod.clickstream.logger.ClickstreamLogger", false, "com.amazon.avod.di.MShopModule_Dagger", "provideClickstreamLogger");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // ClickstreamLogger has no binding of its own here. It depends on whichever binding the
      // graph has for ClickstreamEventLogger.
      ret = (Binding<ClickstreamEventLogger>) linker.requestBinding("com.amazon.avod.clickstream.logger.event.ClickstreamEventLogger", MShopModule_Dagger.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(ret);
    }

    @Override
    public ClickstreamLogger get() {
      // The logger object from the ClickstreamEventLogger binding is returned as the
      // ClickstreamLogger. Both keys therefore yield the same object whenever that binding returns
      // a shared instance.
      return module.provideClickstreamLogger(ret.get());
    }
  }

  /**
   * Set binding that Dagger uses to obtain instances from
   * {@link MShopModule_Dagger#provideEventNotification(ClickstreamEventFactory)}. This will return the value of
   * the method with the additional dependency {@link ClickstreamEventFactory}.
   *
   * @see MShopModule_Dagger#provideEventNotification(ClickstreamEventFactory)
   */
  public static final class ProvideEventNotificationProvidesAdapter3 extends ProvidesBinding<OnAppInitialization>
      implements Provider<OnAppInitialization> {
    private final MShopModule_Dagger module;
    private Binding<ClickstreamEventFactory> factory;

    public ProvideEventNotificationProvidesAdapter3(MShopModule_Dagger module) {
      // This is the third adapter with the same set-element key. Its contribution is added in
      // getBindings after the DialogBuilderFactory and ClickstreamLogger bindings.
      super("com.amazon.avod.app.OnAppInitialization", false, "com.amazon.avod.di.MShopModule_Dagger", "provideEventNotification");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Resolves ClickstreamEventFactory, the dependency of the third overload.
      factory = (Binding<ClickstreamEventFactory>) linker.requestBinding("com.amazon.avod.clickstream.logger.event.ClickstreamEventFactory", MShopModule_Dagger.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(factory);
    }

    @Override
    public OnAppInitialization get() {
      // The third set element is whatever the ClickstreamEventFactory binding yields.
      return module.provideEventNotification(factory.get());
    }
  }

  /**
   * Binding that Dagger uses to obtain instances from
   * {@link MShopModule_Dagger#provideErrorResourceProvider()}. This will return the value of
   * the method.
   *
   * @see MShopModule_Dagger#provideErrorResourceProvider()
   */
  public static final class ProvideErrorResourceProviderProvidesAdapter extends ProvidesBinding<ErrorResourceProvider>
      implements Provider<ErrorResourceProvider> {
    private final MShopModule_Dagger module;

    public ProvideErrorResourceProviderProvidesAdapter(MShopModule_Dagger module) {
      // The binding is not a singleton, and the key matches the plain ErrorResourceProvider entry
      // in INJECTS, so callers can request it directly.
      super("com.amazon.avod.playbackclient.errorhandlers.types.ErrorResourceProvider", false, "com.amazon.avod.di.MShopModule_Dagger", "provideErrorResourceProvider");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ErrorResourceProvider get() {
      // Each call returns a new DefaultErrorResourceProvider.
      return module.provideErrorResourceProvider();
    }
  }
}
