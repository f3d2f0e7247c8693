package com.amazon.iap;

import com.amazon.iap.client.EnvironmentStage;
import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.client.interceptor.Interceptor;

import java.util.List;

/**
 * Factory to construct implementations of the {@link com.amazon.iap.IAP} interface.
 */
public final class IAPFactory {

    /**
     * An IAP implementation for the given environment stage with the default web implementation
     * <p/>
     * 
     * @param interceptors
     *            The interceptors for the client to register
     * @param stage
     *            The environment stage to run against
     * @return The implementation of the client
     * @throws ServiceException
     */
    public static IAP createIAP(List<Interceptor> interceptors, EnvironmentStage stage) throws ServiceException {
        // The constructor declares no checked exception, so ServiceException is never thrown here;
        // null arguments raise IllegalArgumentException instead.
        return new IAPClient(interceptors, stage);
    }
}
