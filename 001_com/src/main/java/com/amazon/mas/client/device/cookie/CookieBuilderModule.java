/*
 * Registers CookieBuilder with the Dagger graph, drawing its dependencies from
 * DeviceInformationModule.
 */
package com.amazon.mas.client.device.cookie;

import com.amazon.mas.client.device.inject.DeviceInformationModule;

import dagger.Module;

@Module(
    includes = { DeviceInformationModule.class },
    injects = { CookieBuilder.class }
)
public class CookieBuilderModule {

}
