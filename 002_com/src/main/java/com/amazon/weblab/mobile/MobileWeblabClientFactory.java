package com.amazon.weblab.mobile;

import android.content.Context;

import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.MobileWeblabRuntimeConfiguration;

/**
 * Creates weblab clients.
 */
public final class MobileWeblabClientFactory {

    private MobileWeblabClientFactory() {
    }

    public static IMobileWeblabClient createMobileWeblabClient(IMobileWeblabClientAttributes attributes,
            MobileWeblabRuntimeConfiguration configuration, String sessionId, String marketplaceId,
            String directedId, Context context) {
        if (attributes == null || configuration == null || context == null) {
            throw new IllegalArgumentException("attributes, configuration and context are required");
        }
        return new MobileWeblabClient(attributes, sessionId, marketplaceId, directedId);
    }
}
