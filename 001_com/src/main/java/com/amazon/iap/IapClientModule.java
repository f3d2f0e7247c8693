/*
 * Provides the IAP client to Dagger, always for the production stage, using the interceptor list
 * bound under the named key.
 */
package com.amazon.iap;

import com.amazon.iap.client.EnvironmentStage;
import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.client.interceptor.Interceptor;

import dagger.Provides;

import java.util.List;

import javax.inject.Named;

@dagger.Module(complete = false, library = true)
public class IapClientModule {

	public static final String IAP_DIGITAL_INTERCEPTORS = "iap_digital_interceptors";
	
	@Provides
	public IAP getIap(@Named(IAP_DIGITAL_INTERCEPTORS) List<Interceptor> interceptors) {
	    try {
		return IAPFactory.createIAP(interceptors, EnvironmentStage.PROD);
	    } catch (ServiceException e) {
		// ServiceException is rethrown unchecked so the provider's get method need not declare it.
		throw new RuntimeException(e);
	    }
	}

	
}
