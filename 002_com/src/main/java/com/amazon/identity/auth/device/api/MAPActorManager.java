package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the sign-in service's actor (profile) manager. The sign-in service is not part of this
 * program: no account is registered on the device, so no account has a current actor.
 */
public class MAPActorManager {

    public MAPActorManager(final Context context) {
    }

    /**
     * @return the current actor of the account, or null when it has none
     */
    public Bundle getCurrentActor(final String accountId) {
        return null;
    }
}
