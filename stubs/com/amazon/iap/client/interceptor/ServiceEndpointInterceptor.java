// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt,
// so the headers that this interceptor sets reach no server; the stand-in service ignores them.
package com.amazon.iap.client.interceptor;

import com.amazon.iap.client.util.Web;

/** Names the service that each request is meant for. */
public class ServiceEndpointInterceptor implements Interceptor {
    /** The services that requests go to. */
    public enum ServiceName {
        IAP
    }

    private final ServiceName service;

    public ServiceEndpointInterceptor(ServiceName service) {
        this.service = service;
    }

    @Override
    public void intercept(Web.Request request) {
        request.setHeader("x-amz-service", service.name());
    }
}
