package com.amazon.identity.auth.device.api;

import android.os.Bundle;

/**
 * Told how a call to the sign-in service ended.
 */
public interface Callback {

    void onSuccess(Bundle result);

    void onError(Bundle error);
}
