package com.amazon.mas.client.ui.myapps;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mcc.resources.DynamicResourceModule;

import dagger.Module;

/**
 * My Apps' lists and their adapter.
 */
@Module(
        includes = {
                AuthenticationModule.class,
                ContextModule.class,
                DeviceInformationModule.class,
                DynamicResourceModule.class
        },
        injects = {
                MyAppsFragment.class,
                MyAppsAdapter.class
        },
        library = true
)
public class MyAppsModule {
}
