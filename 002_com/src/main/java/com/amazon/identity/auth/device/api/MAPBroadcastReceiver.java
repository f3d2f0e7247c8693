package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the sign-in service's receiver of account broadcasts. The sign-in service is not part of this
 * program, so no broadcast has an older form to be turned into.
 */
public final class MAPBroadcastReceiver {

    private MAPBroadcastReceiver() {
    }

    /**
     * @return the older form of this account broadcast, or null when there is none
     */
    public static Intent constructBackwardsCompatibleIntent(final Context context, final Intent intent) {
        return null;
    }
}
