// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt.
package com.amazon.iap.request;

/** Asks for one page of the customer's subscriptions. */
public class GetSubscriptionsRequest extends BaseRequest {
    public void setCursor(String value) {
        put("cursor", value);
    }
}
