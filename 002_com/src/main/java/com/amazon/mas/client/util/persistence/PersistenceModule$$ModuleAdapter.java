/*
 * Lets Dagger's runtime handle PersistenceModule without reflection: it declares nothing to
 * inject, statically inject or include, and no overriding. The incomplete and library flags keep
 * Dagger from reporting bindings that are missing or unused.
 */
package com.amazon.mas.client.util.persistence;

import dagger.internal.ModuleAdapter;

public final class PersistenceModule$$ModuleAdapter extends ModuleAdapter<PersistenceModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public PersistenceModule$$ModuleAdapter() {
    super(PersistenceModule.class, INJECTS, STATIC_INJECTIONS, false /* overrides */, INCLUDES, false /* complete */, true /* library */);
  }

  @Override public PersistenceModule newModule() {
    return new PersistenceModule();
  }
}
