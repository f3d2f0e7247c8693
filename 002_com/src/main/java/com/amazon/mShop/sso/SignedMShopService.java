package com.amazon.mShop.sso;

import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.CheckLoginRequest;
import com.amazon.rio.j2me.client.services.mShop.CheckLoginResponseListener;

import java.io.IOException;

/**
 * Stand-in for the client of the shopping service's signed calls, the ones made in the name of the
 * signed-in customer. That service and its binary protocol are not part of this program and no
 * customer is ever signed in, so each call ends in its listener's error.
 */
public class SignedMShopService {

    /**
     * Asks who the signed-in customer is.
     *
     * @return the call, which has already failed
     */
    public ServiceCall checkLogin(final CheckLoginRequest request, final CheckLoginResponseListener listener) {
        final ServiceCall call = () -> "checkLogin";
        listener.error(new IOException("The shopping service cannot be reached"), call);
        return call;
    }
}
