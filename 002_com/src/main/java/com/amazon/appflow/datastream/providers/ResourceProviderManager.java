/*
 * Dispatches operations to pluggable providers: the constructor reads provider declarations from
 * the extension registry into a prefix-to-element map, and execute finds a prefix the operation
 * path starts with, creates that provider lazily, caches it and delegates to it. The element map
 * is written only during construction, while the provider cache is concurrent because execute can
 * run on several threads. Provider errors and unmatched paths are counted before
 * UndeliverableException is thrown.
 */
package com.amazon.appflow.datastream.providers;

import aapi.client.core.untyped.Entity;

import com.amazon.appflow.datastream.api.Operation;
import com.amazon.appflow.datastream.api.OperationHandler;
import com.amazon.appflow.datastream.api.ResourceProvider;
import com.amazon.appflow.datastream.api.UndeliverableException;
import com.amazon.appflow.datastream.metrics.Metrics;
import com.amazon.appflow.datastream.metrics.MetricsRecorder;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.extension.ConfigurationElement;
import com.amazon.platform.extension.ExecutableFactory;
import com.amazon.platform.extension.ExtensionException;
import com.amazon.platform.extension.RegistryFactory;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes each operation to the resource provider registered for a prefix of its path.
 * Each provider is instantiated once and reused for later operations.
 *
 */
public class ResourceProviderManager implements OperationHandler {
    private static final String TAG = "<UDL>." + ResourceProviderManager.class.getSimpleName();

    private final ExecutableFactory<ResourceProvider> factory;
    private final Map<String, ResourceProvider> prefixToProviderMap;
    private final Map<String, ConfigurationElement> prefixToProviderElementMap;

    private ResourceProviderManager() {
        this(new ExecutableFactory<>("com.amazon.appflow.datastream.providers", "class"));
    }

    ResourceProviderManager(ExecutableFactory<ResourceProvider> factory) {
        this.factory = factory;
        this.prefixToProviderMap = new ConcurrentHashMap<>();
        // Written only in the constructor and read afterwards; the first element seen for a prefix
        // is kept.
        this.prefixToProviderElementMap = new HashMap<>();
        for (ConfigurationElement element : factory.getConfigurationElements(RegistryFactory.getRegistry())) {
            String prefix = element.getAttribute("prefix");
            ConfigurationElement existingElement = prefixToProviderElementMap.get(prefix);
            if (existingElement == null) {
                prefixToProviderElementMap.put(prefix, element);
            } else {
                String existingProviderClass = existingElement.getAttribute("class");
                String currentProviderClass = element.getAttribute("class");
                if (!existingProviderClass.equals(currentProviderClass)) {
                    String message = MessageFormat.format("Failed to register class {0}. " +
                            "Because prefix {1} has been registered to {2}.", currentProviderClass, prefix, existingProviderClass);
                    DebugUtil.Log.e(TAG, message);
                }
            }
        }
    }

    public static ResourceProviderManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public CompletableFuture<Entity> execute(Operation operation, String accountId) throws UndeliverableException {
        MetricsRecorder metricsRecorder = new MetricsRecorder();

        // If several prefixes match, the HashMap's iteration order, not prefix length, decides
        // which provider gets the operation; with "/a" and "/ab" registered, path "/abc" could go
        // to either.
        for (String prefix : prefixToProviderElementMap.keySet()) {
            if (operation.path().startsWith(prefix)) {
                try {
                    ResourceProvider provider = prefixToProviderMap.get(prefix);
                    // Two threads missing at once may each build a provider, but putIfAbsent keeps
                    // the first and both use it, so one instance serves each prefix.
                    if (provider == null) {
                        provider = factory.getExecutable(prefixToProviderElementMap.get(prefix));
                        ResourceProvider concurrentProvider = prefixToProviderMap.putIfAbsent(prefix, provider);
                        if (concurrentProvider != null) {
                            provider = concurrentProvider;
                        }
                    }
                    CompletableFuture<Entity> future = provider.execute(operation, accountId);
                    // A null future is turned into UndeliverableException, which the catch below
                    // then counts and rewraps like any other provider failure.
                    if (future == null) {
                        throw new UndeliverableException("Null Future is detected.");
                    }
                    return future;

                } catch (UndeliverableException | ExtensionException e) {
                    metricsRecorder.recordAndSendCountMetric(Metrics.COUNT_EXECUTION_ERROR);
                    throw new UndeliverableException(e.getMessage(), e);
                }
            }
        }
        // Reached only when no registered prefix starts the path, including when no providers were
        // registered at all.
        metricsRecorder.recordAndSendCountMetric(Metrics.COUNT_NO_MATCH_ERROR);
        throw new UndeliverableException("No suitable provider could be found to execute operation.");
    }

    /**
     * The JVM creates the single manager, and so scans the registry, on the first getInstance
     * call, with class initialization guarding against races.
     */
    private static final class InstanceHolder {
        private static final ResourceProviderManager INSTANCE = new ResourceProviderManager();
    }
}
