/*
 * Serves feature requests by querying an A2Z repository and passing the result through a fixed
 * chain of store transformers, which the nested Builder assembles. The Builder checks the required
 * storage parts and fills in defaults for the HTTP client, environment and metrics reporter. It
 * wraps the reporter in an environment-aware reporter and pairs each processing stage with metrics
 * callbacks. Those callbacks turn successes and failures into "Updater" keyed events. The event
 * names get an "AppDomain" suffix when the application settings enable the application domain.
 */
package com.amazon.bundle.store.feature.store;

import android.content.Context;
import android.support.annotation.NonNull;

import com.amazon.bundle.store.AbsApplicationSettings;
import com.amazon.bundle.store.SettingsStorage;
import com.amazon.bundle.store.Store;
import com.amazon.bundle.store.StoreEnvironment;
import com.amazon.bundle.store.StoreRepository;
import com.amazon.bundle.store.StoreResolvable;
import com.amazon.bundle.store.StoreStorageSystem;
import com.amazon.bundle.store.StoreTransformer;
import com.amazon.bundle.store.feature.StoreFeature;
import com.amazon.bundle.store.feature.StoreFeatureFetchException;
import com.amazon.bundle.store.feature.StoreFeatureParseException;
import com.amazon.bundle.store.feature.StoreFeatureSaveException;
import com.amazon.bundle.store.feature.StoreFeatureSettings;
import com.amazon.bundle.store.feature.repositories.A2ZStoreFeatureRepository;
import com.amazon.bundle.store.feature.repositories.StoreFeatureUpdateException;
import com.amazon.bundle.store.feature.transformers.StorageStoreFeatureTransformer;
import com.amazon.bundle.store.internal.feature.PersistentEnvironment;
import com.amazon.bundle.store.internal.http.HttpClient;
import com.amazon.bundle.store.internal.http.okhttp.OkHttpHttpClient;
import com.amazon.bundle.store.internal.metrics.art.ARTNativeMetricsAdapter;
import com.amazon.bundle.store.internal.metrics.events.KeyedEvent;
import com.amazon.bundle.store.internal.metrics.transformers.MeasuredStoreTransformer;
import com.amazon.bundle.store.internal.utils.Measurement;
import com.amazon.bundle.store.internal.utils.Preconditions;
import com.amazon.bundle.store.internal.utils.Transformers;
import com.amazon.bundle.store.metrics.ABSEnvironmentAwareReporter;
import com.amazon.bundle.store.metrics.ABSMetricsCollector;
import com.amazon.bundle.store.metrics.ABSMetricsReporter;
import com.amazon.bundle.store.transformers.RetryOnFailureStoreTransformer;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Feature store that implements the A2Z protocol.
 */
public final class A2ZFeatureStore implements Store<StoreFeature, StoreFeatureSettings> {
  /**
   * Kept in the order the constructor receives them, which is the order build() chooses, so the
   * list position of each transformer is significant.
   */
  private final List<StoreTransformer<StoreFeature, StoreFeatureSettings>> transformers;
  private final StoreRepository<StoreFeature, StoreFeatureSettings> repository;

  @SafeVarargs
  private A2ZFeatureStore(
    @NonNull final StoreRepository<StoreFeature, StoreFeatureSettings> repository,
    @NonNull final StoreTransformer<StoreFeature, StoreFeatureSettings>... transformers) {
    this.repository = repository;
    // Arrays.asList wraps the varargs array in a fixed-size list rather than building a growable
    // copy.
    this.transformers = Arrays.asList(transformers);
  }

  @NonNull
  @Override
  public StoreResolvable<StoreFeature, StoreFeatureSettings> get(@NonNull final StoreFeatureSettings settings) {
    // Each call starts a new repository query and hands it, together with the whole transformer
    // list, to Transformers.apply.
    return Transformers.apply(repository.query(settings), transformers);
  }

