// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt.
package com.amazon.iap.request;

/** Asks whether a password is the customer's. */
public class ValidateCredentialsRequest extends BaseRequest {
    public void setPassword(String password) {
        put("password", password);
    }
}
