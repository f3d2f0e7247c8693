/*
 * Registers AmazonImageBuilder for injection and includes DeviceInformationModule, and
 * complete=true requires every dependency to resolve here.
 */
package com.amazon.mas.client.images;

import com.amazon.mas.client.device.inject.DeviceInformationModule;

import dagger.Module;

@Module(injects=AmazonImageBuilder.class, includes={DeviceInformationModule.class}, complete=true)
public class ImageUtilsModule
{
    public ImageUtilsModule()
    {
    }
}