  /**
   * Builds a failure callback whose event name is fixed once, here, rather than per failure; for
   * example, isServiceCall false with the application domain enabled yields
   * "updateFailedAppDomain". A null absApplicationSettings counts as the domain being disabled.
   */
  private static MeasuredStoreTransformer.ResolveFailedCallback<StoreFeatureSettings> recordFailedMetric(
    final ABSMetricsReporter metricsReporter, final boolean isServiceCall,
    final AbsApplicationSettings absApplicationSettings) {
    String baseEventName = isServiceCall ? "metadataServerRequestFailed" : "updateFailed";

    final String eventName = absApplicationSettings != null && absApplicationSettings.isApplicationDomainEnabled()
      ? baseEventName + "AppDomain"
      : baseEventName;

    return (final StoreFeatureSettings settings, final Throwable throwable, final Measurement measurement) -> {
      final KeyedEvent keyedEvent;

      // An update exception means the metadata wasn't updated; it is recorded as a no-update request.
      if (throwable instanceof StoreFeatureUpdateException) {
        // This branch ignores eventName, so an update exception never gets the "AppDomain" suffix
        // and is reported under the success event name with a no-update counter instead of an
        // error.
        keyedEvent = new KeyedEvent(
          "metadataServerRequestSuccessful",
          "Updater"
        )
          .setFeatureId(settings.getFeatureId())
          .setSegmentId(settings.getSegmentId())
          .setTime(measurement.elapsedMillis())
          .setNoUpdateCounter(1);
      } else {
        // Every other failure defaults to type "metadataResponse" with error code 1; the checks
        // below may override the type or add a URL.
        keyedEvent = new KeyedEvent(
          eventName,
          "Updater"
        )
          .setFeatureId(settings.getFeatureId())
          .setSegmentId(settings.getSegmentId())
          .setTime(measurement.elapsedMillis())
          .setCount(1)
          .setErrorMessage(throwable.getLocalizedMessage())
          .setType("metadataResponse")
          .setErrorResponseCode(1);

        // Refine the failure type based on the kind of exception.
        if (throwable instanceof StoreFeatureFetchException) {
          // A fetch failure keeps the "metadataResponse" type and only adds the URL it failed on.
          keyedEvent.setUrl(((StoreFeatureFetchException)throwable).getUrl());
        } else if (throwable instanceof StoreFeatureParseException) {
          keyedEvent.setType("metadataContent");
        } else if (throwable instanceof StoreFeatureSaveException) {
          keyedEvent.setType("metadataIoFailed");
        }
      }

      metricsReporter.recordEvent(keyedEvent);
    };
  }

  /**
   * Builds a success callback whose name is chosen the same way as in recordFailedMetric; for
   * example, isServiceCall true with the domain disabled yields "metadataServerRequestSuccessful".
   */
  private static MeasuredStoreTransformer.ResolvedCallback<StoreFeature> recordMetric(
    final ABSMetricsReporter metricsReporter, final boolean isServiceCall,
    final AbsApplicationSettings applicationSettings) {
    final String baseEventName = isServiceCall
      ? "metadataServerRequestSuccessful"
      : "metadataDownloadSuccessful";

    final String eventName = applicationSettings != null && applicationSettings.isApplicationDomainEnabled()
      ? baseEventName + "AppDomain"
      : baseEventName;

    return (final StoreFeature storeFeature, final Measurement measurement) -> {
      final KeyedEvent keyedEvent = new KeyedEvent(eventName, "Updater")
        .setFeatureId(storeFeature.getSettings().getFeatureId())
        .setSegmentId(storeFeature.getSettings().getSegmentId())
        .setTime(measurement.elapsedMillis())
        .setCount(1);
      // Exactly one source counter is set, so each success event is attributed either to storage
      // or to the server.
      if (storeFeature.isFromStorage()) {
        keyedEvent.setFromStorageCounter();
      } else {
        keyedEvent.setFromServerCounter();
      }

      // Record number of retries.
      if (!isServiceCall) {
        // Only the non-service measurement sits after the retry transformer in the chain build()
        // creates, so only its feature can carry a retry count.
        keyedEvent.setNumberOfRetries(storeFeature.getNumberOfRetries());
      }

      metricsReporter.recordEvent(keyedEvent);
    };
  }

  /**
   * Builder for {@link A2ZFeatureStore}.
   */
  public static final class Builder {
    private ABSMetricsCollector metricsCollector;
    private ABSMetricsReporter metricsReporter;
    /**
     * Set when build() creates the reporter itself. On a later build() with the same Builder, the
     * reporter is already non-null, and this flag stops the collector from being rejected as a
     * conflicting setting.
     */
    private boolean metricsReporterDefaulted;
    /**
     * When left null, build() derives it from the context, domain and settings storage and stores
     * it back in this field.
     */
    private StoreEnvironment environment;
    private StoreStorageSystem<File> storageSystem;
    private SettingsStorage settings;
    private Context context;
    private String domain;
    /**
     * Defaults to the shared OkHttp client in build(), and the default is kept for later builds.
     */
    private HttpClient httpClient;
    /**
     * May stay null, which the metrics callbacks treat as the application domain being disabled.
     */
    private AbsApplicationSettings applicationSettings;

