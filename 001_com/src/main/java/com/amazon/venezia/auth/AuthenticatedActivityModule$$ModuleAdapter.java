package com.amazon.venezia.auth;

import dagger.internal.ModuleAdapter;

/**
 * Dagger adapter for {@link AuthenticatedActivityModule}, written as Dagger 1's code generation would.
 */
public final class AuthenticatedActivityModule$$ModuleAdapter extends ModuleAdapter<AuthenticatedActivityModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public AuthenticatedActivityModule$$ModuleAdapter() {
    // Not overriding, not complete, library.
    super(AuthenticatedActivityModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public AuthenticatedActivityModule newModule() {
    return new AuthenticatedActivityModule();
  }
}
