package com.amazon.venezia.command.crashreporter;

import dagger.Module;

/**
 * The crash reporter's part of the app store's command graph. The reporter's saved crashes are
 * reached through {@link CrashReporterUtil}'s static methods, so it binds nothing.
 */
@Module(library = true, complete = false)
public class CrashReporterKiwiModule {
}
