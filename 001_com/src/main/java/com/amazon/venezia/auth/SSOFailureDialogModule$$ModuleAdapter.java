package com.amazon.venezia.auth;

import dagger.internal.ModuleAdapter;

/**
 * Dagger adapter for {@link SSOFailureDialogModule}, written as Dagger 1's code generation would.
 */
public final class SSOFailureDialogModule$$ModuleAdapter extends ModuleAdapter<SSOFailureDialogModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public SSOFailureDialogModule$$ModuleAdapter() {
    // Not overriding, not complete, library.
    super(SSOFailureDialogModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public SSOFailureDialogModule newModule() {
    return new SSOFailureDialogModule();
  }
}
