/*
 * Starts the application process. attachBaseContext times context loading, loads supplemental dex
 * files and installs a basic crash handler, then onCreate brings up the service and extension
 * registries, the application scope, the platform and extension modules and the shop kit before
 * dependency injection and setup. The two timestamps from attachBaseContext are handed to the
 * startup sequence factory late in onCreate. activityDependencies returns whatever scope
 * setApplicationScope last stored.
 */
package com.amazon.mShop;

import amazon.android.dexload.ApkRootDexFileLoader;
import amazon.android.dexload.SupplementalDexLoader;

import android.content.Context;
import android.os.StrictMode;
import android.os.SystemClock;

import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.appStart.ApplicationScopeInitTask;
import com.amazon.mShop.crash.CrashHandlingConfigurer;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.latency.EventLogger.Event;
import com.amazon.mShop.scope.ApplicationScope;
import com.amazon.mShop.scope.ApplicationScopeSetter;
import com.amazon.mShop.scope.app.ActivityDependencies;
import com.amazon.mShop.security.SecurityProvider;
import com.amazon.mShop.serviceregistry.ExtensionModules;
import com.amazon.mShop.serviceregistry.ModuleHolder;
import com.amazon.mShop.serviceregistry.PlatformModules;
import com.amazon.mShop.serviceregistry.impl.MShopServiceRegistry;
import com.amazon.mShop.serviceregistry.impl.ModuleContextImpl;
import com.amazon.mShop.startup.latency.AppStartWeblab;
import com.amazon.mShop.startup.latency.StartupLatencyLogger;
import com.amazon.mShop.startup.latency.UserStartupTimeDetector;
import com.amazon.mShop.startup.sequence.impl.StartupSequenceFactoryImpl;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.mobile.mash.util.ApplicationStateListener;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.shopkit.ShopKitModuleBuildInformationImpl;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.applicationinformation.impl.AppInfoUtil;
import com.amazon.shopkit2.ExtensionInitializerImpl;
import com.amazon.shopkit2.ServiceRegistryInitializer;
import com.amazon.testsupport.mobile.MShopTestSupportCoreAndroid;

public class MShopApplication extends AmazonApplication implements ApplicationScopeSetter, ActivityDependencies.Fetcher {
    /**
     * Null until setApplicationScope runs; activityDependencies returns it as is, so a caller
     * before that gets null.
     */
    private ApplicationScope mApplicationScope;
    /**
     * Elapsed-realtime marks taken around attachBaseContext and passed to
     * StartupSequenceFactoryImpl.initialize in onCreate.
     */
    private long mContextLoadingEndTime;
    private long mContextLoadingStartTime;

    static {
        // Runs once when the class loads, before any instance exists, so the create time is marked
        // before attachBaseContext.
        UserStartupTimeDetector.getInstance().markApplicationCreateTime();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // A failure in the latency logging or state listener calls is held here instead of thrown,
        // so the dex loader and basic crash handler still get set up before it is rethrown wrapped
        // in a RuntimeException.
        Throwable crashManagerSetupException = null;
        Event attachBaseContextEvent = null;
        try {
            attachBaseContextEvent = StartupLatencyLogger.getInstance().start("MShopApplication.attachBaseContext");
            this.mContextLoadingStartTime = SystemClock.elapsedRealtime();
            ApplicationStateListener.getInstance().onApplicationCreateStart(this);
        } catch (Throwable t) {
            crashManagerSetupException = t;
        }
        // Supplemental dex classes become reachable only once the class loader is updated; the
        // multi-threaded load is awaited here so the rest of startup runs after it.
        SupplementalDexLoader.getInstance().setDexFileLoader(new ApkRootDexFileLoader(base));
        SupplementalDexLoader.getInstance().updateClassLoader(base, SupplementalDexLoader.MultiThreaded.YES);
        SupplementalDexLoader.getInstance().waitForLoad();
        // The configurer is optional; when it is absent no basic handler is installed and startup
        // goes on.
        CrashHandlingConfigurer crashHandlingConfigurer = CrashHandlingConfigurer.getOptionalInstance();
        if (crashHandlingConfigurer != null) {
            crashHandlingConfigurer.setBasicCrashHandler(base, AppInfoUtil.getVersionName(base), AppInfoUtil.getBrazilRevisionNumber(base));
        }
        if (crashManagerSetupException != null) {
            throw new RuntimeException(crashManagerSetupException);
        }
        super.attachBaseContext(base);
        this.mContextLoadingEndTime = SystemClock.elapsedRealtime();
        if (attachBaseContextEvent != null) {
            attachBaseContextEvent.end();
        }
    }

