package com.amazon.venezia.auth;

import dagger.Module;

/**
 * The bindings of {@link AuthenticatedActivity}: it injects nothing of its own, so there are none.
 */
@Module(library = true, complete = false)
public class AuthenticatedActivityModule {
}
