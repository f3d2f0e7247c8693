package com.amazon.mShop.metrics.listeners;

import android.content.Context;

import com.amazon.mShop.metrics.events.core.AppStartEvent;
import com.amazon.mShop.metrics.exceptions.MMPProxyServiceClientException;

/**
 * Client of the MMP (mobile measurement partner) proxy service, which receives the app start event.
 */
public interface MMPProxyServiceClient {

    /**
     * Publishes the app start event to the proxy service.
     *
     * @param appStartEvent the event built by AppStartListener
     * @param context application context
     * @throws MMPProxyServiceClientException if the event cannot be published
     */
    void publishAppStartEvent(AppStartEvent appStartEvent, Context context) throws MMPProxyServiceClientException;
}
