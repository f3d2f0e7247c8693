package com.amazon.rio.j2me.client.services.mShop;

import com.amazon.rio.j2me.client.services.ServiceCall;

/**
 * Told how a check-login call ended: with the customer's login data, with an error, or cancelled.
 */
public interface CheckLoginResponseListener {

    void completed(LoginResponse loginResponse, ServiceCall call);

    void error(Exception exception, ServiceCall call);

    void cancelled(ServiceCall call);
}
