/*
 * Dagger module adapter for ClickStreamModule that restates its annotation as arrays: the three
 * included modules, the members-injection key for InstanceContainer, and an empty list of static
 * injections.
 */
package com.amazon.mas.client.metrics.clickstream;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;

import dagger.internal.ModuleAdapter;

/**
 * ModuleAdapter for the ClickStreamModule.
 */
@SuppressWarnings("unused")
public final class ClickStreamModule$$ModuleAdapter extends ModuleAdapter<ClickStreamModule> {

    private static final java.lang.Class<?>[] INCLUDES =
        new java.lang.Class<?>[] {
            DeviceInformationModule.class,
            ContextModule.class,
            AuthenticationModule.class,
    };
    
    private static final String[] INJECTS =
        new String[] {
            "members/com.amazon.mas.client.metrics.clickstream.InstanceContainer",
    };

    private static final Class<?>[] STATIC_INJECTIONS =
        new Class<?>[] {
    };


    public ClickStreamModule$$ModuleAdapter() {
        // The flags give overrides=false, complete=false and library=false. Passing complete=false
        // lets the graph depend on bindings this module does not supply itself.
        super(ClickStreamModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
    }


    @Override
    public ClickStreamModule newModule() {
        return new ClickStreamModule();
    }

}
