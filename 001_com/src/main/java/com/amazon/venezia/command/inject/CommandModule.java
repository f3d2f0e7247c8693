package com.amazon.venezia.command.inject;

/**
 * The app store commands' module: it provides nothing itself.
 */
@dagger.Module(complete = false, library = true)
public class CommandModule {
}
