package com.amazon.mShop.pushnotification.gcm;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Service used for receiving InstanceID token refreshes.
 */
public class MShopInstanceIDListenerService extends InstanceIDListenerService {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTokenRefresh() {
        // Refreshes take the same API-level routing as registration intents.
        MShopGCMRegistrationOrchestrator.register(this);
    }
}