    @Override
    public void onCreate() {
        // Times all of onCreate as one event, ended only after super.onCreate returns.
        Event event = StartupLatencyLogger.getInstance().start("MShopApplication.onCreate");
        MShopTestSupportCoreAndroid.init(this);
        enableStrictModeInDebugBuild();
        // The app start weblab reads its cached treatments through the application's context.
        AppStartWeblab.getInstance().setAppContext(this);
        WebViewFactoryProviderLoader.preload(this);
        // Order matters here: the service registry, then the extension registry, then the scope
        // task, modules and shop kit, each after the one before.
        ServiceRegistryInitializer.INSTANCE.initialize(this, StartupLatencyLogger.getInstance());
        RegistryFactory.initialize(this, StartupLatencyLogger.getInstance(), new ExtensionInitializerImpl(StartupLatencyLogger.getInstance()));
        // The retail scope that the first activity's navigation group is built from, as the staged start sets it.
        new ApplicationScopeInitTask().run("MShopApplication.onCreate", new StagedTaskContext(this, null, null), StartupLatencyLogger.getInstance());
        initializeModules();
        initializeShopKit();
        super.injectDependencies();
        AmazonApplication.setUp(this);
        CrashHandlingConfigurer crashHandlingConfigurer = CrashHandlingConfigurer.getOptionalInstance();
        if (crashHandlingConfigurer != null) {
            // Runs only after injectDependencies and setUp, once ShopKit's services can be read.
            crashHandlingConfigurer.completeCrashManagerSetup();
        }
        ConfigUtils.injectDefaultDebugSettings(this);
        // Security provider configuration is timed as its own event nested inside the onCreate
        // event.
        Event securityProviderDependentOperationsEvent = StartupLatencyLogger.getInstance().start("SecurityProvider.configure");
        SecurityProvider securityProvider = new SecurityProvider();
        securityProvider.configure();
        securityProviderDependentOperationsEvent.end();
        // Uses the context loading times from attachBaseContext, which the framework calls before
        // onCreate.
        StartupSequenceFactoryImpl.initialize(false, this.mContextLoadingStartTime, this.mContextLoadingEndTime);
        // The superclass onCreate runs last, after the registries, modules and crash handling are
        // in place.
        super.onCreate();
        event.end();
    }

    private void enableStrictModeInDebugBuild() {
        // With the debug flag set, every check is enabled for this thread and the VM and
        // violations are only logged; otherwise neither policy is set.
        if (DebugSettings.DEBUG_ENABLED) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
        }
    }

    /**
     * Runs the service registry's module lists: each module gets its own context over one registry,
     * the platform modules first, in list order, then the extension modules.
     */
    private void initializeModules() {
        // One registry instance is shared by every module context built below.
        MShopServiceRegistry registry = new MShopServiceRegistry();
        for (ModuleHolder[] holders : new ModuleHolder[][] {new PlatformModules().getPlatformModules(), new ExtensionModules().getExtensionModules()}) {
            for (ModuleHolder holder : holders) {
                holder.getModule().initialize(new ModuleContextImpl(this, registry, holder.getModuleInformation(), holder.getRequiredPlatformServices()));
            }
        }
    }
    private void initializeShopKit() {
        Event startupEvent = StartupLatencyLogger.getInstance().start("MShopApplication.initializeShopKit");
        new ShopKitModuleInitializer(new ShopKitModuleBuildInformationImpl(), this, StartupLatencyLogger.getInstance()).initialize();
        startupEvent.end();
    }

    @Override
    public void setApplicationScope(ApplicationScope applicationScope) {
        // Replaces any scope stored earlier, with no null check.
        mApplicationScope = applicationScope;
    }

    @Override
    public ActivityDependencies activityDependencies() {
        return mApplicationScope;
    }
}
