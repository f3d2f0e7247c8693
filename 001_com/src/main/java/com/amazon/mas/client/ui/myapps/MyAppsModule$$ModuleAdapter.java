package com.amazon.mas.client.ui.myapps;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

/**
 * Dagger adapter for {@link MyAppsModule}, written as Dagger 1's code generation would.
 */
public final class MyAppsModule$$ModuleAdapter extends ModuleAdapter<MyAppsModule> {
    private static final String[] INJECTS = { "members/com.amazon.mas.client.ui.myapps.MyAppsFragment",
        "members/com.amazon.mas.client.ui.myapps.MyAppsAdapter" };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { com.amazon.mas.client.authentication.AuthenticationModule.class,
        com.amazon.android.dagger.application.ContextModule.class,
        com.amazon.mas.client.device.inject.DeviceInformationModule.class, com.amazon.mcc.resources.DynamicResourceModule.class };

    public MyAppsModule$$ModuleAdapter() {
        // Not overriding, complete, library.
        super(MyAppsModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
    }

    @Override
    public MyAppsModule newModule() {
        return new MyAppsModule();
    }

    @Override
    public void getBindings(final BindingsGroup bindings, final MyAppsModule module) {
    }
}
