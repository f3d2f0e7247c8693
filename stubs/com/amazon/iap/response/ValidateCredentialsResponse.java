// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt.
package com.amazon.iap.response;

/** Whether the password was the customer's. */
public class ValidateCredentialsResponse extends BaseResponse {
    public boolean getIsValid() {
        return json.optBoolean("isValid", false);
    }
}
