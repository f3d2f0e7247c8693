package com.amazon.mas.client.metrics.clickstream;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;

/**
 * Module Definition for the Click Stream logging module  
 * <p>
 * This module depends upon the following modules:
 * <ul>
 *  <li> DeviceInformationModule 
 *  <li> ContextModule
 *  <li> AuthenticationModule
 * </ul>
 * </p>
 */
@dagger.Module(
    complete=false,
    injects = {
        InstanceContainer.class,
    },
    includes = {
        DeviceInformationModule.class, 
        ContextModule.class,
        AuthenticationModule.class
    }
)
public class ClickStreamModule {    
}
