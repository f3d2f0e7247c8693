package com.amazon.weblab.mobile;

import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;

/**
 * Serves the treatments of the weblabs an app registered, for one session, marketplace and customer.
 */
public interface IMobileWeblabClient {

    IMobileWeblabClientAttributes getIMobileWeblabClientAttributes();

    /**
     * @throws IllegalStateException when the weblab is not registered
     */
    IMobileWeblab getWeblab(String weblabName);

    /**
     * Registers a weblab after the client was created.
     *
     * @throws TooManyRegisteredWeblabsException when no more weblabs may be registered
     */
    void addWeblab(String weblabName, String defaultTreatment);

    /**
     * Fixes the weblab's treatment until it is unlocked; its triggers are no longer recorded.
     */
    void lockWeblab(String weblabName, String treatment);

    void unlockWeblab(String weblabName);

    void setSessionAndMarketplaceId(String sessionId, String marketplaceId);

    void setDirectedId(String directedId);

    String getSessionId();

    String getMarketplaceId();

    String getDirectedId();

    /**
     * Brings the allocations up to date for the current session, marketplace and customer.
     *
     * @return whether the allocations are up to date
     */
    boolean update();
}
