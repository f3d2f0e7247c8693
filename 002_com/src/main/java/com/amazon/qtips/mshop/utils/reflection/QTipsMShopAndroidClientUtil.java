package com.amazon.qtips.mshop.utils.reflection;

import com.amazon.qtips.mshop.api.QTipsMShopAndroidClient;
import com.google.common.base.Optional;

/**
 * Finds the quick tips client by its class name, so the app runs without the feature when its
 * client is not in the app.
 */
public final class QTipsMShopAndroidClientUtil {

    /** The class that implements the client in builds that carry the feature. */
    static final String CLIENT_CLASS_NAME = "com.amazon.qtips.mshop.QTipsMShopAndroidClientImpl";

    private QTipsMShopAndroidClientUtil() {
    }

    /**
     * @return a new client, or absent when the app has no client or it cannot be made
     */
    public static Optional<QTipsMShopAndroidClient> getOptionalFeatureInstance() {
        try {
            final Class<?> clientClass = Class.forName(CLIENT_CLASS_NAME);
            return Optional.of((QTipsMShopAndroidClient) clientClass.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | ClassCastException e) {
            return Optional.absent();
        }
    }
}
