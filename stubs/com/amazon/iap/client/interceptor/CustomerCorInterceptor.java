// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt,
// so the headers that this interceptor sets reach no server; the stand-in service ignores them.
package com.amazon.iap.client.interceptor;

import com.amazon.iap.client.util.Web;

/** Names the customer's country of residence in each request, once the account is ready. */
public class CustomerCorInterceptor implements Interceptor {
    private final CustomerDataProvider provider;
    private final int version;

    public CustomerCorInterceptor(CustomerDataProvider provider, int version) {
        this.provider = provider;
        this.version = version;
    }

    @Override
    public void intercept(Web.Request request) {
        request.setHeader("x-amz-customer-cor", provider.getCustomerCor());
        request.setHeader("x-amz-customer-data-version", String.valueOf(version));
    }
}
