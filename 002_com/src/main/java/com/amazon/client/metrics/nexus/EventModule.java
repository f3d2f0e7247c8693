/*
 * Provides what the event recorder, upload service and recorder config factory are injected with:
 * the app Context, a JSON mapper, a background executor, the remote configuration manager, device
 * info sources and a metrics helper. Upload and storage settings are read from remote
 * configuration, which is seeded with defaults from a bundled asset file. Those settings fall back
 * to built-in defaults when a value cannot be read. Creating the module also sets the shared log
 * tag.
 */
package com.amazon.client.metrics.nexus;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricsFactory;
import com.amazonaws.mobileconnectors.remoteconfiguration.Configuration;
import com.amazonaws.mobileconnectors.remoteconfiguration.RemoteConfigurationManager;

import dagger.Provides;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.inject.Singleton;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * A Dependency Injection module for the Nexus event recording code.
 */
@dagger.Module(
        injects = { NexusEventRecorder.class, EventUploadService.class, RecorderConfig.Builder.Factory.class },
        library = true
)
class EventModule {

    private final Context mContext;

    /**
     * Instantiates a new {@link EventModule}.
     *
     * @param context the app context.
     */
    public EventModule(Context context) {
        mContext = context;
        // Runs before any provider method, so warnings logged below already use the app-specific
        // tag.
        Constants.initTag(context);
    }

    @Provides
    public Context provideContext() {
        return mContext;
    }

    @Provides
    public ObjectMapper provideObjectMapper() {
        return new ObjectMapper();
    }

    @Provides
    public Executor provideExecutor() {
        // Not a singleton: each injection point gets its own single-thread executor, and tasks
        // submitted to one instance run one at a time in submission order.
        return Executors.newSingleThreadExecutor();
    }

    @Provides
    public UploadConfiguration provideUploadConfiguration(RemoteConfigurationManager remoteConfigManager, ObjectMapper objectMapper) {

        Configuration configuration = remoteConfigManager.openConfiguration();
        String jsonConfig = null;
        try {
            // A missing key makes getString throw, so jsonConfig stays null and the warning below
            // prints null.
            jsonConfig = configuration.getAsJsonObject().getString("uploadConfiguration");
            // The value is a JSON string nested inside the configuration object, parsed again by
            // Jackson into UploadConfiguration.
            return objectMapper.readValue(jsonConfig, UploadConfiguration.class);
        } catch (Exception e) {
            Log.w(Constants.TAG, "Unable to create read EventStorageConfiguration from Arcus: " + jsonConfig, e);
            // Any failure, whether a missing key or malformed JSON, yields a default
            // UploadConfiguration instead of failing injection.
            return new UploadConfiguration();
        }
    }

    @Provides
    public EventStorageConfiguration provideEventStorageConfiguration(RemoteConfigurationManager remoteConfigManager, ObjectMapper objectMapper) {

        Configuration configuration = remoteConfigManager.openConfiguration();
        String jsonConfig = null;
        try {
            jsonConfig = configuration.getAsJsonObject().getString(EventStorageConfiguration.ARCUS_CONFIG_PATH);
            objectMapper.readValue(jsonConfig, EventStorageConfiguration.class);
        } catch (Exception e) {
            Log.w(Constants.TAG, "Unable to create read EventStorageConfiguration from Arcus: " + jsonConfig, e);
        }

        // Default values are returned whether or not the configuration from Arcus could be parsed
        return new EventStorageConfiguration();
    }

    @Provides
    @Singleton
    public RemoteConfigurationManager provideRemoteConfigManager(Context context) {
        JSONObject defaultArcusConfig = getDefaultArcusConfig(Constants.ARCUS_DEFAULT_CONFIG_FILE);

        RemoteConfigurationManager.Builder builder = new RemoteConfigurationManager.Builder(context, Constants.ARCUS_APP_ID);
        // defaultArcusConfig is null when the asset is missing or unreadable, and the manager is
        // then built without defaults.
        if (defaultArcusConfig != null) {
            builder.withDefaultConfiguration(defaultArcusConfig);
        }
        return builder.createOrGet();
    }

    @Provides
    @Singleton
    public DeviceInfoProvider provideDeviceInfoProvider(MAPDeviceInfoProvider mapDeviceInfoProvider, DefaultDeviceInfoProvider defaultDeviceInfoProvider) {
        // The MAP provider is listed first, so its non-null values win. Device type, marketplace
        // and OAuth token stay null whenever MAP has none, because the default provider returns
        // null for them.
        return new CompositeDeviceInfoProvider(Arrays.asList(new DeviceInfoProvider[] {mapDeviceInfoProvider, defaultDeviceInfoProvider}));
    }

    @Provides
    @Singleton
    public NexusMetricHelper provideMetricsFactory(Context context) {
        MetricsFactory metricsFactory = AndroidMetricsFactoryImpl.getInstance(context);
        NexusMetricHelper metricsHelper = new NexusMetricHelper(metricsFactory);
        return metricsHelper;
    }

    private JSONObject getDefaultArcusConfig(final String filename) {
        /**
         * Open the default config file to read configuration
         */
        InputStream inputStream;
        AssetManager assetsManager = mContext.getAssets();
        try {
            inputStream = assetsManager.open(filename);

        } catch (IOException ioe) {
            Log.w(Constants.TAG, "Default Configuration file with name = " + filename + " doesn't exist in Assets folder", ioe);
            // A missing asset is logged and reported as null rather than thrown.
            return null;
        }

        JSONObject json;
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder is = new StringBuilder();
            String line;
            // readLine drops line breaks, so the lines are joined without separators. The result
            // still parses, because JSON needs no whitespace between tokens and its strings cannot
            // contain raw line breaks.
            while ((line = br.readLine()) != null) {
                is.append(line);
            }
            String configuration = is.toString();
            // Closing the reader also closes the asset stream it wraps.
            br.close();
            json = new JSONObject(configuration);
        } catch (Exception e) {
            Log.w(Constants.TAG, "Exception loading default configuration file", e);
            // Malformed JSON or a read error also produces null, so the caller handles it the same
            // way as a missing file.
            return null;
        }

        return json;
    }
}
