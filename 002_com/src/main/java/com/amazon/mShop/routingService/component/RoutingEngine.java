package com.amazon.mShop.routingService.component;

import android.util.Log;

import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mShop.routingService.api.component.ComponentRoutingRequest;
import com.amazon.mShop.routingService.api.component.ComponentRoutingResult;
import com.amazon.platform.extension.ConfigurationElement;
import com.amazon.platform.extension.ConfigurationException;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.service.ShopKitProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * The Engine of Component Routing Service.
 * The init of static INSTANCE means the engine is created.
 *
 */
public enum RoutingEngine {
    /**
     * Single instance. The constructor, and with it the handler scan, runs once, on first use of
     * the enum.
     */
    INSTANCE;

    private static final String TAG = RoutingEngine.class.getSimpleName();

    private Map<String, RoutingHandlerMetaData> mHandlerMap;

    RoutingEngine() {
        // If initialize throws, the event is never ended and enum initialization fails, so every
        // later use of INSTANCE fails as well.
        StartupLatencyLogger startupLatencyLogger = ShopKitProvider.getService(StartupLatencyLogger.class);
        EventLogger.Event event = startupLatencyLogger.start("ComponentRoutingService.Engine.initialization");
        initialize();
        event.end();
    }

    /**
     * Map all the handlers from extension point
     */
    void initialize() {
        mHandlerMap = new HashMap<>();
        putHandlersIntoMap();
    }

    /**
     * Parses the registered handlers and maps them by uri key; duplicated keys are rejected.
     */
    private void putHandlersIntoMap() {
        ConfigurationElement[] handlerConfigElements =
                RegistryFactory.getRegistry().getConfigurationElementsFor("com.amazon.mShop.routingService.component.handler.registration");
        for (ConfigurationElement configElement : handlerConfigElements) {

            RoutingHandlerMetaData routingHandlerMetaData = RoutingHandlerParser.parse(configElement);

            // Each uriKey maps to exactly one handler; one duplicate aborts the whole scan, not
            // just that entry.
            if (mHandlerMap.containsKey(routingHandlerMetaData.getUriKey())) {
                throw new ConfigurationException("Invalid handler registration configuration: duplicated uriKey: '"
                        + routingHandlerMetaData.getUriKey() );
            }

            mHandlerMap.put(routingHandlerMetaData.getUriKey(), routingHandlerMetaData);
        }
    }


    /**
     * handle URI
     * @param componentRoutingRequest the request to handle
     * @return the result of the matched handler, or a failed result if none matches
     */
    public ComponentRoutingResult handle(ComponentRoutingRequest componentRoutingRequest) {
        Log.d(TAG, "RoutingEngine - handle uriKey:" + componentRoutingRequest.getUriKey());
        String uriKey = componentRoutingRequest.getUriKey();
        // Keys are matched exactly. The parser rejects a null uriKey, so a request with a null key
        // always gets the failed result.
        RoutingHandlerMetaData routingHandlerMetaData = mHandlerMap.get(uriKey);
        if(routingHandlerMetaData == null){
            ComponentRoutingResult result = new ComponentRoutingResult(false);
            result.setMessage("No found matched handler: uriKey: " + uriKey);
            return result;
        }

        // The same handler instance serves every request for this key; its exceptions reach the
        // caller unchanged.
        return routingHandlerMetaData.getHandlerInstance().handle(componentRoutingRequest);
    }

}
