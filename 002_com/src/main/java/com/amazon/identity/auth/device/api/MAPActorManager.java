package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the sign-in service's actor (profile) manager. The sign-in service is not part of this
 * program: no account is registered on the device, so no account has a current actor.
 */
public class MAPActorManager {

    /**
     * Whether a switch may replace an actor that the account has already chosen.
     */
    public enum ActorSwitchMode {
        Force
    }

    public MAPActorManager(final Context context) {
    }

    /**
     * @return the current actor of the account, or null when it has none
     */
    public Bundle getCurrentActor(final String accountId) {
        return null;
    }

    /**
     * Would make the actor the current one of its account; the account is not registered on the
     * device, so the callback hears that there is none.
     */
    public void switchActor(final ActorSwitchMode mode, final ActorInfo actorInfo, final Bundle options,
            final Callback callback) {
        final Bundle error = new Bundle();
        error.putInt(MAPAccountManager.KEY_ERROR_CODE, MAPError.CommonError.NO_ACCOUNT.getErrorCode());
        error.putString(MAPAccountManager.KEY_ERROR_MESSAGE, MAPError.CommonError.NO_ACCOUNT.getErrorMessage());
        callback.onError(error);
    }

    /**
     * Records the actor as the account's current one; with no account registered, there is none to
     * record it on, so {@link #getCurrentActor} still gives null.
     */
    public void setCurrentActor(final String accountId, final String actorId) {
    }
}