    /**
     * Create a {@link Builder} with the given {@link Context}.
     *
     * @param context the {@link Context}.
     */
    public Builder(@NonNull final Context context) {
      this.context = context;
    }

    /**
     * Set the domain to be used for the store.
     *
     * @param domain domain to be used.
     */
    @NonNull
    public Builder domain(@NonNull final String domain) {
      this.domain = domain;
      return this;
    }

    @NonNull
    public Builder applicationSettings(@NonNull final AbsApplicationSettings applicationSettings) {
      this.applicationSettings = applicationSettings;
      return this;
    }

    /**
     * Set the storage system Store will use to store blobs.
     *
     * @param storageSystem System used to store and retrieve blobs.
     */
    @NonNull
    public Builder storageSystem(@NonNull final StoreStorageSystem<File> storageSystem) {
      this.storageSystem = storageSystem;
      return this;
    }

    /**
     * Set the settings storage Store will use to persist attributes.
     *
     * @param settings Settings storage Store will use to store/retrieve attributes.
     */
    @NonNull
    public Builder settings(@NonNull final SettingsStorage settings) {
      this.settings = settings;
      return this;
    }

    /**
     * Sets the metrics collector A2ZFeatureStore will use for reporting metrics.
     *
     * @param collector {@link ABSMetricsCollector} that collects metrics of Store.
     */
    @NonNull
    public Builder metricsCollector(@NonNull final ABSMetricsCollector collector) {
      metricsCollector = collector;
      return this;
    }

    /**
     * Builds {@link A2ZFeatureStore} instance that implements {@link Store} interface.
     */
    @NonNull
    public A2ZFeatureStore build() {
      // Both storage parts are checked before any default is created, so a missing one fails the
      // build without changing the Builder.
      Preconditions.nonNull(storageSystem, "storageSystem isn't specified!");
      Preconditions.nonNull(settings, "settings isn't specified!");

      if (httpClient == null) {
        httpClient = OkHttpHttpClient.getInstance();
      }

      if (environment == null) {
        // The domain is only required when no environment is present, because it is used solely to
        // construct the default PersistentEnvironment.
        Preconditions.nonNull(domain, "domain isn't specified!");
        environment = new PersistentEnvironment(context, domain, settings);
      }
      // The default reporter wraps the collector, which may be null if none was set. A reporter
      // supplied together with a collector is rejected instead of silently dropping the collector.
      if (metricsReporter == null) {
        metricsReporter = new ARTNativeMetricsAdapter(metricsCollector);
        metricsReporterDefaulted = true;
      } else if (metricsCollector != null && !metricsReporterDefaulted) {
        throw new IllegalArgumentException("Cannot specify both metrics reporter and collector. "
          + "If this is not a mistake, add the collector manually by calling addCollector on the reporter.");
      }
      // Every callback reports through this wrapper, so all events carry the environment as well
      // as the event data.
      final ABSMetricsReporter envAwareMetricsReporter =
        new ABSEnvironmentAwareReporter(metricsReporter, environment);
      // Chain order: the service query is measured first. Storage handling follows, then
      // storage-step failures are recorded, the chain is retried, and the outer success is
      // recorded. Moving the measurement transformers changes which stages each one times and
      // which failures it sees.
      return new A2ZFeatureStore(
        new A2ZStoreFeatureRepository(environment, httpClient, applicationSettings),
        new MeasuredStoreTransformer<>(
          recordMetric(envAwareMetricsReporter, true, applicationSettings),
          recordFailedMetric(envAwareMetricsReporter, true, applicationSettings)
        ),
        new StorageStoreFeatureTransformer(storageSystem, settings),
        new MeasuredStoreTransformer<>(
          recordFailedMetric(envAwareMetricsReporter, false, applicationSettings)
        ),
        new RetryOnFailureStoreTransformer<>(3),
        new MeasuredStoreTransformer<>(
          recordMetric(envAwareMetricsReporter, false, applicationSettings)
        ));
    }
  }
}
