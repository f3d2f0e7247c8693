/*
 * Holds one parsed handler registration: the uri key that requests are looked up by, the handler's
 * class name, and the handler instance created from that name. RoutingEngine keeps these in a map
 * keyed by the uri key and calls the instance for each matching request.
 */
package com.amazon.mShop.routingService.component;

import com.amazon.mShop.routingService.api.component.ComponentRoutingHandler;

/**
 * This class describe the meta data of one routing handler.
 *
 */
public class RoutingHandlerMetaData {

    private final String mUriKey;

    private final String mHandlerClassName;
    /**
     * Not final, but nothing in this class reassigns it after the constructor.
     */
    private ComponentRoutingHandler mHandlerInstance;

    public RoutingHandlerMetaData(String uriKey, String handlerClassName, ComponentRoutingHandler handlerInstance) {

        this.mUriKey = uriKey;
        this.mHandlerClassName = handlerClassName;
        this.mHandlerInstance = handlerInstance;
    }

    /**
     * @return The instance of the handler
     */
    public ComponentRoutingHandler getHandlerInstance() {
        return mHandlerInstance;
    }

    /**
     * @return The uri key
     */
    public String getUriKey() {
        return mUriKey;
    }

    @Override
    public String toString() {
        return "RoutingHandlerMetaData{, mUriKey='" + mUriKey
                + "', mHandlerClassName='" + mHandlerClassName
                + "'mHandlerInstance=" + mHandlerInstance + "}";
    }
}
