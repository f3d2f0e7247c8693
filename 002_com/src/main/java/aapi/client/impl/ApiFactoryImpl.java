/*
 * Hands each resource function a new request builder for this session, so the globals, session and
 * plugins given at construction are shared by every resource that the factory makes.
 */
package aapi.client.impl;

import aapi.client.ApiFactory;
import aapi.client.Plugins;
import aapi.client.Session;
import aapi.client.core.ResourceBuilder;

import java.util.function.Function;

/**
 * Makes the resources of one session of a client.
 */
final class ApiFactoryImpl implements ApiFactory {

    private final Globals globals;
    private final Session session;
    private final Plugins plugins;

    ApiFactoryImpl(Globals globals, Session session, Plugins plugins) {
        this.globals = globals;
        this.session = session;
        this.plugins = plugins;
    }

    @Override
    public <T> T of(Function<ResourceBuilder, T> resource, String path) {
        // The path goes into the builder unchanged, as one that is already encoded.
        return resource.apply(RequestContext.builder(globals, session, plugins).preEncodedPath(path));
    }
}
