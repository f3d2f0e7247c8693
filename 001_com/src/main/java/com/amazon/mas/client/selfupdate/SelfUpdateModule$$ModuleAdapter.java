/*
 * Stands in for Dagger 1's generated adapter of the self-update module, naming its injection entry
 * points and its included modules.
 */
package com.amazon.mas.client.selfupdate;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

/**
 * Dagger adapter for {@link SelfUpdateModule}, written as Dagger 1's code generation would.
 */
public final class SelfUpdateModule$$ModuleAdapter extends ModuleAdapter<SelfUpdateModule> {
    /**
     * These "members/" keys let the graph inject the fields of the service and both settings
     * receivers.
     */
    private static final String[] INJECTS = { "members/com.amazon.mas.client.selfupdate.SelfUpdateService",
        "members/com.amazon.mas.bamberg.settings.selfupdate.SelfUpdateAvailableReceiver",
        "members/com.amazon.mas.bamberg.settings.selfupdate.SelfUpdateReceiver" };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { com.amazon.mas.client.deviceservice.MasDsClientModule.class,
        com.amazon.mas.client.authentication.AuthenticationModule.class };

    public SelfUpdateModule$$ModuleAdapter() {
        // Not overriding, not complete, no library.
        super(SelfUpdateModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
    }

    @Override
    public SelfUpdateModule newModule() {
        return new SelfUpdateModule();
    }

    @Override
    public void getBindings(final BindingsGroup bindings, final SelfUpdateModule module) {
    }
}
