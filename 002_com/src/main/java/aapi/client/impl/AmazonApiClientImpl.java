/*
 * Thin client that shares one Globals among every ApiFactory it creates; each api call returns a
 * new factory bound to the given session and to the plugins, or Plugins.EMPTY. close is delegated
 * to that shared Globals.
 */
package aapi.client.impl;

import aapi.client.AmazonApiClient;
import aapi.client.ApiFactory;
import aapi.client.Plugins;
import aapi.client.Session;

import java.io.IOException;
import java.util.Objects;

class AmazonApiClientImpl implements AmazonApiClient {

    private final Globals globals;

    AmazonApiClientImpl(Globals globals) {
        this.globals = Objects.requireNonNull(globals);
    }

    public ApiFactory api(Session session, Plugins plugins) {
        return new ApiFactoryImpl(globals, Objects.requireNonNull(session), Objects.requireNonNull(plugins));
    }

    @Override
    public ApiFactory api(Session session) {
        return new ApiFactoryImpl(globals, Objects.requireNonNull(session), Plugins.EMPTY);
    }

    @Override
    public void close() throws IOException {
        globals.close();
    }
}
