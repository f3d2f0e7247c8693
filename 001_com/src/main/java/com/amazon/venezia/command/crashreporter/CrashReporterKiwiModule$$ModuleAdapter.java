package com.amazon.venezia.command.crashreporter;

import dagger.internal.ModuleAdapter;

/**
 * Dagger adapter for {@link CrashReporterKiwiModule}, written as Dagger 1's code generation would.
 */
public final class CrashReporterKiwiModule$$ModuleAdapter extends ModuleAdapter<CrashReporterKiwiModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public CrashReporterKiwiModule$$ModuleAdapter() {
    // Not overriding, not complete, library.
    super(CrashReporterKiwiModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public CrashReporterKiwiModule newModule() {
    return new CrashReporterKiwiModule();
  }
}
