/*
 * Wires up the appgrade feature around one lazily built CompositionRoot that owns the metrics
 * recorder, the Minerva metrics, both campaign executors and the map from campaign type to
 * executor. A separate holder lazily builds the AppgradeExecutor, which wraps an Appgrade whose
 * engine client uses an OkHttp client and a Jackson mapper. That mapper turns JSON into Command
 * objects through a builder chosen by command type name. Every Appgrade, however often rebuilt,
 * reads the singleton's recorder, metrics and executor map, so executor state such as the
 * migration executor's last command survives resets. The singleton also carries a one-shot latch
 * and a lever that starts open and can only be closed.
 */
package com.amazon.mShop.appgrade.infrastructure;

import android.content.Context;

import androidx.annotation.Keep;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.device.crashmanager.CrashDetectionHelper;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.appgrade.Appgrade;
import com.amazon.mShop.appgrade.R;
import com.amazon.mShop.appgrade.client.CampaignClient;
import com.amazon.mShop.appgrade.client.CampaignHeaderParser;
import com.amazon.mShop.appgrade.clientinfo.ClientInfoProvider;
import com.amazon.mShop.appgrade.engine.AppgradeEngineClientFactory;
import com.amazon.mShop.appgrade.engine.BackgroundTaskCommandBuilder;
import com.amazon.mShop.appgrade.engine.CampaignType;
import com.amazon.mShop.appgrade.engine.Command;
import com.amazon.mShop.appgrade.engine.CommandBuilder;
import com.amazon.mShop.appgrade.engine.CommandDeserializer;
import com.amazon.mShop.appgrade.engine.CommandJsonParser;
import com.amazon.mShop.appgrade.engine.CommandType;
import com.amazon.mShop.appgrade.engine.KillSwitchCommandBuilder;
import com.amazon.mShop.appgrade.engine.SSNAPViewCommandBuilder;
import com.amazon.mShop.appgrade.engine.WebViewCommandBuilder;
import com.amazon.mShop.appgrade.executor.AppgradeExecutor;
import com.amazon.mShop.appgrade.executor.BackgroundTaskCampaignExecutor;
import com.amazon.mShop.appgrade.executor.CampaignExecutor;
import com.amazon.mShop.appgrade.executor.MigrationCampaignExecutor;
import com.amazon.mShop.appgrade.infrastructure.client.ResponseLengthCheckInterceptor;
import com.amazon.mShop.appgrade.metrics.CurrentMarketplaceName;
import com.amazon.mShop.appgrade.metrics.DCMMetricsRecorder;
import com.amazon.mShop.appgrade.metrics.MetricMetaInfo;
import com.amazon.mShop.appgrade.metrics.MetricsRecorder;
import com.amazon.mShop.appgrade.metrics.MinervaMetrics;
import com.amazon.mShop.appgrade.storage.SharedPreferencesAppgradeStorage;
import com.amazon.mShop.appgrade.storage.cache.InMemoryCampaignCache;
import com.amazon.mShop.appgrade.storage.cache.SharedPreferencesCache;
import com.amazon.mShop.appgrade.ui.ControllerProvider;
import com.amazon.mShop.appgrade.ui.controller.Controller;
import com.amazon.mShop.appgrade.ui.controller.HardWallController;
import com.amazon.mShop.appgrade.ui.controller.SoftWallController;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.platform.Platform;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.google.common.collect.ImmutableMap;

import java.net.CookieHandler;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

public class CompositionRoot {

    /**
     * All three entry points are synchronized on this class, so a first get and a reset never
     * build two executors at once.
     */
    private static class AppgradeExecutorHolder {
        private static AppgradeExecutor instance;

        static synchronized AppgradeExecutor getInstance() {
            if (instance == null) {
                // The first call builds the whole chain: engine client, Appgrade and thread pool.
                // Through createAppgrade's getInstance calls, it also forces the CompositionRoot
                // singleton to be constructed.
                instance = createAppgradeExecutor(CompositionRoot.createAppgrade(createAppgradeEngineClient()));
            }
            return instance;
        }

