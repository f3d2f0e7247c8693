package com.amazon.mShop.deeplink.handler;

import com.amazon.mShop.deeplink.DeepLinkResult;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;

/**
 * One step of a deep link strategy: takes the result so far and shows or bounces back the link.
 */
public interface DeepLinkHandler {

    DeepLinkResult process(DeepLinkResult result, DeepLinkTelemetry telemetry);
}
