/*
 * Dagger 1 adapter that registers CommandModule as a non-overriding, incomplete library module
 * with no injects, static injections or includes; newModule returns a fresh empty module.
 */
package com.amazon.venezia.command.inject;

import dagger.internal.ModuleAdapter;

public final class CommandModule$$ModuleAdapter extends ModuleAdapter<CommandModule> {
  private static final String[] INJECTS = {  };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {  };

  public CommandModule$$ModuleAdapter() {
    super(CommandModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override
  public CommandModule newModule() {
    return new CommandModule();
  }
}
