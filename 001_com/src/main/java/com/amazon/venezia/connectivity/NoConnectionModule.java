package com.amazon.venezia.connectivity;

/**
 * The no-connection notice's module: the fragment is built by the modules that show it.
 */
@dagger.Module(complete = false, library = true)
public class NoConnectionModule {
}
