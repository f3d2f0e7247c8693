/*
 * Tells Dagger which five modules to pull in and which two classes may be injected, and provides
 * no bindings of its own. Setting complete = false lets some dependencies be satisfied elsewhere
 * in the graph.
 */
package com.amazon.mas.client.iap.web;

import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.iap.IapCommonModule;
import com.amazon.mas.client.serviceconfig.ServiceConfigModule;
import com.amazon.mas.client.settings.UserPreferencesModule;

@dagger.Module(complete = false, includes = {AuthenticationModule.class, DeviceInformationModule.class, 
                                      IapCommonModule.class, ServiceConfigModule.class, 
                                      UserPreferencesModule.class}, injects = {AppstoreOrigin.class, DeviceInfoCookie.Factory.class})
public class WebViewModule {
    
}