        /**
         * Only the reference is replaced; a campaign already running on the old pool keeps
         * running.
         */
        static synchronized void resetInstance(final Appgrade appgrade) {
            instance = createAppgradeExecutor(appgrade);
        }

        /**
         * Builds a fresh engine client, so the current marketplace host, timeouts and command
         * deserializer are all read again.
         */
        static synchronized void resetInstance() {
            instance = createAppgradeExecutor(CompositionRoot.createAppgrade(createAppgradeEngineClient()));
        }

        private static final AppgradeExecutor createAppgradeExecutor(final Appgrade appgrade) {
            // single worker without queue: executions requested while one is running are discarded
            final ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1,
                    1, TimeUnit.SECONDS, new SynchronousQueue<>(), new ThreadPoolExecutor.DiscardPolicy());
            // the idle worker ends after the keep-alive, so a replaced executor leaves no thread behind
            pool.allowCoreThreadTimeOut(true);
            // The lambda captures this Appgrade, so every execute() on the returned object runs
            // executeCampaign on the pool's thread rather than the caller's.
            return new AppgradeExecutor(() -> appgrade.executeCampaign(), pool);
        }

        private static final AppgradeEngineClientFactory.Client createAppgradeEngineClient() {
            final Context applicationContext = AndroidPlatform.getInstance().getApplicationContext();
            // Both resource integers are applied as seconds by the builder below.
            final Integer readTimeout = applicationContext.getResources().getInteger(R.integer.appgrade_engine_read_timeout);
            final Integer connectTimeout = applicationContext.getResources().getInteger(R.integer.appgrade_engine_connect_timeout);
            // Cookies go through whatever CookieHandler.getDefault() returns when the client is
            // built.
            final OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .cookieJar(new JavaNetCookieJar(CookieHandler.getDefault()))
                    .addNetworkInterceptor(new ResponseLengthCheckInterceptor())
                    .build();
            final ObjectMapper deserializer = CompositionRoot.createDeserializer(applicationContext);
            final Localization localization = ShopKitProvider.getService(Localization.class);
            final Marketplace currentMarketplace = localization.getCurrentMarketplace();
            // The host is read once per client, so a marketplace change only takes effect after a
            // reset builds a new client.
            final String host = currentMarketplace.getSecureWebViewHost();
            return new AppgradeEngineClientFactory(client, deserializer).create(host);
        }

    }

    /**
     * Class initialization runs once on the first getInstance call, which gives lazy, thread-safe
     * construction without locking.
     */
    private static class CompositionRootHolder {
        static final CompositionRoot INSTANCE = new CompositionRoot();
    }

    /**
     * Supplies the command builders with shared dependencies and creates controllers per command.
     */
    static class AppgradeCommandScope implements CommandBuilder.Dependencies {
        private final Context context;
        private final CommandJsonParser commandJsonParser = new CommandJsonParser();
        /**
         * Each scope gets its own storage instance over the app context.
         */
        private final SharedPreferencesAppgradeStorage appgradeStorage = CompositionRoot.createAppgradeStorage();
        private final Platform platform = Platform.Factory.getInstance();
        /**
         * These initializers read the singleton, so a scope can only be built once getInstance can
         * complete.
         */
        private final MetricsRecorder metrics = CompositionRoot.getInstance().metricsRecorder;
        private final MinervaMetrics minervaMetrics = CompositionRoot.getInstance().minervaMetrics;

        AppgradeCommandScope(final Context context) {
            this.context = context;
        }

        /**
         * Passes the command id and cooldown settings straight through, so each soft wall command
         * gets its own controller.
         */
        @Override
        public SoftWallController createSoftwallController(final String commandId,
                                                           final long commandCooldownPeriodHours,
                                                           final boolean isCooldownTrackingEnabled) {
            return new SoftWallController(context,
                                platform,
                                metrics,
                                minervaMetrics,
                                commandId,
                                appgradeStorage,
                                commandCooldownPeriodHours,
                                    isCooldownTrackingEnabled);
        }

        /**
         * Unlike the soft wall, this controller gets no storage or cooldown settings.
         */
        @Override
        public HardWallController createHardwallController(final String commandId) {
            return new HardWallController(context,
                    platform,
                    metrics,
                    minervaMetrics,
                    commandId);
        }

        @Override
        public CommandJsonParser jsonParser() {
            return commandJsonParser;
        }

        @Override
        public Marketplace marketplace() {
            // The marketplace is looked up on every call rather than cached, unlike the engine
            // host.
            return ShopKitProvider.getService(Localization.class).getCurrentMarketplace();
        }

        @Override
        public Context context() {
            return context;
        }

        /**
         * Not part of the Dependencies interface; createDeserializer uses it to feed the
         * background-task builder.
         */
        public MetricsRecorder metricsRecorder() {
            return metrics;
        }

    }

    /**
     * Field initializers run in textual order, so metricsRecorder must stay above the executors
     * and the map that read it, or they would receive null.
     */
    private final SharedPreferencesAppgradeStorage appgradeStorage = createAppgradeStorage();
    /**
     * The recorder is given the current marketplace name, the app-context metrics factory and the
     * application information, which go into each recorded metric.
     */
    private final MetricsRecorder metricsRecorder =
            new DCMMetricsRecorder(new CurrentMarketplaceName(
                    getService(Localization.class)),
                    AndroidMetricsFactoryImpl.getInstance(getService(ContextService.class).getAppContext()),
                    new MetricMetaInfo(getService(ApplicationInformation.class)));
    private final MinervaMetrics minervaMetrics = new MinervaMetrics();
    /**
     * The default controller has an empty command id; the migration executor returns it whenever
     * its last command is not a UI command.
     */
    private final MigrationCampaignExecutor migrationCampaignExecutor = new MigrationCampaignExecutor(
            metricsRecorder,
            new Controller(AndroidPlatform.getInstance().getApplicationContext(), Platform.Factory
                    .getInstance(),
                    metricsRecorder, minervaMetrics, ""));
    private final BackgroundTaskCampaignExecutor backgroundTaskCampaignExecutor =
            new BackgroundTaskCampaignExecutor(metricsRecorder);

    /**
     * The map is immutable; campaign types other than these two have no executor here.
     */
    private final Map<CampaignType, CampaignExecutor> campaignTypeToCampaignExecutorMap =
            ImmutableMap.<CampaignType, CampaignExecutor>builder()
                    .put(CampaignType.MSHOP_ANDROID_MIGRATION, migrationCampaignExecutor)
                    .put(CampaignType.MSHOP_BACKGROUND_TASK_EXECUTION, backgroundTaskCampaignExecutor)
                    .build();

    /**
     * With a count of 1, a single countDown releases every waiter; the latch can never be
     * re-armed.
     */
    private final CountDownLatch displayAfterGatewayCommandLatch = new CountDownLatch(1);
    /**
     * Starts open; the only change made here is closing it, which is permanent for the life of the
     * singleton.
     */
    private final AtomicBoolean displayAfterGatewayCommandLever = new AtomicBoolean(true);

    public static CompositionRoot getInstance() {
        return CompositionRootHolder.INSTANCE;
    }

    /**
     * Each call builds a new client-info provider and a new campaign client whose cache layers an
     * in-memory cache over shared preferences. The recorder, Minerva metrics and executor map are
     * taken from the singleton.
     */
    static final Appgrade createAppgrade(final AppgradeEngineClientFactory.Client appgradeServiceClient) {
        return new Appgrade(getInstance().campaignTypeToCampaignExecutorMap,
                new ClientInfoProvider(
                        getService(ApplicationInformation.class),
                        getService(Localization.class),
                        getService(ContextService.class).getAppContext(),
                        Platform.Factory.getInstance().getDataStore()),
                new CampaignClient(
                        appgradeServiceClient,
                        new SharedPreferencesCache(new InMemoryCampaignCache(), createAppgradeStorage()),
                        new CampaignHeaderParser(),
                        getInstance().metricsRecorder,
                        getInstance().minervaMetrics),
                getInstance().metricsRecorder,
                getInstance().minervaMetrics,
                new ExceptionHandler(CrashDetectionHelper.getInstance(),
            DebugSettings.DEBUG_ENABLED));
    }

    @Keep
    static final Appgrade resetAppgradeExecutor(final AppgradeEngineClientFactory.Client appgradeServiceClient) {
        final Appgrade appgrade = createAppgrade(appgradeServiceClient);
        // Installs the Appgrade just built from the supplied client, so campaigns run against that
        // client and not one built from resources.
        AppgradeExecutorHolder.resetInstance(appgrade);
        return appgrade;
    }

    @Keep
    static void resetAppgradeExecutor() {
        AppgradeExecutorHolder.resetInstance();
    }

    /**
     * Returns a new storage instance on each call; the instances share only the app context.
     */
    private static final SharedPreferencesAppgradeStorage createAppgradeStorage() {
        Context context = getService(ContextService.class).getAppContext();
        return new SharedPreferencesAppgradeStorage(context);
    }

    /**
     * Builder keys are enum constant names, so lookup is by exact name. For example, commands of
     * type SOFT_WALL_WEB_VIEW and HARD_WALL_WEB_VIEW are both handed to the same
     * WebViewCommandBuilder instance.
     */
    static ObjectMapper createDeserializer(final Context context) {
        final AppgradeCommandScope scope = new AppgradeCommandScope(context);
        final WebViewCommandBuilder webviewCommandBuilder = new WebViewCommandBuilder(scope);
        final Map<String, CommandBuilder> commandBuildersMap = new HashMap<>();
        commandBuildersMap.put(CommandType.BACK_GROUND_TASK.name(),
                       new BackgroundTaskCommandBuilder(scope.metricsRecorder(), scope.jsonParser()));
        commandBuildersMap.put(CommandType.HARD_WALL_WEB_VIEW.name(), webviewCommandBuilder);
        commandBuildersMap.put(CommandType.SOFT_WALL_WEB_VIEW.name(), webviewCommandBuilder);
        commandBuildersMap.put(CommandType.KILL_SWITCH_WEB_VIEW.name(),
                new KillSwitchCommandBuilder(scope));
        commandBuildersMap.put(CommandType.SSNAP_VIEW.name(),
                new SSNAPViewCommandBuilder(scope));
        // A new mapper is made for each engine client; only Command gets the custom deserializer.
        final ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.registerModule(
                new SimpleModule().addDeserializer(Command.class,
                                 new CommandDeserializer(Collections.unmodifiableMap(commandBuildersMap))));
        return objectMapper;
    }

    private static <T> T getService(final Class<T> clazz) {
        return ShopKitProvider.getService(clazz);
    }

    /**
     * The migration executor doubles as the ControllerProvider, so UI code sees the controller of
     * the last migration command or the default one.
     */
    public ControllerProvider getControllerProvider() {
        return migrationCampaignExecutor;
    }

    public MigrationCampaignExecutor resolveMigrationCampaignExecutor() {
        return migrationCampaignExecutor;
    }

    public CountDownLatch getDisplayAfterGatewayCommandLatch() {
        return displayAfterGatewayCommandLatch;
    }

    public boolean isDisplayAfterGatewayCommandLeverOpen() {
        return displayAfterGatewayCommandLever.get();
    }

    public void closeDisplayAfterGatewayCommandLever() {
        displayAfterGatewayCommandLever.set(false);
    }

    /**
     * The first call may do resource reads, service lookups and network setup on the calling
     * thread.
     */
    public final AppgradeExecutor resolve() {
        return AppgradeExecutorHolder.getInstance();
    }

    public MetricsRecorder resolveMetricRecorder() { return metricsRecorder; }

}
