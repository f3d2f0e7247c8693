package com.amazon.mas.client.util.persistence;

import dagger.Module;

/**
 * Dagger module of the client's persistence, included by the modules whose bindings keep data
 * on the device. It binds nothing that a job of this build asks for.
 */
@Module(library = true, complete = false)
public class PersistenceModule {
}
