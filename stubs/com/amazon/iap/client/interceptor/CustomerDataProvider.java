// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt,
// so the headers that this interceptor sets reach no server; the stand-in service ignores them.
package com.amazon.iap.client.interceptor;

/** The signed-in customer's country of residence and preferred marketplace, or null while there is none. */
public interface CustomerDataProvider {
    String getCustomerCor();

    String getCustomerPfm();
}
